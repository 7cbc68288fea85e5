/*
 * Callback contract for the service page, covering six requests: all tabs, collected, recommended
 * and hot-link services, the ad list, and saving the common list. Each request has a success
 * callback with the parsed result and a fail callback with an int code and a message. The
 * lifecycle subject lets requests observe the view's lifecycle.
 */
package com.neusoft.edu.wecampus.tianda.presenter.iview;

import com.neusoft.edu.wecampus.tianda.model.entity.AppAndAdListEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceItemEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceTabAll;
import com.neusoft.edu.wecampus.tianda.model.net.LifeCycleEvent;

import io.reactivex.subjects.PublishSubject;

public interface IServiceView {

    void getAllServiceTabSuccess(ServiceTabAll[] tabList);

    void getAllServiceTabFail(int code, String msg);

    void getCollecitonServiceSuccess(ServiceItemEntity[] list);

    void getCollecitonServiceFail(int code, String msg);

    void getRecommendServiceSuccess(ServiceItemEntity[] list);

    void getRecommendServiceFail(int code, String msg);

    void getHotLinkServiceSuccess(ServiceItemEntity[] list);

    void getHotLinkServiceFail(int code, String msg);

    void getAdListSuccess(AppAndAdListEntity.AdListBean[] adListBean);

    void getAdListFail(int code, String msg);

    /**
     * Saving the common list yields only a string result, not an entity.
     */
    void setCommonListSuccess(String s);

    void setCommonListFail(int code, String msg);

    PublishSubject<LifeCycleEvent> getLifeSubject();
}
