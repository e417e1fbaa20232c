/*
 * Base presenter that keeps the attached view and its Context and turns request failures into view
 * feedback. throwableShowMes first ends the view's loading state, then shows an ApiException's
 * message as a toast plus an error view with its code; any other throwable is logged and its
 * message toasted.
 */
package com.cynenix.qz.common.mvp;

import android.content.Context;

import com.cynenix.qz.net.ApiException;
import com.orhanobut.logger.Logger;

public abstract class BasePresent<V extends BaseView> extends Present<V>{

    protected Context mContext;
    public V mView;

    public BasePresent() {
    }

    public BasePresent(Context context) {
        mContext = context;
    }

    protected void throwableShowMes(BaseView baseView, Throwable throwable) {
        baseView.loadComplete();
        if (throwable instanceof ApiException) {
            ApiException e = (ApiException) throwable;
            baseView.showToastMes(e.getMsg());
            baseView.showErrorView(e.getCode(), e.getMsg());
        } else {
            Logger.e(throwable,"debug");
            baseView.showToastMes(throwable.getMessage());
        }
    }

    @Override
    public void attachView(V view) {
        // Sets only this class's mView and not Present's, because super is not called; the view's
        // context replaces any constructor context.
        this.mView = view;
        this.mContext = view.getContext();
    }

    @Override
    public void dettachView() {
    }

    public void initData(){};
}
