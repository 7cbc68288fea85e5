// Stand-in for DevRing's HttpManager (com.ljy.devring.http.HttpManager): a Retrofit with the RxJava 2 call adapter
// and the Gson converter. The base URL is only a placeholder: the one call made through it (downloadFile) takes an
// absolute @Url.
package com.ljy.devring.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {

    private final Retrofit mRetrofit = new Retrofit.Builder()
            .baseUrl("http://localhost/")
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    public <T> T getService(Class<T> service) {
        return mRetrofit.create(service);
    }
}
