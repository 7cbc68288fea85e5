/*
 * Wraps a plain Observer so that subclasses receive the emitted value with a string beside it. Any
 * failure arrives as a code and message from ExceptionHandler, with UNKNOWN used for a Throwable
 * that is not an Exception.
 */
package com.neusoft.edu.wecampus.tianda.model.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * @className: HttpObserver
 * @description: 通用返回值Observer
 */
public abstract class HttpObserver<T> implements Observer<T> {

    public abstract void onNext(T t, String s);

    public abstract void onError(int code, String msg);

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        // The second argument is always empty here, so subclasses cannot read a message from it.
        onNext(t,"");
    }

    @Override
    public void onError(Throwable t) {
        if(t instanceof Exception){
            ExceptionHandler.ResponseThrowable responseThrowable=ExceptionHandler.handleException(t);
            onError(responseThrowable.code,responseThrowable.message);
        }else{
            ExceptionHandler.ResponseThrowable responseThrowable=new ExceptionHandler.ResponseThrowable(t, ExceptionHandler.UNKNOWN);
            onError(responseThrowable.code,responseThrowable.message);
        }
    }

    @Override
    public void onComplete() {

    }
}
