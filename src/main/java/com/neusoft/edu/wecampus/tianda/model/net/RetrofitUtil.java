/*
 * Builds one shared ApiService on first use and runs observables off the main thread.
 * getApiService creates it lazily under a lock. composeToSubscribe subscribes on the io scheduler,
 * delivers to the observer on the main thread, and ends the stream at the first DESTROY lifecycle
 * event.
 */
package com.neusoft.edu.wecampus.tianda.model.net;

import com.neusoft.edu.wecampus.tianda.CampusApplication;
import com.neusoft.edu.wecampus.tianda.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求工具: 创建 ApiService, 并把请求放到 io 线程执行、主线程回调, 页面销毁时断开
 */
public class RetrofitUtil {

    private static ApiService sApiService;

    public static synchronized ApiService getApiService() {
        // Needs CampusApplication.onCreate to have stored the context, and the server_url string
        // must end with '/' or Retrofit rejects it.
        if (sApiService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(CampusApplication.getContext().getString(R.string.server_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            sApiService = retrofit.create(ApiService.class);
        }
        return sApiService;
    }

    public static <T> void composeToSubscribe(Observable<T> observable, Observer<? super T> observer,
                                              PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        // When DESTROY arrives, takeUntil completes the observer. A PublishSubject does not
        // replay, so a DESTROY sent before this call does not stop the stream.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(lifeCycleSubject.filter(event -> event == LifeCycleEvent.DESTROY))
                .subscribe(observer);
    }
}
