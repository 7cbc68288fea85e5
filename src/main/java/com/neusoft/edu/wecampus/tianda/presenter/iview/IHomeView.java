/*
 * Home view callbacks: unread counts arrive as UnreadCountEntity and the password check as a
 * Boolean, each with a fail counterpart taking code and message, plus the lifecycle subject.
 */
package com.neusoft.edu.wecampus.tianda.presenter.iview;

import com.neusoft.edu.wecampus.tianda.model.entity.UnreadCountEntity;
import com.neusoft.edu.wecampus.tianda.model.net.LifeCycleEvent;

import io.reactivex.subjects.PublishSubject;

public interface IHomeView {

    void getUnreadCountSuccess(UnreadCountEntity entity);

    void getUnreadCountFail(int code, String msg);

    void getIsPwdErrorSuccess(Boolean isPwdValid);

    void getIsPwdErrorFail(int code, String msg);

    PublishSubject<LifeCycleEvent> getLifeSubject();
}
