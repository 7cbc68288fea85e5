/*
 * Fetches two home-screen values for a user, the unread message count and a password status flag,
 * through the shared HomeModel and relays each reply to the attached IHomeView. Each request hands
 * the model an anonymous HttpBaseObserver plus the view's lifecycle subject, and the observer then
 * picks the success or fail callback. A reply flagged unsuccessful or with no body becomes a fail
 * call with code -100 and an empty message, while errors forward the model's own code and message.
 */
package com.neusoft.edu.wecampus.tianda.presenter;

import com.neusoft.edu.wecampus.tianda.model.HomeModel;
import com.neusoft.edu.wecampus.tianda.model.entity.UnreadCountEntity;
import com.neusoft.edu.wecampus.tianda.model.net.HttpBaseObserver;
import com.neusoft.edu.wecampus.tianda.presenter.base.BasePresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IHomeView;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;

public class HomePresenter extends BasePresenter<IHomeView> {
    private static final String TAG = "HomePresenter";
    /**
     * Taken from HomeModel.getInstance() when the presenter is built, so every request from this
     * presenter goes through that one model object.
     */
    private HomeModel mHomeModel = HomeModel.getInstance();

    public HomePresenter(IHomeView IView) {
        super(IView);
    }

    /**
     * 获取未读消息数
     */
    public void unReadMsg(String username) {
        // mIView is dereferenced for getLifeSubject() at the moment the request is made, so a view
        // must be attached before calling; the null checks inside only cover the later callbacks.
        mHomeModel.unReadMsg(username, new HttpBaseObserver<UnreadCountEntity>() {
            @Override
            public void onNext(boolean isSuccess, UnreadCountEntity result) {
                // Each branch tests mIView first, so a reply that arrives with no view attached
                // produces no callback at all.
                if (mIView != null && isSuccess && result != null) {
                    mIView.getUnreadCountSuccess(result);
                } else if (mIView != null) {
                    mIView.getUnreadCountFail(-100, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.getUnreadCountFail(code, msg);
                }
            }

        }, mIView.getLifeSubject());
    }

    /**
     * 获取密码状态信息
     */
    public void getIsPwdError(String username, String pwd) {
        mHomeModel.getIsPwdError(username, pwd, new HttpBaseObserver<Boolean>() {
            @Override
            public void onNext(boolean isSuccess, Boolean result) {
                // Only a null Boolean counts as failure here: a reply of false still reaches
                // getIsPwdErrorSuccess(false), so the view must read the value, not just which
                // callback fired.
                if (mIView != null && isSuccess && result != null) {
                    mIView.getIsPwdErrorSuccess(result);
                } else if (mIView != null) {
                    mIView.getIsPwdErrorFail(-100, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.getIsPwdErrorFail(code, msg);
                }
            }

        }, mIView.getLifeSubject());
    }
}
