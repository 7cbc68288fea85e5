/*
 * Changes a user's contact details in two steps per channel: first request a verification code for
 * a new mobile number or email, then submit that number or address with a code. All four requests
 * go through the shared HomeModel and return a GetCodeEntity on success. The email requests reuse
 * the mobile callbacks of IPersonView, so a screen offering both must track which one it started.
 * Unsuccessful or empty replies become fail calls with code -100 and an empty message, and errors
 * keep the model's code and message.
 */
package com.neusoft.edu.wecampus.tianda.presenter;

import com.neusoft.edu.wecampus.tianda.model.HomeModel;
import com.neusoft.edu.wecampus.tianda.model.entity.GetCodeEntity;
import com.neusoft.edu.wecampus.tianda.model.net.HttpBaseObserver;
import com.neusoft.edu.wecampus.tianda.presenter.base.BasePresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IPersonView;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;

public class PersonPresenter extends BasePresenter<IPersonView> {
    private static final String TAG = "PersonPresenter";
    private HomeModel mHomeModel = HomeModel.getInstance();

    public PersonPresenter(IPersonView IView) {
        super(IView);
    }

    /**
     * 发送手机验证码
     */
    public void sendMobileCode(String username, String mobile) {
        // First step of a mobile change; updateMobile then takes the same username and mobile plus
        // a code.
        mHomeModel.sendMobileCode(username, mobile, new HttpBaseObserver<GetCodeEntity>() {
            @Override
            public void onNext(boolean isSuccess, GetCodeEntity result) {
                if (mIView != null && isSuccess && result != null) {
                    mIView.sendMobileCodeSuccess(result);
                } else if (mIView != null) {
                    mIView.sendMobileCodeFail(-100, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.sendMobileCodeFail(code, msg);
                }
            }

        }, mIView.getLifeSubject());
    }

    /**
     * 更新手机
     */
    public void updateMobile(String username, String mobile, String code) {
        mHomeModel.updateMobile(username, mobile, code, new HttpBaseObserver<GetCodeEntity>() {
            @Override
            public void onNext(boolean isSuccess, GetCodeEntity result) {
                if (mIView != null && isSuccess && result != null) {
                    mIView.updateMobileSuccess(result);
                } else if (mIView != null) {
                    mIView.updateMobileFail(-100, "");
                }
            }

            // The parameter is named errorCode rather than code because a parameter called code
            // would shadow the method's String code argument inside this observer.
            @Override
            public void onError(int errorCode, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.updateMobileFail(errorCode, msg);
                }
            }

        }, mIView.getLifeSubject());
    }

    /**
     * 发送邮箱验证码
     */
    public void sendEmailCode(String username, String email) {
        mHomeModel.sendEmailCode(username, email, new HttpBaseObserver<GetCodeEntity>() {
            @Override
            public void onNext(boolean isSuccess, GetCodeEntity result) {
                // Email code results are reported through sendMobileCodeSuccess and
                // sendMobileCodeFail, the same callbacks sendMobileCode uses.
                if (mIView != null && isSuccess && result != null) {
                    mIView.sendMobileCodeSuccess(result);
                } else if (mIView != null) {
                    mIView.sendMobileCodeFail(-100, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.sendMobileCodeFail(code, msg);
                }
            }

        }, mIView.getLifeSubject());
    }

    /**
     * 更新邮箱
     */
    public void updateEmail(String username, String email, String code) {
        mHomeModel.updateEmail(username, email, code, new HttpBaseObserver<GetCodeEntity>() {
            @Override
            public void onNext(boolean isSuccess, GetCodeEntity result) {
                if (mIView != null && isSuccess && result != null) {
                    // Email updates report through updateMobileSuccess and updateMobileFail, the
                    // same callbacks as updateMobile.
                    mIView.updateMobileSuccess(result);
                } else if (mIView != null) {
                    mIView.updateMobileFail(-100, "");
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // errorCode again keeps the outer String code argument visible inside this
                // observer.
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.updateMobileFail(errorCode, msg);
                }
            }

        }, mIView.getLifeSubject());
    }

}
