/*
 * Shows at most three notices of one category inside a tab of the home news pager. newInstance
 * stores the category id and tab index in the arguments bundle. initView reads them back and
 * creates the presenter and the list, and obtainData or refreshByParent then asks the presenter
 * for the first page using identity values from preferences. The presenter answers through
 * getNoticeListSuccess or getNoticeListFail; both redraw the list or the empty placeholder through
 * refreshListData and hide the loading dialog. Tapping a row opens a web view in MainActivity, and
 * the more link passes the tab index to MainActivity's news screen.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.HomeNewsEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.NewsPagerEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.NoticeMenuEntity;
import com.neusoft.edu.wecampus.tianda.presenter.NewsPresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.INewsView;
import com.neusoft.edu.wecampus.tianda.util.FastClickUtil;
import com.neusoft.edu.wecampus.tianda.util.PreferenceUtil;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;
import com.neusoft.edu.wecampus.tianda.view.adapter.HomeNewsAdapter;
import com.neusoft.edu.wecampus.tianda.view.fragment.base.BaseFragment;
import com.neusoft.edu.wecampus.tianda.view.widget.NoScrollListView;
import com.neusoft.edu.wecampus.tianda.view.widget.loadlayout.LoadlingDialog;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsItemView extends BaseFragment implements INewsView {
    private NewsPresenter mNewsPresenter;
    /**
     * Reassigned to a new list on every successful load, not cleared; refreshListData passes the
     * current list to a new adapter each time.
     */
    private List<HomeNewsEntity> mListData = new ArrayList<>();
    private NoScrollListView mGridView;
    private HomeNewsAdapter mAdapter;
    private String resourceId;
    /**
     * Index of this tab in the parent pager. It stays -1 only when no arguments bundle was
     * supplied, and the more link passes it to gotoNewsFragment unchanged.
     */
    private int parentIndex = -1;
    /**
     * Set back to 1 before each request from the parent, so this home list only ever asks for the
     * first page.
     */
    private int pageNum = 1;
    private int totalCount = 0;
    private boolean parentFresh = false;

    /**
     * Stores the category id under "type" and the tab index under "index". initView reads both
     * keys back, so a fragment built any other way requests with a null category.
     */
    public static HomeNewsItemView newInstance(String type, int parentIndex) {
        HomeNewsItemView fragment = new HomeNewsItemView();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("index", parentIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs after each load result. With items, it builds a new adapter and click listener around
     * the current mListData. With a null or empty list, it hides the list and shows the no-data
     * layout. A failed load leaves mListData unchanged, so the earlier items, or the placeholder,
     * appear again.
     */
    private void refreshListData() {
        if (mListData != null && mListData.size() > 0) {
            findViewById(R.id.no_data_rl).setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            mAdapter =  new HomeNewsAdapter(getContext(),mListData);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (FastClickUtil.isTooFast()) {
                        return;
                    }
                    // Returns without doing anything when the tapped position is outside the
                    // current list; for example, position 3 when the list holds three items.
                    if(mListData == null || mListData.size() <= position) {
                        return;
                    }
                    // Items whose type name equals the xfgw string resource open the portal's
                    // school-file view with the item's resource id. Other items open their own
                    // content URL when it starts with "http", and otherwise the general portal
                    // view with type 0 and the resource id.
                    if (mListData.get(position).gettYPE_NAME().equals(getString(R.string.xfgw))) {
                        ((MainActivity)getActivity()).showWebViewFragment(mListData.get(position).gettYPE_NAME(),
                                "https://f.campus.example/tp_up/view?m=up&hideheader=true&hidemenu=true&hidefooter=true#act=up/pim/showpim/schoolFile&type=&id="+mListData.get(position).getrESOURCE_ID());
                    } else {
                        // The null check sends items without a content URL to the portal branch;
                        // calling startsWith on null would throw.
                        if(mListData.get(position).getcONTENT_URL() != null && mListData.get(position).getcONTENT_URL().startsWith("http")){
                            ((MainActivity)getActivity()).showWebViewFragment(mListData.get(position).gettYPE_NAME(),
                                    mListData.get(position).getcONTENT_URL());
                        } else {
                            ((MainActivity)getActivity()).showWebViewFragment(mListData.get(position).gettYPE_NAME(),
                                    "https://f.campus.example/tp_up/view?m=up&hideheader=true&hidemenu=true&hidefooter=true#act=up/pim/showpim&type=0&id="+mListData.get(position).getrESOURCE_ID());
                        }

                    }

                }

            });
        } else {
            findViewById(R.id.no_data_rl).setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        }
    }
    /**
     * Reads idNumber, idType and unitUid from preferences, each defaulting to an empty string, and
     * asks the presenter for page pageNum of this tab's category. The answer arrives later on
     * getNoticeListSuccess or getNoticeListFail.
     */
    private void initData(boolean needNum, int pageNum,boolean isLoadMore) {

        String idNumber= PreferenceUtil.getString(getActivity(),"idNumber","");
        String idType = PreferenceUtil.getString(getActivity(),"idType","");
        String unitUid = PreferenceUtil.getString(getActivity(),"unitUid","");

        mNewsPresenter.getNoticeList(idNumber,idType,unitUid,resourceId,pageNum,"", false);

    }
    /**
     * Lets the parent reload this tab from page 1. initView must have run first, because this uses
     * the presenter and resourceId set there.
     */
    public void refreshByParent(){
        pageNum = 1;
        initData(false,pageNum,false);
    }
    @Override
    protected int setContentLayout() {
        return R.layout.fragment_home_news_item;
    }

    @Override
    protected void initView()
    {
        // Without a bundle, resourceId stays null and parentIndex stays -1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            resourceId = bundle.getString("type");
            parentIndex = bundle.getInt("index");
        }
        // The presenter gets this fragment as its INewsView, so its results come back through the
        // callbacks below.
        mNewsPresenter = new NewsPresenter(this);
        mGridView = (NoScrollListView) findViewById(R.id.class_gridView);
        // Starts the list with an empty adapter so the view has one before any data arrives.
        mAdapter =  new HomeNewsAdapter(getContext(),mListData);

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
                if (mListData.get(position).gettYPE_NAME().equals(getString(R.string.xfgw))) {
                    ((MainActivity)getActivity()).showWebViewFragment(mListData.get(position).gettYPE_NAME(),
                            "https://f.campus.example/tp_up/view?m=up&hideheader=true&hidemenu=true&hidefooter=true#act=up/pim/showpim/schoolFile&type=&id="+mListData.get(position).getrESOURCE_ID());
                } else {
                    if(mListData.get(position).getcONTENT_URL().startsWith("http")){
                        ((MainActivity)getActivity()).showWebViewFragment(mListData.get(position).gettYPE_NAME(),
                                mListData.get(position).getcONTENT_URL());
                    } else {
                        ((MainActivity)getActivity()).showWebViewFragment(mListData.get(position).gettYPE_NAME(),
                                "https://f.campus.example/tp_up/view?m=up&hideheader=true&hidemenu=true&hidefooter=true#act=up/pim/showpim&type=0&id="+mListData.get(position).getrESOURCE_ID());
                    }

                }

            }

        });
    }

    @Override
    protected void obtainData() {
        initData(true,pageNum,false);
    }
    @Override
    protected void initEvent() {
        // The more link opens MainActivity's news screen at this tab's parentIndex.
        findViewById(R.id.more_data_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).gotoNewsFragment(parentIndex);
            }
        });
    }

    @Override
    public void getNoticeListSuccess(NewsPagerEntity datas, boolean isLoadmore) {
        // Builds a fresh list from the page's items and keeps only the first three. A page of 10
        // items becomes items 0 to 2, while a page of 2 stays as it is.
        mListData = new ArrayList<>();

        mListData.addAll(datas.getList());

        // the home page shows at most three items
        if(mListData.size() > 3){
            mListData = mListData.subList(0,3);
        }

        // Redraw first, then hide the dialog; both success and failure follow this order.
        refreshListData();
        LoadlingDialog.hideDialogForLoading();

    }

    @Override
    public void getNoticeListFail(int code, String errorMsg) {
        // Redraws with the unchanged mListData, so earlier items stay visible, or the no-data
        // layout shows when nothing was ever loaded.
        refreshListData();
        LoadlingDialog.hideDialogForLoading();
    }

    /**
     * Left empty because this fragment only requests the notice list and never the category list.
     */
    @Override
    public void getNoticeFirstListSuccess(NoticeMenuEntity[] entitys) {

    }

    @Override
    public void getNoticeFirstListFail(int code, String errorMsg) {

    }


}
