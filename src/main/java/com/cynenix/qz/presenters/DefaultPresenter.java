/*
 * Presenter with no behaviour of its own, using BasePresent for any BaseView.
 */
package com.cynenix.qz.presenters;

import com.cynenix.qz.common.mvp.BasePresent;
import com.cynenix.qz.common.mvp.BaseView;

public class DefaultPresenter extends BasePresent<BaseView> {
}
