/*
 * Mail-list view callbacks: success receives a list of MessageEntity and failure a code and
 * message, while the lifecycle subject supplies the view's lifecycle events.
 */
package com.neusoft.edu.wecampus.tianda.presenter.iview;

import com.neusoft.edu.wecampus.tianda.model.entity.MessageEntity;
import com.neusoft.edu.wecampus.tianda.model.net.LifeCycleEvent;

import java.util.List;

import io.reactivex.subjects.PublishSubject;

public interface IMessageView {

    void getMessageListSuccess(List<MessageEntity> data);

    void getMessageListFail(int code, String msg);

    PublishSubject<LifeCycleEvent> getLifeSubject();
}
