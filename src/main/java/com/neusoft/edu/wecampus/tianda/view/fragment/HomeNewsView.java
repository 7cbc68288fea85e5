/*
 * Builds the home page's notice block: a TabLayout of notice categories above an auto-height pager
 * that holds one HomeNewsItemView per category. obtainData asks the presenter for the category
 * list with the idNumber from preferences. getNoticeFirstListSuccess stores the categories and
 * calls refreshTabData, which discards the old child fragments and tabs and creates one tab and
 * one child per category, matched by position. Selecting a tab restyles its title and lays out the
 * pager again, and swiping the pager selects the matching tab. initView must run before the
 * others, because it creates the presenter, the colours and the views they use.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.NewsPagerEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.NoticeMenuEntity;
import com.neusoft.edu.wecampus.tianda.presenter.NewsPresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.INewsView;
import com.neusoft.edu.wecampus.tianda.util.PreferenceUtil;
import com.neusoft.edu.wecampus.tianda.view.fragment.base.BaseFragment;
import com.neusoft.edu.wecampus.tianda.view.widget.AutoHeightViewPager;
import com.neusoft.edu.wecampus.tianda.view.widget.loadlayout.LoadlingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeNewsView extends BaseFragment implements INewsView {
    /**
     * Title colours for selected and unselected tabs, loaded once in initView and applied by the
     * selection listener.
     */
    ColorStateList hover_color;
    ColorStateList normal_color;
    private TabLayout tabLayout;
    //ViewPager滑动切换Fragment
    private AutoHeightViewPager viewPager;

    private TextView mNewsMoreTv;
    private NewsPresenter mNewsPresenter;
    /**
     * Child fragments in tab order; entry i matches tab i and category i. Each refresh replaces
     * this list rather than clearing it.
     */
    private List<HomeNewsItemView> mClassViewList = new ArrayList<>();
    private List<NoticeMenuEntity> mClassTabList;

    public static HomeNewsView newInstance() {
        HomeNewsView fragment = new HomeNewsView();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentLayout() {
        return R.layout.home_news_layout;
    }

    @Override
    protected void initView() {
        Resources resource = getResources();
        hover_color = resource.getColorStateList(R.color.colorPrimary);
        normal_color = resource.getColorStateList(R.color.gray_9);
        mNewsPresenter = new NewsPresenter(this);
        tabLayout = (TabLayout) findViewById(R.id.tableLayout);
        viewPager = (AutoHeightViewPager) findViewById(R.id.viewPager);

    }

    @Override
    protected void obtainData() {
        getFirstTabInfo();
    }

    /**
     * Reads straight from mClassViewList, so it must be created only after that list is filled.
     */
    public class ServiceViewAdapter extends FragmentPagerAdapter {
        public ServiceViewAdapter(FragmentManager fm){
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return mClassViewList.get(position);
        }

        @Override
        public int getCount() {
            return mClassViewList.size();
        }
        @Override
        public long getItemId(int position) {
            // Each fragment's hash code serves as its item id, so a newly built fragment at an old
            // position gets a new id. FragmentPagerAdapter tags and finds fragments by this id,
            // and reusing ids tied to position would bring back the earlier fragments.
            return mClassViewList.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE tells ViewPager that no existing page keeps its place, so pages are
            // rebuilt rather than reused.
            return POSITION_NONE;
        }
    }

    /**
     * Needs mClassTabList to be set; getNoticeFirstListSuccess calls it after filling that list.
     * Rebuilding everything from scratch keeps tab i, fragment i and category i aligned.
     */
    public void refreshTabData(){
        mClassViewList = new ArrayList<>();
        tabLayout.removeAllTabs();
        viewPager.removeAllViews();

        FragmentTransaction mCurTransaction = this.getChildFragmentManager().beginTransaction();
        if(mCurTransaction != null){
            // Child fragments from the previous build are removed before new ones are created for
            // the new adapter.
            List<Fragment> fragmentList = this.getChildFragmentManager().getFragments();
            if(!fragmentList.isEmpty()){
                for(int  i = 0; i < fragmentList.size(); i++){
                    if(fragmentList.get(i) != null){
                        mCurTransaction.remove(fragmentList.get(i)).commitNowAllowingStateLoss();
                    }
                }
            }
        }

        //为TabLayout添加tab,名称为Tab的标题
        viewPager.clearOnPageChangeListeners();
        // Swipes select the matching tab. Old listeners are cleared first so repeated refreshes
        // don't stack them.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        ColorStateList tabsStyle = getResources().getColorStateList(R.color.colorPrimary);
        ColorStateList unCheckstyle = getResources().getColorStateList(R.color.gray_9);
        // For category i, creates a child fragment with that category's resource id and index i,
        // plus a tab with a custom view. Tab 0 gets the selected colour and background, the rest
        // get the unselected ones, and every underline view stays hidden.
        for (int i = 0; i < mClassTabList.size(); i++) {
            final HomeNewsItemView fragment = HomeNewsItemView.newInstance(mClassTabList.get(i).getrESOURCE_ID(),i);
            mClassViewList.add(fragment);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.home_fragment_tab_item);

            TextView tv = tab.getCustomView().findViewById(R.id.tab_item_title);
            if(i==0){
                tv.setTextColor(tabsStyle);
                tv.setBackgroundResource(R.drawable.tab_trans_bg);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.GONE);
            }else{
                tv.setTextColor(unCheckstyle);
                tv.setBackgroundResource(R.color.transparent);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.GONE);
            }
            tv.setText(mClassTabList.get(i).gettYPE_NAME());
            // The click listener goes on the custom view's parent, with the tab index as its tag.
            // A tap selects that tab and moves the pager to the same page; tapping the third tab,
            // for example, reads tag 2.
            View parentView = (View) tab.getCustomView().getParent();
            parentView.setTag(i);
            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    TabLayout.Tab  tab = tabLayout.getTabAt(pos);
                    if(tab != null){
                        tab.select();
                    }
                    viewPager.setCurrentItem(pos);
                }
            });
            tabLayout.addTab(tab);
        }
        // The selected tab gets the hover colour and background, and the pager lays out again so
        // its height can follow the shown page. An unselected tab goes back to the normal colour
        // with a transparent background.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                TextView tv = tab.getCustomView().findViewById(R.id.tab_item_title);
                tv.setTextColor(hover_color);
                tv.setBackgroundResource(R.drawable.tab_trans_bg);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.GONE);
                viewPager.requestLayout();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = tab.getCustomView().findViewById(R.id.tab_item_title);
                tv.setTextColor(normal_color);
                tv.setBackgroundResource(R.color.transparent);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.GONE);            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The adapter is set only once mClassViewList is complete. The off-screen limit equals the
        // page count, so every category's fragment stays alive once created; four categories give
        // a limit of 4.
        viewPager.setAdapter(new ServiceViewAdapter(getChildFragmentManager()));
        viewPager.setOffscreenPageLimit(mClassViewList.size());
        viewPager.requestLayout();

    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void getNoticeFirstListSuccess(NoticeMenuEntity[] entitys) {
        LoadlingDialog.hideDialogForLoading();

        mClassTabList = new ArrayList<>();
        // Replaces the category list with the received array in order, then rebuilds the tabs from
        // it.
        mClassTabList.addAll(Arrays.asList(entitys));
        refreshTabData();

    }

    @Override
    public void getNoticeFirstListFail(int code, String errorMsg) {

        // On failure, only the loading dialog is hidden; any tabs from an earlier success are left
        // in place.
        LoadlingDialog.hideDialogForLoading();

    }

    /**
     * Sends only the idNumber preference, or an empty string when it is absent.
     */
    private void getFirstTabInfo() {
        String idNumber= PreferenceUtil.getString(getActivity(),"idNumber","");
        mNewsPresenter.getNoticeFirstList(idNumber);
    }
    /**
     * Left empty because this fragment only requests categories; each child fragment loads its own
     * notices.
     */
    @Override
    public void getNoticeListSuccess(NewsPagerEntity datas, boolean isLoadmore) {

    }

    @Override
    public void getNoticeListFail(int code, String errorMsg) {

    }


}
