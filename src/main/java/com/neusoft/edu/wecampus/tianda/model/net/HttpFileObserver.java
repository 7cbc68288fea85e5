/*
 * Reports a file download's outcome from a flag rather than from the response. onNext ignores the
 * ResponseBody and forwards whatever setFileSaveSuccess last stored, and failures are mapped
 * through ExceptionHandler to a code and message.
 */
package com.neusoft.edu.wecampus.tianda.model.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

public abstract class HttpFileObserver implements Observer<ResponseBody> {

    /**
     * Defaults to false, so the code that writes the file must call setFileSaveSuccess before
     * onNext runs, or the download is reported as failed.
     */
    private boolean isFileSaveSuccess;

    public abstract void onNext(boolean success);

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
            ExceptionHandler.ResponseThrowable responseThrowable=new ExceptionHandler.ResponseThrowable(t, ExceptionHandler.UNKNOWN);
            onError(responseThrowable.code,responseThrowable.message);
        }
    }

    @Override
    public void onNext(ResponseBody response) {
        onNext(isFileSaveSuccess);
    }

    @Override
    public void onComplete() {

    }

    public void setFileSaveSuccess(boolean fileSaveSuccess) {
        isFileSaveSuccess = fileSaveSuccess;
    }
}
