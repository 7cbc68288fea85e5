/*
 * Callback contract for the service hall screen: tabs and the service list each arrive as arrays
 * on success, or as a code and message on failure. getLifeSubject exposes lifecycle events to
 * whoever issues the requests.
 */
package com.neusoft.edu.wecampus.tianda.presenter.iview;

import com.neusoft.edu.wecampus.tianda.model.entity.ServiceHallEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceHallTab;
import com.neusoft.edu.wecampus.tianda.model.net.LifeCycleEvent;

import io.reactivex.subjects.PublishSubject;

public interface IServiceHallView {

    void getServiceHallTabSuccess(ServiceHallTab[] data);

    void getServiceHallTabFail(int code, String msg);

    void getServiceHallListSuccess(ServiceHallEntity[] data);

    void getServiceHallListFail(int code, String msg);

    PublishSubject<LifeCycleEvent> getLifeSubject();
}
