/*
 * Builds a tabbed service-hall section whose tab list comes from the server. obtainData sends the
 * idNumber saved in preferences to the presenter. The success callback puts two fixed local tabs,
 * with resource ids "-1" and "-2", ahead of the server tabs and then calls refreshTabData. That
 * method drops every child fragment and creates one HomeServiceHallItemView and one custom tab
 * header per tab, and a ServiceViewAdapter hands those fragments to the AutoHeightViewPager.
 * initView must run before any callback, because it assigns the presenter, the tab layout and the
 * pager.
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
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceHallEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceHallTab;
import com.neusoft.edu.wecampus.tianda.presenter.ServiceHallPresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IServiceHallView;
import com.neusoft.edu.wecampus.tianda.util.PreferenceUtil;
import com.neusoft.edu.wecampus.tianda.view.fragment.base.BaseFragment;
import com.neusoft.edu.wecampus.tianda.view.widget.AutoHeightViewPager;
import com.neusoft.edu.wecampus.tianda.view.widget.loadlayout.LoadlingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeServiceHallView extends BaseFragment implements IServiceHallView {

    private TabLayout tabLayout;

    private AutoHeightViewPager viewPager;

    private TextView mNewsMoreTv;

    /**
     * Null until getServiceHallTabSuccess fills it, and refreshTabData loops over it, so a refresh
     * relies on that callback having run first.
     */
    private List<ServiceHallTab> mClassTabList;

    /**
     * Page fragments in tab order; the adapter reads this list by index, so entry i must belong to
     * tab i.
     */
    private List<HomeServiceHallItemView> mClassViewList=new ArrayList<>();

    private ServiceHallPresenter mServiceHallPresenter;

    /**
     * Selected-title color loaded in initView; refreshTabData declares locals with the same name
     * and its listeners use those.
     */
    ColorStateList hover_color;

    ColorStateList normal_color;

    public HomeServiceHallView() {
    }

    /**
     * The argument bundle stays empty; nothing is passed to the fragment.
     */
    public static HomeServiceHallView newInstance() {
        HomeServiceHallView fragment = new HomeServiceHallView();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        Resources resource = getResources();
        hover_color = resource.getColorStateList(R.color.colorPrimary);
        normal_color = resource.getColorStateList(R.color.gray_9);
        // The presenter gets this fragment as its view, so its replies come back through the
        // IServiceHallView callbacks below.
        mServiceHallPresenter=new ServiceHallPresenter(this);
        tabLayout=(TabLayout)findViewById(R.id.tableLayout);
        viewPager=(AutoHeightViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void obtainData() {
        getFirstTabInfo();
    }

    /**
     * Rebuilds the tab strip and the pager from mClassTabList; each call creates new item
     * fragments, so pages from an earlier call and their loaded content are discarded.
     */
    public void refreshTabData(){
        mClassViewList=new ArrayList<HomeServiceHallItemView>();
        tabLayout.removeAllTabs();
        viewPager.removeAllViews();
        // Removes every fragment the child manager holds and commits at once, so the removals
        // finish before the new adapter attaches pages and FragmentPagerAdapter cannot reattach an
        // old page.
        FragmentTransaction trancaction = getChildFragmentManager().beginTransaction();
        if (trancaction != null) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (!fragments.isEmpty()) {
                for (int i = 0; i < fragments.size(); i++) {
                    if (fragments.get(i) != null) {
                        trancaction.remove(fragments.get(i));
                    }
                }
                trancaction.commitNowAllowingStateLoss();
            }
        }
        // Drops listeners from an earlier refresh so that repeated calls do not stack several page
        // listeners on the same tab layout.
        viewPager.clearOnPageChangeListeners();
        // Swiping the pager selects the tab with the same index.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        ColorStateList hover_color = getResources().getColorStateList(R.color.colorPrimary);
        ColorStateList normal_color = getResources().getColorStateList(R.color.gray_9);
        for (int i = 0; i < mClassTabList.size(); i++) {
            HomeServiceHallItemView fragment = HomeServiceHallItemView.newInstance(mClassTabList.get(i).getRESOURCE_ID());
            mClassViewList.add(fragment);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.home_fragment_tab_item);
            TextView tvTitle = (TextView) tab.getCustomView().findViewById(R.id.tab_item_title);
            // TabLayout selects the first tab it adds, but the selection listener is attached only
            // after the loop, so the first tab is given its selected look here; in both branches
            // the underline view is hidden.
            if (i == 0) {
                tvTitle.setTextColor(hover_color);
                tvTitle.setBackgroundResource(R.drawable.tab_trans_bg);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.GONE);
            } else {
                tvTitle.setTextColor(normal_color);
                tvTitle.setBackgroundResource(R.color.transparent);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.GONE);
            }
            tvTitle.setText(mClassTabList.get(i).getPROJECT_NAME());
            // The custom view's parent is the tab's own view; the index stored as its tag tells
            // the shared click handler which tab was touched.
            View ll = (View)tab.getCustomView().getParent();
            ll.setTag(i);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects the tab and moves the pager to it; for a tag of 2, tab 2 is selected
                    // and page 2 is shown.
                    int position = (Integer) v.getTag();
                    TabLayout.Tab tabAt = tabLayout.getTabAt(position);
                    if (tabAt != null) {
                        tabAt.select();
                    }
                    viewPager.setCurrentItem(position);
                }
            });
            tabLayout.addTab(tab);
        }
        // Attached after all tabs are added, so it reacts only to later changes of selection and
        // not to the automatic selection of the first tab.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tvTitle=(TextView) tab.getCustomView().findViewById(R.id.tab_item_title);
                tvTitle.setTextColor(hover_color);
                ((TextView) tab.getCustomView().findViewById(R.id.tab_item_title)).setBackgroundResource(R.drawable.tab_trans_bg);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.GONE);
                // Requests a new layout so the auto-height pager can measure again for the newly
                // selected page.
                viewPager.requestLayout();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tvTitle=(TextView) tab.getCustomView().findViewById(R.id.tab_item_title);
                tvTitle.setTextColor(normal_color);
                ((TextView) tab.getCustomView().findViewById(R.id.tab_item_title)).setBackgroundResource(R.color.transparent);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // A new adapter is set on each refresh, so the pager reads the new fragment list from
        // scratch.
        viewPager.setAdapter(new ServiceViewAdapter(getChildFragmentManager()));
        // The limit equals the page count, so no page is torn down while swiping; for example five
        // tabs give a limit of five.
        viewPager.setOffscreenPageLimit(mClassViewList.size());
        viewPager.requestLayout();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int setContentLayout() {
        return R.layout.home_servicehall_layout;
    }

    /**
     * Hands out the prebuilt fragments in mClassViewList instead of creating new ones in getItem.
     */
    public class ServiceViewAdapter extends FragmentPagerAdapter {

        public ServiceViewAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return mClassViewList.get(i);
        }

        @Override
        public int getCount() {
            return mClassViewList.size();
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter builds fragment tags from this id, so a new fragment at the
            // same position gets a new tag and is not matched with one from an earlier set.
            return mClassViewList.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            // Treats every existing page as gone whenever the data changes, so the pager asks for
            // the pages again.
            return POSITION_NONE;
        }
    }

    @Override
    public void getServiceHallTabSuccess(ServiceHallTab[] mData) {
        LoadlingDialog.hideDialogForLoading();
        // Builds a new list on each success: the two fixed tabs come first, then the server tabs
        // in the order received, so three server tabs give five tabs in all.
        mClassTabList =new ArrayList<>();
        ServiceHallTab commonServiceHallTab=new ServiceHallTab();
        commonServiceHallTab.setRESOURCE_ID("-1");
        commonServiceHallTab.setPROJECT_NAME("常用服务");
        ServiceHallTab collectionServiceHallTab=new ServiceHallTab();
        collectionServiceHallTab.setRESOURCE_ID("-2");
        collectionServiceHallTab.setPROJECT_NAME("我的收藏");
        mClassTabList.add(commonServiceHallTab);
        mClassTabList.add(collectionServiceHallTab);
        mClassTabList.addAll(Arrays.asList(mData));
        refreshTabData();
    }

    @Override
    public void getServiceHallTabFail(int code, String message) {
        // Only the loading dialog is hidden; the tabs already shown stay as they were.
        LoadlingDialog.hideDialogForLoading();
    }

    @Override
    public void getServiceHallListSuccess(ServiceHallEntity[] list) {

    }

    @Override
    public void getServiceHallListFail(int code, String message) {

    }

    //加载第一个tab信息
    private void getFirstTabInfo(){
        // The stored idNumber, or an empty string if none is saved, is sent to the presenter; the
        // reply arrives in getServiceHallTabSuccess or getServiceHallTabFail.
        String idnumber= PreferenceUtil.getString(getActivity(),"idNumber","");
        mServiceHallPresenter.getServiceHallTabList(idnumber);
    }
}
