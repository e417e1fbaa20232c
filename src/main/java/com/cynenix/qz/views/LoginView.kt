/*
 * View contract adding no members beyond those inherited from BaseView.
 */
package com.cynenix.qz.views

import com.cynenix.qz.common.mvp.BaseView

interface LoginView:BaseView{
}
