/*
 * Notice view callbacks: the first-level categories arrive as an array, and a notice page arrives
 * together with an isFooter flag. Each has a fail counterpart taking code and message, and
 * getLifeSubject supplies lifecycle events.
 */
package com.neusoft.edu.wecampus.tianda.presenter.iview;

import com.neusoft.edu.wecampus.tianda.model.entity.NewsPagerEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.NoticeMenuEntity;
import com.neusoft.edu.wecampus.tianda.model.net.LifeCycleEvent;

import io.reactivex.subjects.PublishSubject;

public interface INewsView {

    void getNoticeFirstListSuccess(NoticeMenuEntity[] entitys);

    void getNoticeFirstListFail(int code, String msg);

    void getNoticeListSuccess(NewsPagerEntity entity, boolean isFooter);

    void getNoticeListFail(int code, String msg);

    PublishSubject<LifeCycleEvent> getLifeSubject();
}
