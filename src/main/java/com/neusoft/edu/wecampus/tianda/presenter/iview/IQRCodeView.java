/*
 * Callback contract for two requests: QR code info arrives as a raw string and school gate info as
 * an entity. Each request also has a fail callback with code and message, and the interface
 * exposes the lifecycle subject.
 */
package com.neusoft.edu.wecampus.tianda.presenter.iview;

import com.neusoft.edu.wecampus.tianda.model.entity.SchoolGateEntity;
import com.neusoft.edu.wecampus.tianda.model.net.LifeCycleEvent;

import io.reactivex.subjects.PublishSubject;

public interface IQRCodeView {

    void getQRCodeInfoSuccess(String s);

    void getQRCodeInfoFail(int code, String msg);

    void getSchoolGateInfoSuccess(SchoolGateEntity data);

    void getSchoolGateInfoFail(int code, String msg);

    PublishSubject<LifeCycleEvent> getLifeSubject();
}
