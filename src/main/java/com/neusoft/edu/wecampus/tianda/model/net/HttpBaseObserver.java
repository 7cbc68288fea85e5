/*
 * Adapts RxJava's Observer to HttpResult replies, so subclasses get either a success callback with
 * data or an error code and message. Transport failures are mapped through ExceptionHandler, and
 * replies that report failure become code -100.
 */
package com.neusoft.edu.wecampus.tianda.model.net;

import com.neusoft.edu.wecampus.tianda.model.entity.res.HttpResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class HttpBaseObserver<T> implements Observer<HttpResult<T>> {

    public abstract void onNext(boolean success, T data);

    public abstract void onError(int code, String msg);

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable t) {
        if(t instanceof Exception){
            ExceptionHandler.ResponseThrowable responseThrowable=ExceptionHandler.handleException(t);
            onError(responseThrowable.code,responseThrowable.message);
        }else{
            // A Throwable that is not an Exception, such as an Error, skips handleException and
            // gets the UNKNOWN code.
            ExceptionHandler.ResponseThrowable responseThrowable=new ExceptionHandler.ResponseThrowable(t, ExceptionHandler.UNKNOWN);
            onError(responseThrowable.code,responseThrowable.message);
        }
    }

    @Override
    public void onNext(HttpResult<T> httpResult) {
        if (httpResult.isSuccess()){
            // Reached only when isSuccess() is true, so success is always true here, and the
            // reply's message is what gets passed as the data argument.
            onNext(httpResult.isSuccess(),httpResult.getMessage());
        }else {
            // -100 marks a reply that arrived but reported isSuccess() false. A reply without a
            // message passes an empty one.
            onError(-100,httpResult.getMessage() == null ? "" : httpResult.getMessage().toString());
        }

    }

    @Override
    public void onComplete() {

    }
}
