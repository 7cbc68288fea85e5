/*
 * Presenter for the service screen: it fetches all service groups, common services, recommended
 * apps and hot links, and saves the common list. Each method hands HomeModel an inline observer
 * together with the view's lifecycle subject, and each reply goes to a matching success or fail
 * view method. A reply with success false or a null result is reported as a fail with code -100
 * and an empty message. Transport errors pass on the code and message given to onError, after a
 * debug log.
 */
package com.neusoft.edu.wecampus.tianda.presenter;

import com.neusoft.edu.wecampus.tianda.model.HomeModel;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceItemEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceTabAll;
import com.neusoft.edu.wecampus.tianda.model.net.HttpBaseObserver;
import com.neusoft.edu.wecampus.tianda.presenter.base.BasePresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IServiceView;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;

public class ServicePresenter extends BasePresenter<IServiceView> {
    private static final String TAG = "ServicePresenter";
    private HomeModel mHomeModel = HomeModel.getInstance();

    public ServicePresenter(IServiceView IView) {
        super(IView);
    }

    /**
     * 获取所有服务分类
     */
    public void getAllServiceTabList(String idNumber) {
        // Groups arrive as ServiceTabAll, and each group holds its categories in items.
        mHomeModel.getAllServiceTabList(idNumber, new HttpBaseObserver<ServiceTabAll[]>() {
            @Override
            public void onNext(boolean isSuccess, ServiceTabAll[] result) {
                // An empty array still counts as success; only a false flag or a null result is
                // treated as failure.
                if (mIView != null && isSuccess && result != null) {
                    mIView.getAllServiceTabSuccess(result);
                } else if (mIView != null) {
                    mIView.getAllServiceTabFail(-100, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The log records only the message; the code reaches the view through the fail
                // callback.
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.getAllServiceTabFail(code, msg);
                }
            }

        }, mIView.getLifeSubject());
    }

    /**
     * 获取常用服务
     */
    public void getCollecitonService(String idNumber) {
        mHomeModel.getCollecitonService(idNumber, new HttpBaseObserver<ServiceItemEntity[]>() {
            @Override
            public void onNext(boolean isSuccess, ServiceItemEntity[] result) {
                if (mIView != null && isSuccess && result != null) {
                    // Common services are passed on as received; their collection flag is not
                    // touched here, so it keeps whatever value parsing gave it.
                    mIView.getCollecitonServiceSuccess(result);
                } else if (mIView != null) {
                    mIView.getCollecitonServiceFail(-100, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.getCollecitonServiceFail(code, msg);
                }
            }

        }, mIView.getLifeSubject());
    }

    /**
     * 获取推荐应用
     */
    public void getRecommendService(String idNumber) {
        mHomeModel.getRecommendService(idNumber, new HttpBaseObserver<ServiceItemEntity[]>() {
            @Override
            public void onNext(boolean isSuccess, ServiceItemEntity[] result) {
                if (mIView != null && isSuccess && result != null) {
                    mIView.getRecommendServiceSuccess(result);
                } else if (mIView != null) {
                    mIView.getRecommendServiceFail(-100, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.getRecommendServiceFail(code, msg);
                }
            }

        }, mIView.getLifeSubject());
    }

    /**
     * 获取热链接
     */
    public void getHotLinkService(String idNumber) {
        // Hot links follow the same observer shape and failure rules as the other list requests.
        mHomeModel.getHotLinkService(idNumber, new HttpBaseObserver<ServiceItemEntity[]>() {
            @Override
            public void onNext(boolean isSuccess, ServiceItemEntity[] result) {
                if (mIView != null && isSuccess && result != null) {
                    mIView.getHotLinkServiceSuccess(result);
                } else if (mIView != null) {
                    mIView.getHotLinkServiceFail(-100, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.getHotLinkServiceFail(code, msg);
                }
            }

        }, mIView.getLifeSubject());
    }

    /**
     * 保存常用服务, appIds 为逗号分隔的 APP_ID
     */
    public void setCollectionList(String appIds, String idNumber) {
        // appIds is passed on unchanged, so for services with APP_ID 3 and 7 the caller sends
        // "3,7". The request goes through HomeModel.setMyCommon, and the view hears back through
        // the setCommonList callbacks.
        mHomeModel.setMyCommon(appIds, idNumber, new HttpBaseObserver<String>() {
            @Override
            public void onNext(boolean isSuccess, String result) {
                // The server's reply text is handed to the view as is; a null reply counts as
                // failure even when success is true.
                if (mIView != null && isSuccess && result != null) {
                    mIView.setCommonListSuccess(result);
                } else if (mIView != null) {
                    mIView.setCommonListFail(-100, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.setCommonListFail(code, msg);
                }
            }

        }, mIView.getLifeSubject());
    }
}
