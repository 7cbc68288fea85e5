/*
 * Shows one group of service-hall entries in a non-scrolling grid on the home page. newInstance
 * stores the group id, and initView reads it and builds the presenter and an empty grid.
 * obtainData or refreshByParent then picks one of three presenter requests based on that id.
 * Results come back through getServiceHallListSuccess or getServiceHallListFail; both redraw the
 * grid or the no-data layout and hide the loading dialog. Tapping an entry opens MainActivity's
 * web view at the service-apply page for that entry's id, titled with its name.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceHallEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceHallTab;
import com.neusoft.edu.wecampus.tianda.presenter.ServiceHallPresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IServiceHallView;
import com.neusoft.edu.wecampus.tianda.util.FastClickUtil;
import com.neusoft.edu.wecampus.tianda.util.PreferenceUtil;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;
import com.neusoft.edu.wecampus.tianda.view.adapter.HomeServiceHallAdapter;
import com.neusoft.edu.wecampus.tianda.view.fragment.base.BaseFragment;
import com.neusoft.edu.wecampus.tianda.view.widget.NoScrollGridView;
import com.neusoft.edu.wecampus.tianda.view.widget.loadlayout.LoadlingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeServiceHallItemView extends BaseFragment implements IServiceHallView {
    private ServiceHallPresenter mServiceHallPresenter;
    /**
     * Reassigned to a new list on each successful load; refreshListData wraps the current list in
     * a new adapter.
     */
    private List<ServiceHallEntity> mListData = new ArrayList<>();
    private NoScrollGridView mGridView;
    private HomeServiceHallAdapter mAdapter;
    private String resourceId;
    private int pageNum = 1;
    private int totalCount = 0;
    private boolean parentFresh = false;

    /**
     * Stores the group id under "type", where initView reads it back.
     */
    public static HomeServiceHallItemView newInstance(String type) {
        HomeServiceHallItemView fragment = new HomeServiceHallItemView();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With entries, builds a new adapter and click listener around the current mListData. With a
     * null or empty list, shows the no-data layout instead. After a failed load the list is
     * unchanged, so earlier entries stay visible.
     */
    private void refreshListData() {
        if (mListData != null && mListData.size() > 0) {
            findViewById(R.id.no_data_rl).setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            mAdapter =  new HomeServiceHallAdapter(getContext(),mListData);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (FastClickUtil.isTooFast()) {
                        return;
                    }
                    // Returns without doing anything for a position past the end of the current
                    // list; with 4 entries, for example, positions 4 and up are ignored.
                    if(mListData == null || mListData.size() <= position) {
                        return;
                    }

                        ((MainActivity)getActivity()).showWebViewFragment(mListData.get(position).getnAME(),
                                "https://ehall.campus.example/tp_fp/view?m=fp&hideheader=true&hidemenu=true&hidefooter=true#act=fp/serveapply&serveID="+mListData.get(position).getiD());


                }

            });
        } else {
            findViewById(R.id.no_data_rl).setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        }
    }

    // "-1" loads recommended services, "-2" the user's own services, anything else a service category
    private void initData(boolean needNum, int pageNum,boolean isLoadMore) {

        // The user's idNumber from preferences, empty when absent, goes with all three requests.
        String idNumber= PreferenceUtil.getString(getActivity(),"idNumber","");
        // Needs resourceId from the arguments bundle. Without one it is null, and calling equals
        // on it throws.
        if(resourceId.equals("-1")){
            mServiceHallPresenter.getRecommendSvsList(idNumber);
        }else
        if(resourceId.equals("-2")){
            mServiceHallPresenter.getMyFp(idNumber);
        }else{
            mServiceHallPresenter.getFpbyLx(resourceId,idNumber);
        }

    }
    /**
     * Lets the parent reload this group. initView must have run first to set the presenter and
     * resourceId.
     */
    public void refreshByParent(){
        pageNum = 1;
        initData(false,pageNum,false);
    }
    @Override
    protected int setContentLayout() {
        return R.layout.fragment_home_servicehall_item;
    }

    @Override
    protected void initView()
    {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without a bundle, resourceId stays null.
            resourceId = bundle.getString("type");
        }
        mServiceHallPresenter = new ServiceHallPresenter(this);
        mGridView = (NoScrollGridView) findViewById(R.id.class_gridView);
        // Starts the grid with an empty adapter so it has one before any data arrives.
        mAdapter =  new HomeServiceHallAdapter(getContext(),mListData);

        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (FastClickUtil.isTooFast()) {
                    return;
                }
                if(mListData == null || mListData.size() <= position) {
                    return;
                }
                ((MainActivity)getActivity()).showWebViewFragment(mListData.get(position).getnAME(),
                        "https://ehall.campus.example/tp_fp/view?m=fp&hideheader=true&hidemenu=true&hidefooter=true#act=fp/serveapply&serveID="+mListData.get(position).getiD());

            }

        });

    }

    @Override
    protected void obtainData() {
        initData(true,pageNum,false);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void getServiceHallListSuccess(ServiceHallEntity[] datas) {
        // Unlike the news tab, nothing is trimmed: an array of 8 entries puts all 8 in the grid.
        mListData = new ArrayList<ServiceHallEntity>();
        mListData.addAll(Arrays.asList(datas));
        refreshListData();
        LoadlingDialog.hideDialogForLoading();
    }

    @Override
    public void getServiceHallListFail(int code, String errorMsg) {
        // Redraws with the unchanged mListData, then hides the loading dialog as on success.
        refreshListData();

        LoadlingDialog.hideDialogForLoading();

    }

    /**
     * Left empty because this fragment never requests tabs; it only asks for entry lists.
     */
    @Override
    public void getServiceHallTabSuccess(ServiceHallTab[] datas) {

    }

    @Override
    public void getServiceHallTabFail( int code,String errorMsg) {

    }
}
