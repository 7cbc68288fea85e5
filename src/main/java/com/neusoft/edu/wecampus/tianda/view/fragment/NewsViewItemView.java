/*
 * Shows the notices for one menu resource id in a ListView inside a pull-to-refresh view, loading
 * them through NewsPresenter in pages. A tap on an item opens it in MainActivity's web view
 * fragment. A fetch can start from obtainData, the refresh button, a header pull, the parent's
 * search (refreshByParent) or scrolling near the end; all but the scroll reset to page 1.
 * isLoading marks an outstanding load-more request. getNoticeListSuccess uses it with pageNum and
 * totalCount to either replace the list or append to it, and to drop load-more replies that are
 * out of date.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.HomeNewsEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.NewsPagerEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.NoticeMenuEntity;
import com.neusoft.edu.wecampus.tianda.presenter.NewsPresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.INewsView;
import com.neusoft.edu.wecampus.tianda.util.FastClickUtil;
import com.neusoft.edu.wecampus.tianda.util.PreferenceUtil;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;
import com.neusoft.edu.wecampus.tianda.view.adapter.NewsItemAdapter;
import com.neusoft.edu.wecampus.tianda.view.fragment.base.BaseFragment;
import com.neusoft.edu.wecampus.tianda.view.widget.PullToRefreshView;
import com.neusoft.edu.wecampus.tianda.view.widget.loadlayout.LoadlingDialog;

import java.util.ArrayList;
import java.util.List;

public class NewsViewItemView extends BaseFragment implements INewsView, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

    private ListView mGridView;
    private NewsItemAdapter mAdapter;

    /**
     * Replaced when page 1 arrives and appended to for later pages.
     */
    private List<HomeNewsEntity> mListData = new ArrayList<>();
    private String resourceId;
    private int mLeftType;

    private NewsPresenter mNewsPresenter;
    /**
     * Last page accepted. It moves forward only when a load-more reply is kept.
     */
    private int pageNum =1;
    /**
     * Total from the last reply. The scroll check compares it with pageNum*10, which assumes 10
     * items per page.
     */
    private int totalCount =0;

    private View noDataView;
    private PullToRefreshView refreshView;

    private boolean parentFresh = false;
    /**
     * True while a load-more request is pending. It stops duplicate requests and marks late
     * replies as out of date.
     */
    private boolean isLoading = false;

    /**
     * Sent with every request, so paging and refreshes keep the current search.
     */
    private String searchKey = "";

    public static NewsViewItemView newInstance(String type, int leftType){
        NewsViewItemView fragment = new NewsViewItemView();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("leftType", leftType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An empty list shows the no-data view and hides the list. Otherwise a new adapter is built
     * over mListData.
     */
    private void refreshListData(){
        if(mListData == null || mListData.size()<=0){
            noDataView.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);

            return ;
        }
        noDataView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);

        mAdapter = new NewsItemAdapter(getContext(), this, mListData);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(FastClickUtil.isTooFast()) return ;
                // Ignores taps on positions the current list no longer has.
                if(mListData == null || mListData.size() <=position) return;
                // Uses the same three-way choice of target page as the tap handler in initView.
                if(mListData.get(position).gettYPE_NAME().equals(getString(R.string.xfgw))){
                    ((MainActivity) getActivity()).showWebViewFragment(mListData.get(position).gettYPE_NAME(),
                            "https://portal.example/tp_up/view?m=up&hideheader=true&hidemenu=true&hidefooter=true#act=up/pim/showpim/schoolFile&type=&id="
                                    + mListData.get(position).getrESOURCE_ID());
                }
                else if(mListData.get(position).getcONTENT_URL() != null && mListData.get(position).getcONTENT_URL().startsWith("http"))
                    ((MainActivity) getActivity()).showWebViewFragment(mListData.get(position).gettYPE_NAME(),  mListData.get(position).getcONTENT_URL());
                else
                    ((MainActivity) getActivity()).showWebViewFragment(mListData.get(position).gettYPE_NAME(),   "https://portal.example/tp_up/view?m=up&hideheader=true" +
                            "&hidemenu=true&hidefooter=true#act=up/pim/showpim&type=0&id=" + mListData.get(position).getrESOURCE_ID());
            }
        });
    }

    /**
     * The presenter receives isLoading and returns it as the second argument of
     * getNoticeListSuccess, so each reply can be matched to the kind of request that sent it.
     */
    private void initData(boolean isFirst, int pageNum, boolean isLoading){
        String number = PreferenceUtil.getString(getActivity(), "idNumber", "");
        String idType = PreferenceUtil.getString(getActivity(), "idType", "");
        String unitUid = PreferenceUtil.getString(getActivity(), "unitUid", "");
        mNewsPresenter.getNoticeList(number, idType, unitUid, resourceId, pageNum, searchKey, isLoading);
    }

    /**
     * Called by NewsFragment on every search edit. Before initView has run there is no presenter,
     * so only the key and paging state are stored.
     */
    public void refreshByParent(String searchKey)
    {
        pageNum = 1;
        isLoading = false;
        this.searchKey = searchKey;
        if (mNewsPresenter != null) {
            initData(false, 1, false);
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_news_item;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Only ends the footer animation. Further pages are requested by the scroll listener.
        refreshView.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull resets to page 1 and cancels any pending load-more.
        pageNum=1;
        isLoading = false;
        initData(false, pageNum, false);
    }

    @Override
    protected void initView() {
        Bundle ag = getArguments();
        // "type" holds the menu resource id set by newInstance.
        if (ag != null){
            resourceId = ag.getString("type");
            mLeftType =  ag.getInt("leftType");
        }

        mNewsPresenter = new NewsPresenter(this);
        noDataView = findViewById(R.id.no_date_view);
        refreshView = (PullToRefreshView)findViewById(R.id.fresh_list_refresh_view);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        // The footer stays hidden because paging is scroll driven.
        refreshView.setFooterViewVisibility(View.GONE);

        mGridView = (ListView)findViewById(R.id.class_gridView);
        mAdapter = new NewsItemAdapter(getContext(), this, mListData);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(FastClickUtil.isTooFast()) return ;
                if(mListData == null || mListData.size() <=position) return;
                // A type name equal to the xfgw string opens one portal view for the resource id.
                // Otherwise a content URL starting with "http" opens as is, and anything else
                // opens the default portal view for the resource id.
                if(mListData.get(position).gettYPE_NAME().equals(getString(R.string.xfgw))) {
                    ((MainActivity) getActivity()).showWebViewFragment(mListData.get(position).gettYPE_NAME(),
                            "https://portal.example/tp_up/view?m=up&hideheader=true&hidemenu=true&hidefooter=true#act=up/pim/showpim/schoolFile&type=&id="
                                    + mListData.get(position).getrESOURCE_ID());
                }
                else if(mListData.get(position).getcONTENT_URL() != null && mListData.get(position).getcONTENT_URL().startsWith("http")){
                    ((MainActivity) getActivity()).showWebViewFragment(mListData.get(position).gettYPE_NAME(),  mListData.get(position).getcONTENT_URL());
                }
                else {
                    ((MainActivity) getActivity()).showWebViewFragment(mListData.get(position).gettYPE_NAME(),  "https://portal.example/tp_up/view?m=up&hideheader=true" +
                            "&hidemenu=true&hidefooter=true#act=up/pim/showpim&type=0&id=" + mListData.get(position).getrESOURCE_ID());
                }


            }
        });

        AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Fires when the last visible row is one of the final two and more items remain.
                // With totalCount 25 and pageNum 2, 25>20 so page 3 is requested. At pageNum 3,
                // 25>30 is false and paging stops. The lastVisible>0 check keeps an empty list
                // from firing.
                if (!isLoading && view.getLastVisiblePosition() > 0 && view.getLastVisiblePosition() >= view.getCount() -2
                        && totalCount>pageNum*10) {
                    // Set before the request so the next scroll events do not send it again.
                    isLoading = true;
                   initData(false, pageNum+1, true);
                }
            }
        };
        mGridView.setOnScrollListener(listener);
    }

    @Override
    protected void obtainData() {
        pageNum = 1;
        initData(true, pageNum, false);
    }

    @Override
    protected void initEvent() {
        // The refresh button reloads from page 1, with a guard against fast clicks.
        View v = findViewById(R.id.refresh_btn);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FastClickUtil.isTooFast()) return ;
                //刷新界面
                pageNum = 1;
                isLoading = false;
                initData(true, pageNum, false);
            }
        });
    }

    @Override
    public void getNoticeListSuccess(NewsPagerEntity entity, boolean isLoading) {
        LoadlingDialog.hideDialogForLoading();
        // A load-more reply that arrives after a reset to page 1 belongs to the old list.
        if(isLoading && !this.isLoading) return;
        this.isLoading = false;
        if(isLoading){
            // The page counter advances only when a load-more reply is accepted. A failed
            // load-more leaves pageNum unchanged, so scrolling retries the same page.
            pageNum++;
        }
        totalCount = entity.getTotal();
        // Page 1 replaces the list and rebuilds the adapter. If a load-more is accepted while
        // pageNum is 1, pageNum first becomes 2, so its items are appended.
        if(pageNum == 1) {
            mListData = new ArrayList<>();
            mListData.addAll(entity.getList());
            refreshListData();

            refreshView.onHeaderRefreshComplete();
            refreshView.onFooterRefreshComplete();
        }else {

            mListData.addAll(entity.getList());
            // Later pages reuse the existing adapter with the grown list.
            mAdapter.refreshData(mListData);
            refreshView.onHeaderRefreshComplete();
            refreshView.onFooterRefreshComplete();
        }

    }

    @Override
    public void getNoticeListFail(int statusCode, String msg) {
        // Clears the pending flag so scrolling can retry, and shows the current data or the
        // no-data view.
        this.isLoading = false;
        refreshListData();
        LoadlingDialog.hideDialogForLoading();
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();
    }

    @Override
    public void getNoticeFirstListSuccess(NoticeMenuEntity[] entitys) {
    }

    @Override
    public void getNoticeFirstListFail(int statusCode, String msg) {
    }


}
