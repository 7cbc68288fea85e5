/*
 * Presenter for the service-hall screen: each public method asks HomeModel for data and passes the
 * view's lifecycle subject along. Category requests report through the tab callbacks. The
 * recommended, my and per-category service requests share newListObserver, so all three report
 * through the same list callbacks. A reply with success false or a null result becomes a fail
 * callback with code -100 and an empty message. Transport errors forward the code and message that
 * onError receives, after a debug log.
 */
package com.neusoft.edu.wecampus.tianda.presenter;

import com.neusoft.edu.wecampus.tianda.model.HomeModel;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceHallEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceHallTab;
import com.neusoft.edu.wecampus.tianda.model.net.HttpBaseObserver;
import com.neusoft.edu.wecampus.tianda.presenter.base.BasePresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IServiceHallView;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;

public class ServiceHallPresenter extends BasePresenter<IServiceHallView> {
    private static final String TAG = "ServiceHallPresenter";
    private HomeModel mHomeModel = HomeModel.getInstance();

    public ServiceHallPresenter(IServiceHallView IView) {
        super(IView);
    }

    /**
     * 获取服务大厅分类
     */
    public void getServiceHallTabList(String idNumber) {
        mHomeModel.getServiceHallTabList(idNumber, new HttpBaseObserver<ServiceHallTab[]>() {
            @Override
            public void onNext(boolean isSuccess, ServiceHallTab[] result) {
                // Only a true flag with a non-null result counts as success, so an empty array
                // still reaches the success callback.
                if (mIView != null && isSuccess && result != null) {
                    mIView.getServiceHallTabSuccess(result);
                } else if (mIView != null) {
                    mIView.getServiceHallTabFail(-100, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.getServiceHallTabFail(code, msg);
                }
            }

        }, mIView.getLifeSubject());
    }

    /**
     * 获取推荐服务
     */
    public void getRecommendSvsList(String idNumber) {
        mHomeModel.getRecommendSvsList(idNumber, newListObserver(), mIView.getLifeSubject());
    }

    /**
     * 获取我的服务
     */
    public void getMyFp(String idNumber) {
        mHomeModel.getMyFp(idNumber, newListObserver(), mIView.getLifeSubject());
    }

    /**
     * 获取某一分类的服务
     */
    public void getFpbyLx(String resourceId, String idNumber) {
        mHomeModel.getFpbyLx(resourceId, idNumber, newListObserver(), mIView.getLifeSubject());
    }

    /**
     * Builds a fresh observer for each call. All three list requests report to the same view
     * methods, so when several are in flight the view cannot tell which request a result answers.
     */
    private HttpBaseObserver<ServiceHallEntity[]> newListObserver() {
        return new HttpBaseObserver<ServiceHallEntity[]>() {
            @Override
            public void onNext(boolean isSuccess, ServiceHallEntity[] result) {
                if (mIView != null && isSuccess && result != null) {
                    mIView.getServiceHallListSuccess(result);
                } else if (mIView != null) {
                    mIView.getServiceHallListFail(-100, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.getServiceHallListFail(code, msg);
                }
            }
        };
    }
}
