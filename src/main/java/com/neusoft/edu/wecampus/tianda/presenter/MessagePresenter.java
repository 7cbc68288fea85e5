/*
 * Loads three message lists for a user, inbox, sent box and drafts, from the shared HomeModel and
 * reports them to one IMessageView. All three requests end in the same getMessageListSuccess and
 * getMessageListFail callbacks, so the view has to remember which box it asked for. Inbox and sent
 * replies arrive as arrays and are wrapped in a list, while the draft reply arrives as a pager
 * object whose list is passed on. A missing or unsuccessful reply gives code -100 with an empty
 * message, and errors keep the model's code and message.
 */
package com.neusoft.edu.wecampus.tianda.presenter;

import com.neusoft.edu.wecampus.tianda.model.HomeModel;
import com.neusoft.edu.wecampus.tianda.model.entity.MessageEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.MessagePagerEntity;
import com.neusoft.edu.wecampus.tianda.model.net.HttpBaseObserver;
import com.neusoft.edu.wecampus.tianda.presenter.base.BasePresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IMessageView;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;

import java.util.Arrays;

public class MessagePresenter extends BasePresenter<IMessageView> {
    private static final String TAG = "MessagePresenter";
    private HomeModel mHomeModel = HomeModel.getInstance();

    public MessagePresenter(IMessageView IView) {
        super(IView);
    }

    /**
     * 获取消息列表
     */
    public void getInboxHome(String username, String userId) {
        mHomeModel.getInboxHome(username, userId, new HttpBaseObserver<MessageEntity[]>() {
            @Override
            public void onNext(boolean isSuccess, MessageEntity[] result) {
                // A gone view, an unsuccessful reply and a null array are rejected together; only
                // the last two still reach a live view as a fail call.
                if (mIView == null || !isSuccess || result == null) {
                    if (mIView != null) {
                        mIView.getMessageListFail(-100, "");
                    }
                    return;
                }
                // Arrays.asList gives a fixed-size list backed by the array, so the view can read
                // or replace items but cannot add or remove them.
                mIView.getMessageListSuccess(Arrays.asList(result));
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.getMessageListFail(code, msg);
                }
            }

        }, mIView.getLifeSubject());
    }

    /**
     * 获取消息列表
     */
    public void getSendBoxHome(String username, String userId, String unitId) {
        // unitId is passed to the model unchanged.
        mHomeModel.getSendBoxHome(username, userId, unitId, new HttpBaseObserver<MessageEntity[]>() {
            @Override
            public void onNext(boolean isSuccess, MessageEntity[] result) {
                // Same checks as the inbox reply; an empty array passes and reaches the view as an
                // empty list.
                if (mIView == null || !isSuccess || result == null) {
                    if (mIView != null) {
                        mIView.getMessageListFail(-100, "");
                    }
                    return;
                }
                mIView.getMessageListSuccess(Arrays.asList(result));
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.getMessageListFail(code, msg);
                }
            }

        }, mIView.getLifeSubject());
    }

    /**
     * 草稿箱消息列表
     */
    public void getDraftHome(String username, String userId) {
        // Unlike the inbox and sent requests, the reply type here is a pager wrapper rather than
        // an array.
        mHomeModel.getDraftHome(username, userId, new HttpBaseObserver<MessagePagerEntity>() {
            @Override
            public void onNext(boolean isSuccess, MessagePagerEntity result) {
                if (mIView == null || !isSuccess || result == null) {
                    if (mIView != null) {
                        mIView.getMessageListFail(-100, "");
                    }
                    return;
                }
                // Only getList() of the pager reaches the view; nothing else from the pager is
                // forwarded.
                mIView.getMessageListSuccess(result.getList());
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.getMessageListFail(code, msg);
                }
            }

        }, mIView.getLifeSubject());
    }

}
