/*
 * Callback contract for the to-do list request: the entity array on success, a code and message on
 * failure, and the lifecycle subject.
 */
package com.neusoft.edu.wecampus.tianda.presenter.iview;

import com.neusoft.edu.wecampus.tianda.model.entity.TodoInfoEntity;
import com.neusoft.edu.wecampus.tianda.model.net.LifeCycleEvent;

import io.reactivex.subjects.PublishSubject;

public interface ITodoView {

    void getTodoListSuccess(TodoInfoEntity[] data);

    void getTodoListFail(int code, String msg);

    PublishSubject<LifeCycleEvent> getLifeSubject();
}
