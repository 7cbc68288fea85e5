/*
 * View callbacks for the gray-mode config request: success receives the IsGrayEntity, failure
 * receives a code and message, and getLifeSubject supplies lifecycle events.
 */
package com.neusoft.edu.wecampus.tianda.presenter.iview;

import com.neusoft.edu.wecampus.tianda.model.entity.IsGrayEntity;
import com.neusoft.edu.wecampus.tianda.model.net.LifeCycleEvent;

import io.reactivex.subjects.PublishSubject;

public interface IGrayView {

    void getIsGraySuccess(IsGrayEntity entity);

    void getIsGrayFail(int code, String message);

    PublishSubject<LifeCycleEvent> getLifeSubject();
}
