/*
 * Sends an account and password through LoginModel and turns the untyped reply into a
 * UserInfoEntity for the ILoginView. The reply arrives as a plain Object, so onNext re-serialises
 * it with Gson and reads it back as the entity, and only an entity with a non-empty ID number
 * counts as a login. Every other outcome ends in loginFail, with -100 and either an empty message
 * or the reply's own text.
 */
package com.neusoft.edu.wecampus.tianda.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.neusoft.edu.wecampus.tianda.model.LoginModel;
import com.neusoft.edu.wecampus.tianda.model.entity.UserInfoEntity;
import com.neusoft.edu.wecampus.tianda.model.net.HttpBaseObserver;
import com.neusoft.edu.wecampus.tianda.presenter.base.BasePresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.ILoginView;
import com.neusoft.edu.wecampus.tianda.util.StringUtils;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;

public class LoginPresenter extends BasePresenter<ILoginView> {
    private static final String TAG = "LoginPresenter";
    private LoginModel mLoginModel = LoginModel.getInstance();

    public LoginPresenter(ILoginView loginView) {
        super(loginView);
    }

    /**
     * 登录请求
     *
     * @param account  账号
     * @param password 密码
     */
    public void login(String account, String password) {
        mLoginModel.login(account, password, new HttpBaseObserver<Object>() {
            @Override
            public void onNext(boolean isSuccess, Object result) {
                LogUtil.d(TAG, "onNext" + result);
                // Rejects early so the Gson work below only runs for a live view and a successful,
                // non-null reply.
                if (mIView == null || !isSuccess || result == null) {
                    if (mIView != null) {
                        mIView.loginFail(-100, "");
                    }
                    return;
                }
                Gson gson = new Gson();
                // Gson decodes a JSON object into a LinkedTreeMap when the target type is Object,
                // so this test accepts object replies; a string, number or array reply skips to
                // loginFail with its text as the message.
                if (result instanceof LinkedTreeMap) {
                    // The map cannot be cast to the entity, so it is turned back into a JSON tree
                    // and then bound to UserInfoEntity.
                    JsonObject jsonObject = gson.toJsonTree(result).getAsJsonObject();
                    UserInfoEntity entity = gson.fromJson(jsonObject, UserInfoEntity.class);
                    // A reply that parses but has an empty or missing ID number, such as an object
                    // holding only an error field, is treated as failure and the map's text is
                    // sent as the message.
                    if (entity != null && !StringUtils.isEmpty(entity.getID_NUMBER())) {
                        mIView.loginSuccess(entity);
                    } else {
                        mIView.loginFail(-100, result.toString());
                    }
                } else {
                    mIView.loginFail(-100, result.toString());
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.loginFail(code, msg);
                }
            }
        }, mIView.getLifeSubject());
    }
}
