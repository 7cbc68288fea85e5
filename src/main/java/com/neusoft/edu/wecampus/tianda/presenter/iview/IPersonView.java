/*
 * Callback contract for the mobile-number flow: sending a code and updating the number each report
 * success with an entity or failure with an int code and message, plus a lifecycle event stream.
 */
package com.neusoft.edu.wecampus.tianda.presenter.iview;

import com.neusoft.edu.wecampus.tianda.model.entity.GetCodeEntity;
import com.neusoft.edu.wecampus.tianda.model.net.LifeCycleEvent;

import io.reactivex.subjects.PublishSubject;

public interface IPersonView {

    void sendMobileCodeSuccess(GetCodeEntity entity);

    void sendMobileCodeFail(int code, String msg);

    void updateMobileSuccess(GetCodeEntity entity);

    void updateMobileFail(int code, String msg);

    PublishSubject<LifeCycleEvent> getLifeSubject();
}
