/*
 * Loads notices for the INewsView at two levels: the first-level menu for a user, then paged
 * notice lists filtered by identity, unit, resource, page and search text. Both go through the
 * shared HomeModel with the view's lifecycle subject, and each reply is checked for success and a
 * non-null body before reaching the view. Failed or empty replies become fail calls with code -100
 * and an empty message, and errors keep the model's code and message.
 */
package com.neusoft.edu.wecampus.tianda.presenter;

import com.neusoft.edu.wecampus.tianda.model.HomeModel;
import com.neusoft.edu.wecampus.tianda.model.entity.NewsPagerEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.NoticeMenuEntity;
import com.neusoft.edu.wecampus.tianda.model.net.HttpBaseObserver;
import com.neusoft.edu.wecampus.tianda.presenter.base.BasePresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.INewsView;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;

public class NewsPresenter extends BasePresenter<INewsView> {
    private static final String TAG = "NewsPresenter";
    private HomeModel mHomeModel = HomeModel.getInstance();

    public NewsPresenter(INewsView IView) {
        super(IView);
    }

    /**
     * 获取一级消息列表
     */
    public void getNoticeFirstList(String username) {
        mHomeModel.getNoticeFirstList(username, new HttpBaseObserver<NoticeMenuEntity[]>() {
            @Override
            public void onNext(boolean isSuccess, NoticeMenuEntity[] result) {
                if (mIView != null && isSuccess && result != null) {
                    // The menu array is handed over as is; an empty array is non-null and still
                    // counts as success.
                    mIView.getNoticeFirstListSuccess(result);
                } else if (mIView != null) {
                    mIView.getNoticeFirstListFail(-100, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.getNoticeFirstListFail(code, msg);
                }
            }

        }, mIView.getLifeSubject());
    }

    /**
     * 获取消息列表
     */
    public void getNoticeList(String idNumber, String idType, String unitUid, String resourceId,
                              int pageNum, String searchKey, final boolean isFooter) {
        // pageNum and searchKey go to the model unchanged. isFooter is never sent and only returns to
        // the view with the page.
        mHomeModel.getNoticeList(idNumber, idType, unitUid, resourceId, pageNum, searchKey,
                new HttpBaseObserver<NewsPagerEntity>() {
                    @Override
                    public void onNext(boolean isSuccess, NewsPagerEntity result) {
                        if (mIView != null && isSuccess && result != null) {
                            // isFooter is declared final so the anonymous observer can capture it,
                            // and the view receives the same flag it passed to getNoticeList
                            // together with the page.
                            mIView.getNoticeListSuccess(result, isFooter);
                        } else if (mIView != null) {
                            // The fail callbacks do not carry isFooter, so on a failed page the
                            // view cannot learn from the call which kind of load it was.
                            mIView.getNoticeListFail(-100, "");
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogUtil.d(TAG, "onError" + msg);
                        if (mIView != null) {
                            mIView.getNoticeListFail(code, msg);
                        }
                    }

                }, mIView.getLifeSubject());
    }
}
