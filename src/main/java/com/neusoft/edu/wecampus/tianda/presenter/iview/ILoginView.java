/*
 * Login view callbacks: loginSuccess receives the user info and loginFail a code and message,
 * while getLifeSubject supplies lifecycle events for requests.
 */
package com.neusoft.edu.wecampus.tianda.presenter.iview;

import com.neusoft.edu.wecampus.tianda.model.entity.UserInfoEntity;
import com.neusoft.edu.wecampus.tianda.model.net.LifeCycleEvent;

import io.reactivex.subjects.PublishSubject;

public interface ILoginView {

    void loginSuccess(UserInfoEntity entity);

    void loginFail(int code, String msg);

    PublishSubject<LifeCycleEvent> getLifeSubject();
}
