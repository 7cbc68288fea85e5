/*
 * Personal-center view callbacks for the summary request, plus the lifecycle subject; the summary
 * arrives as a SubgroupEntity whose fields are raw text.
 */
package com.neusoft.edu.wecampus.tianda.presenter.iview;

import com.neusoft.edu.wecampus.tianda.model.entity.SubgroupEntity;
import com.neusoft.edu.wecampus.tianda.model.net.LifeCycleEvent;

import io.reactivex.subjects.PublishSubject;

public interface IMineView {

    void getSubgroupTotalInfoSuccess(SubgroupEntity entity);

    void getSubgroupTotalInfoFail(int code, String msg);

    PublishSubject<LifeCycleEvent> getLifeSubject();
}
