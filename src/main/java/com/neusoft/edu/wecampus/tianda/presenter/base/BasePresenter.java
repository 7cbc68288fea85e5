/*
 * Keeps the view passed to the constructor in mIView so subclasses can call back into it.
 */
package com.neusoft.edu.wecampus.tianda.presenter.base;

/**
 * Presenter 基类, 持有页面接口
 */
public class BasePresenter<V> {

    protected V mIView;

    public BasePresenter(V view) {
        this.mIView = view;
    }
}
