/*
 * Fetches a user's subgroup summary from the shared HomeModel and passes the SubgroupEntity to the
 * IMineView, or a fail call when the reply is unsuccessful, empty or an error. Unsuccessful or
 * empty replies use code -100 with an empty message, while errors are logged under TAG and forward
 * the model's code and message.
 */
package com.neusoft.edu.wecampus.tianda.presenter;

import com.neusoft.edu.wecampus.tianda.model.HomeModel;
import com.neusoft.edu.wecampus.tianda.model.entity.SubgroupEntity;
import com.neusoft.edu.wecampus.tianda.model.net.HttpBaseObserver;
import com.neusoft.edu.wecampus.tianda.presenter.base.BasePresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IMineView;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;

public class MinePresenter extends BasePresenter<IMineView> {
    private static final String TAG = "MinePresenter";
    private HomeModel mHomeModel = HomeModel.getInstance();

    public MinePresenter(IMineView IView) {
        super(IView);
    }

    /**
     * 获取小组信息
     */
    public void getSubgroupTotalInfo(String username) {
        mHomeModel.getSubgroupTotalInfo(username, new HttpBaseObserver<SubgroupEntity>() {
            @Override
            public void onNext(boolean isSuccess, SubgroupEntity result) {
                // Success needs a live view, a success flag and a non-null entity; with a live
                // view, any other case goes to getSubgroupTotalInfoFail.
                if (mIView != null && isSuccess && result != null) {
                    mIView.getSubgroupTotalInfoSuccess(result);
                } else if (mIView != null) {
                    mIView.getSubgroupTotalInfoFail(-100, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d(TAG, "onError" + msg);
                if (mIView != null) {
                    mIView.getSubgroupTotalInfoFail(code, msg);
                }
            }

        }, mIView.getLifeSubject());
    }

}
