/*
 * Sends the login request. It builds a userLoginNew string whose pwd value is already DES-encoded,
 * encodes that whole string again, and subscribes the caller's observer through RetrofitUtil with
 * the lifecycle subject. A single shared instance comes from the nested holder class.
 */
package com.neusoft.edu.wecampus.tianda.model;

import com.neusoft.edu.wecampus.tianda.model.net.HttpBaseObserver;
import com.neusoft.edu.wecampus.tianda.model.net.LifeCycleEvent;
import com.neusoft.edu.wecampus.tianda.model.net.RetrofitUtil;
import com.neusoft.edu.wecampus.tianda.util.DESCoderUtils;

import io.reactivex.subjects.PublishSubject;

public class LoginModel {

    public static LoginModel getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder{
        private static final LoginModel instance = new LoginModel();
    }

    /**
     *登录
     * @param account          用户id
     * @param pwd              用户密码
     * @param subscriber
     * @param lifeCycleSubject
     */
    public void login(String account, String pwd, HttpBaseObserver<Object> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data = null;
        try {
            // The password is encoded on its own, and that encoded text is then encoded again with
            // the rest of the string.
            data = DESCoderUtils.desEncode("method=userLoginNew" + "&id_number="+account + "&pwd=" +DESCoderUtils.desEncode(pwd));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits outside the try block. It runs even when encoding threw, in which case it
        // is passed a null data value.
        RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().login(data),subscriber,lifeCycleSubject);
    }



}
