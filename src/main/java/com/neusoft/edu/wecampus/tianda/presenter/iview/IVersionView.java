/*
 * Callback contract for the app version request, which returns an array of version entities on
 * success or a code and message on failure.
 */
package com.neusoft.edu.wecampus.tianda.presenter.iview;

import com.neusoft.edu.wecampus.tianda.model.entity.AppVersionInfoEntity;
import com.neusoft.edu.wecampus.tianda.model.net.LifeCycleEvent;

import io.reactivex.subjects.PublishSubject;

public interface IVersionView {

    void getAppVersionSuccess(AppVersionInfoEntity[] entitys);

    void getAppVersionFail(int code, String msg);

    PublishSubject<LifeCycleEvent> getLifeSubject();
}
