/*
 * Presenter that asks HomeModel for the app version records, with no parameters, and reports the
 * array to the view's getAppVersion callbacks, tied to the view's lifecycle subject. A false flag,
 * a null result or an empty array becomes a fail with code -100 and an empty message. Transport
 * errors pass their code and message on.
 */
package com.neusoft.edu.wecampus.tianda.presenter;

import com.neusoft.edu.wecampus.tianda.model.HomeModel;
import com.neusoft.edu.wecampus.tianda.model.entity.AppVersionInfoEntity;
import com.neusoft.edu.wecampus.tianda.model.net.HttpBaseObserver;
import com.neusoft.edu.wecampus.tianda.presenter.base.BasePresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IVersionView;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;

public class VersionPresenter extends BasePresenter<IVersionView> {
    private static final String TAG = "VersionPresenter";
    private HomeModel mHomeModel = HomeModel.getInstance();

    public VersionPresenter(IVersionView IView) {
        super(IView);
    }

    /**
     * 获取APP版本信息
     */
    public void getAppVersionInfo() {
        mHomeModel.getAppVersionInfo(new HttpBaseObserver<AppVersionInfoEntity[]>() {
            @Override
            public void onNext(boolean isSuccess, AppVersionInfoEntity[] result) {
                // 页面直接读取第 0 项, 空数组按失败处理
                if (mIView != null && isSuccess && result != null && result.length > 0) {
                    // The whole array is passed on, and at this point it holds at least one entry.
                    mIView.getAppVersionSuccess(result);
                } else if (mIView != null) {
                    mIView.getAppVersionFail(-100, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Only a debug log is written before the failure is reported; nothing is retried.
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.getAppVersionFail(code, msg);
                }
            }

        }, mIView.getLifeSubject());
    }
}
