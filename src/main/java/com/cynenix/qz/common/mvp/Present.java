/*
 * Minimal presenter base that keeps the attached view; detaching does nothing.
 */
package com.cynenix.qz.common.mvp;

public abstract class Present<V extends BaseView> {

    protected V mView;

    public void attachView(V view) {

        mView = view;
    }

    public void dettachView() {
    }

}
