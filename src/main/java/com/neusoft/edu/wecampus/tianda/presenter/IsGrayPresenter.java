/*
 * Asks the shared HomeModel for gray display settings and hands the IsGrayEntity, or a failure, to
 * the attached IGrayView. The request carries no user data, only the observer and the view's
 * lifecycle subject. An unsuccessful or empty reply becomes getIsGrayFail(-100, ""), and an error
 * keeps the model's code and message.
 */
package com.neusoft.edu.wecampus.tianda.presenter;

import com.neusoft.edu.wecampus.tianda.model.HomeModel;
import com.neusoft.edu.wecampus.tianda.model.entity.IsGrayEntity;
import com.neusoft.edu.wecampus.tianda.model.net.HttpBaseObserver;
import com.neusoft.edu.wecampus.tianda.presenter.base.BasePresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IGrayView;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;

public class IsGrayPresenter extends BasePresenter<IGrayView> {
    private static final String TAG = "IsGrayPresenter";
    private HomeModel mHomeModel = HomeModel.getInstance();

    public IsGrayPresenter(IGrayView IView) {
        super(IView);
    }

    /**
     * 获取灰度显隐信息
     */
    public void getIsGrayInfo() {
        mHomeModel.getIsGrayInfo(new HttpBaseObserver<IsGrayEntity>() {
            @Override
            public void onNext(boolean isSuccess, IsGrayEntity result) {
                // The view must still be attached and the reply both successful and non-null; any
                // other combination with a live view falls to the fail callback.
                if (mIView != null && isSuccess && result != null) {
                    mIView.getIsGraySuccess(result);
                } else if (mIView != null) {
                    mIView.getIsGrayFail(-100, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.getIsGrayFail(code, msg);
                }
            }

        }, mIView.getLifeSubject());
    }
}
