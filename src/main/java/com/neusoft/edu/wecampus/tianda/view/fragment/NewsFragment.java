/*
 * Shows notices as tabs: on data load it asks NewsPresenter for the first-level menu, and when the
 * menu arrives it rebuilds a TabLayout and a ViewPager with one NewsViewItemView page per entry.
 * The search box passes every edit to each page, which reloads its list from page 1 with the new
 * key. Swiping the pager updates the tabs through TabLayoutOnPageChangeListener, and a tab click
 * moves the pager. refreshTab may run before any tabs exist, so it stores the index in mCurIndex,
 * and refreshTabData applies it once the adapter is set.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.NewsPagerEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.NoticeMenuEntity;
import com.neusoft.edu.wecampus.tianda.presenter.NewsPresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.INewsView;
import com.neusoft.edu.wecampus.tianda.util.PreferenceUtil;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;
import com.neusoft.edu.wecampus.tianda.view.fragment.base.BaseFragment;
import com.neusoft.edu.wecampus.tianda.view.widget.loadlayout.LoadlingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsFragment extends BaseFragment implements INewsView{
    /**
     * Selected and unselected tab text colours. refreshTabData declares locals with the same
     * names, and its tab listeners use those locals.
     */
    ColorStateList hover_color;
    ColorStateList normal_color;

    /**
     * Null until the first menu reply. Each entry gets one tab and one page, in this order.
     */
    private List<NoticeMenuEntity> mClassTabList;

    private EditText searchEdit;
    private String searchkey;

    /**
     * Holds pages in the same order as mClassTabList. ServiceViewAdapter reads this list directly,
     * so it is only replaced before a new adapter is set.
     */
    private List<NewsViewItemView> mClassViewList = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * -1 means no index is waiting to be applied.
     */
    private int mCurIndex = -1;
    private NewsPresenter mNewsPresenter;

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_news;
    }

    public static NewsFragment newInstance(String agrs1) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", agrs1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView() {
        Resources resource = getResources();
        hover_color = resource.getColorStateList(R.color.colorPrimary);
        normal_color = resource.getColorStateList(R.color.gray_9);
        mNewsPresenter = new NewsPresenter(this);
        tabLayout = (TabLayout) findViewById(R.id.tableLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        searchEdit = (EditText)findViewById(R.id.news_search_et);
        // Only afterTextChanged acts. The other two callbacks are required by TextWatcher.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs once per edit, including when the box is cleared. Typing "ab" gives two
                // rounds, first with "a" and then "ab", and each round sends one request per page.
                searchkey = s.toString();
                LogUtil.e("zhm", searchkey);
                for (int i=0; i<mClassViewList.size(); i++) {
                    // Pages that are not built yet have no presenter, and refreshByParent ignores
                    // them.
                    if (mClassViewList.get(i) != null) {
                        mClassViewList.get(i).refreshByParent(searchkey);
                    }
                }

            }
        });
    }


    @Override
    protected void obtainData() {
        getFirstTabInfo();
    }

    //获取一级列表tab
    private void getFirstTabInfo() {

        // The presenter answers through getNoticeFirstListSuccess or getNoticeFirstListFail.
        String number = PreferenceUtil.getString(getActivity(), "idNumber", "");
        mNewsPresenter.getNoticeFirstList(number);

    }

    @Override
    public void getNoticeListSuccess(NewsPagerEntity entity, boolean isLoadMore) {
    }

    @Override
    public void getNoticeListFail(int statusCode, String msg) {
    }

    @Override
    public void getNoticeFirstListSuccess(NoticeMenuEntity[] entitys) {
        // The loading dialog is hidden on both success and failure.
        LoadlingDialog.hideDialogForLoading();
        // The list is replaced, not appended to, so a second reply rebuilds every tab from
        // scratch.
        mClassTabList = new ArrayList<>();
        mClassTabList.addAll(Arrays.asList(entitys));
        refreshTabData();
    }

    @Override
    public void getNoticeFirstListFail(int statusCode, String msg) {
        LoadlingDialog.hideDialogForLoading();
    }

    //显示列表数据，表示获取数据完成
    public void refreshTabData() {
        tabLayout = (TabLayout) findViewById(R.id.tableLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Each rebuild starts with no tabs, no pager children and a fresh page list.
        mClassViewList = new ArrayList<>();
        tabLayout.removeAllTabs();
        viewPager.removeAllViews();


        // Removes all child fragments from an earlier build, synchronously, so old pages are gone
        // before the new adapter adds its own. The state-loss variant lets this run even after the
        // fragment's state is saved.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if(null != transaction){
            List<Fragment> fragmentList =  getChildFragmentManager().getFragments();
            if(!fragmentList.isEmpty()){
                for (int i = 0; i < fragmentList.size(); i++) {
                    if(fragmentList.get(i) != null)
                        transaction.remove(fragmentList.get(i));
                }
                transaction.commitNowAllowingStateLoss();
            }
        }

        // Clearing first stops repeated rebuilds from stacking one more page listener each time.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


        ColorStateList hover_color = getResources().getColorStateList(R.color.colorPrimary);
        ColorStateList normal_color = getResources().getColorStateList(R.color.gray_9);

        for (int i = 0; i < mClassTabList.size(); i++) {

            // The menu entry's resource id becomes the page's "type" argument. leftType is always
            // 0 here.
            NewsViewItemView itemView = NewsViewItemView.newInstance(mClassTabList.get(i).getrESOURCE_ID(), 0);
            mClassViewList.add(itemView);

            //加载tab
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.service_fragment_tab_item);
            TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_item_title);
            // The pager starts at item 0, so the first tab is drawn selected and all the others
            // plain.
            if(i ==0){
                tv.setTextColor(hover_color);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.VISIBLE);
            }else {
                tv.setTextColor(normal_color);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.GONE);
            }
            tv.setText(mClassTabList.get(i).gettYPE_NAME());
            // The custom view's parent is the tab's own view. Its tag records the tab index for
            // the click handler below.
            View tabView = (View)tab.getCustomView().getParent();
            tabView.setTag(i);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects the tab and moves the pager to the same index so the two stay in
                    // step.
                    int index = (int)v.getTag();
                    TabLayout.Tab tab = tabLayout.getTabAt(index);
                    if (tab != null) tab.select();
                    //刷新显示列表
                    viewPager.setCurrentItem(index);
                }
            });
            tabLayout.addTab(tab);
        }

        // Replaces any listener from an earlier build. It only restyles the tab's title colour and
        // underline.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_item_title);
                tv.setTextColor(hover_color);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tab_item_title);
                tv.setTextColor(normal_color);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The adapter is set last, once mClassViewList is complete. After this, refreshTab can
        // move the pager directly.
        viewPager.setAdapter(new ServiceViewAdapter(getChildFragmentManager()));
        // Applies an index that refreshTab stored before the tabs were built, then clears it so it
        // is used only once.
        if (mCurIndex > -1) {
            // The index is applied once and then reset, so a later rebuild does not jump to it
            // again.
            viewPager.setCurrentItem(mCurIndex, true);
            mCurIndex = -1;
        }
    }

    /**
     * If the tabs are not built yet, the index is kept in mCurIndex and applied once they are.
     */
    public void refreshTab(int index) {
        // A set adapter means the tabs have been built. Otherwise the index is held until
        // refreshTabData runs.
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.setCurrentItem(index, true);
        } else {
            mCurIndex = index;
        }
    }

    //服务界面的Fragment的适配器
    public class ServiceViewAdapter extends FragmentPagerAdapter {
        public ServiceViewAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the page built for that position in refreshTabData.
            return mClassViewList.get(position);
        }

        @Override
        public int getCount() {
            return mClassViewList.size();
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags fragments by this id. Using the hash code gives each
            // rebuilt page a new id rather than reusing the position.
            return mClassViewList.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            //该方法的目的是要在每次调用notifyDataSetChanged()方法的时候能够更新适配器中的内容
             return POSITION_NONE ;
        }
    }
}
