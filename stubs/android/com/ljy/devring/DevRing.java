// Stand-in for the DevRing library's entry point (com.ljy.devring.DevRing): only httpManager(), handing on to Retrofit.
package com.ljy.devring;

import com.ljy.devring.http.HttpManager;

public class DevRing {

    private static HttpManager sHttpManager;

    public static synchronized HttpManager httpManager() {
        if (sHttpManager == null) {
            sHttpManager = new HttpManager();
        }
        return sHttpManager;
    }
}
