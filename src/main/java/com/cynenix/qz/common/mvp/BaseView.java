/*
 * Contract a screen implements so presenters can end loading, show messages or an error state, and
 * bind Rx streams to its lifecycle.
 */
package com.cynenix.qz.common.mvp;

import android.content.Context;

import com.trello.rxlifecycle2.LifecycleTransformer;

public interface BaseView {

    void loadComplete();


    void showToastMes(String message);

    void showErrorView(int code,String mes);

    <T> LifecycleTransformer<T> onBindLifeCircle();

    Context getContext();

    void showLoading();


}
