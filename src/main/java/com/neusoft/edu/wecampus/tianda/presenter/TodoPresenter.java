/*
 * Presenter for to-do lists: getDBSXList and getZBSXList ask HomeModel for the to-do and
 * in-progress lists and report both through the same getTodoList callbacks. A reply with success
 * false or a null result becomes a fail with code -100 and an empty message. Transport errors pass
 * their code and message on after a debug log.
 */
package com.neusoft.edu.wecampus.tianda.presenter;

import com.neusoft.edu.wecampus.tianda.model.HomeModel;
import com.neusoft.edu.wecampus.tianda.model.entity.TodoInfoEntity;
import com.neusoft.edu.wecampus.tianda.model.net.HttpBaseObserver;
import com.neusoft.edu.wecampus.tianda.presenter.base.BasePresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.ITodoView;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;

public class TodoPresenter extends BasePresenter<ITodoView> {
    private static final String TAG = "TodoPresenter";
    private HomeModel mHomeModel = HomeModel.getInstance();

    public TodoPresenter(ITodoView IView) {
        super(IView);
    }

    /**
     * 获取待办事项
     */
    public void getDBSXList(String idNumber) {
        mHomeModel.getDBSXList(idNumber, newTodoObserver(), mIView.getLifeSubject());
    }

    /**
     * 获取在办事项
     */
    public void getZBSXList(String idNumber) {
        mHomeModel.getZBSXList(idNumber, newTodoObserver(), mIView.getLifeSubject());
    }

    /**
     * Each call builds its own observer, but both lists land in getTodoListSuccess, so a view that
     * starts both at once receives two results it cannot tell apart.
     */
    private HttpBaseObserver<TodoInfoEntity[]> newTodoObserver() {
        return new HttpBaseObserver<TodoInfoEntity[]>() {
            @Override
            public void onNext(boolean isSuccess, TodoInfoEntity[] result) {
                if (mIView != null && isSuccess && result != null) {
                    mIView.getTodoListSuccess(result);
                } else if (mIView != null) {
                    mIView.getTodoListFail(-100, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.getTodoListFail(code, msg);
                }
            }
        };
    }
}
