/*
 * Fetches two per-user values from the shared HomeModel for an IQRCodeView: QR code content as a
 * String and school gate status as a SchoolGateEntity. Each request passes the view's lifecycle
 * subject and an observer that sends the value on, or turns an unsuccessful or empty reply into a
 * fail call with code -100 and an empty message. Errors are logged, then forwarded with the
 * model's code and message.
 */
package com.neusoft.edu.wecampus.tianda.presenter;

import com.neusoft.edu.wecampus.tianda.model.HomeModel;
import com.neusoft.edu.wecampus.tianda.model.entity.SchoolGateEntity;
import com.neusoft.edu.wecampus.tianda.model.net.HttpBaseObserver;
import com.neusoft.edu.wecampus.tianda.presenter.base.BasePresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IQRCodeView;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;

public class QRCodePresenter extends BasePresenter<IQRCodeView> {
    private static final String TAG = "QRCodePresenter";
    private HomeModel mHomeModel = HomeModel.getInstance();

    public QRCodePresenter(IQRCodeView IView) {
        super(IView);
    }

    /**
     * 获取二维码信息
     */
    public void getQRCodeInfo(String username) {
        mHomeModel.getQRCodeInfo(username, new HttpBaseObserver<String>() {
            @Override
            public void onNext(boolean isSuccess, String result) {
                // Only null is rejected, so an empty string reply counts as success and reaches
                // getQRCodeInfoSuccess as "".
                if (mIView != null && isSuccess && result != null) {
                    mIView.getQRCodeInfoSuccess(result);
                } else if (mIView != null) {
                    mIView.getQRCodeInfoFail(-100, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.getQRCodeInfoFail(code, msg);
                }
            }

        }, mIView.getLifeSubject());
    }


    /**
     * 获取通行码信息
     */
    public void getSchoolGateState(String username) {
        // The model method called is getSchoolGateStateNeu, and the view callbacks are named
        // getSchoolGateInfo, so the three names differ for one request.
        mHomeModel.getSchoolGateStateNeu(username, new HttpBaseObserver<SchoolGateEntity>() {
            @Override
            public void onNext(boolean isSuccess, SchoolGateEntity result) {
                // The view must be attached, the reply flagged successful and the entity non-null;
                // any other case with a live view goes to getSchoolGateInfoFail.
                if (mIView != null && isSuccess && result != null) {
                    mIView.getSchoolGateInfoSuccess(result);
                } else if (mIView != null) {
                    mIView.getSchoolGateInfoFail(-100, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.getSchoolGateInfoFail(code, msg);
                }
            }

        }, mIView.getLifeSubject());
    }
}
