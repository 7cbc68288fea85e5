/*
 * Builds the home page message card as a tab strip over a pager, with one HomeMessageItemView
 * child fragment per category. obtainData calls getFirstTabInfo, which fills mClassTabList with
 * three fixed entries and then calls refreshTabData. That method clears the old tabs, child
 * fragments and page listeners, creates one child fragment and custom tab view per entry, and sets
 * a new ServiceViewAdapter that serves pages from mClassViewList. Tab and page stay in step
 * through the page-change listener and the tab click handlers, while the selection listener
 * recolors titles with the colors loaded in initView.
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
import com.neusoft.edu.wecampus.tianda.model.entity.NoticeMenuEntity;
import com.neusoft.edu.wecampus.tianda.view.fragment.base.BaseFragment;
import com.neusoft.edu.wecampus.tianda.view.widget.AutoHeightViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeMessageView extends BaseFragment {

    private List<NoticeMenuEntity> mClassTabList;
    /**
     * Child fragments in tab order, so index i is both page i and tab i.
     */
    private List<HomeMessageItemView> mClassViewList = new ArrayList<>();
    /**
     * Selected and unselected title colors, loaded in initView and used by the tab selection
     * listener.
     */
    ColorStateList hover_color;
    ColorStateList normal_color;
    private TextView mNewsMoreTv;
    private TabLayout tabLayout;
    private AutoHeightViewPager viewPager;

    public static HomeMessageView newInstance() {
        HomeMessageView fragment = new HomeMessageView();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentLayout() {
        return R.layout.home_message_layout;
    }

    @Override
    protected void initView() {
        Resources r = getResources();
        hover_color = r.getColorStateList(R.color.colorPrimary);
        normal_color = r.getColorStateList(R.color.gray_9);
        tabLayout = (TabLayout) findViewById(R.id.tableLayout);
        viewPager = (AutoHeightViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void obtainData() {
        getFirstTabInfo();
    }

    /**
     * 刷新tab内容
     */
    public void refreshTabData() {
        // Replaced before the adapter is set at the end, because ServiceViewAdapter reads this
        // list directly for its count and its pages.
        mClassViewList = new ArrayList<>();
        tabLayout.removeAllTabs();
        viewPager.removeAllViews();
        // Removes the previously attached child fragments so that only the new instances built
        // below remain in the child manager.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (transaction != null) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (!fragments.isEmpty()) {
                int i = 0;
                while (i < fragments.size()) {
                    Fragment fragment = fragments.get(i);
                    if (fragment != null) {
                        transaction.remove(fragment).commitNowAllowingStateLoss();
                    }
                    i += 1;
                }
            }
        }
        // Clearing first keeps repeated refreshes from stacking listeners; the listener added here
        // makes a swipe in the pager select the matching tab.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        ColorStateList r_hover = getResources().getColorStateList(R.color.colorPrimary);
        ColorStateList r_normal = getResources().getColorStateList(R.color.gray_9);
        for (int i = 0; i < mClassTabList.size(); i++) {
            HomeMessageItemView messageView = HomeMessageItemView.newInstance(mClassTabList.get(i).getrESOURCE_ID());
            mClassViewList.add(messageView);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.home_fragment_tab_item);

            TextView view = (TextView) tab.getCustomView().findViewById(R.id.tab_item_title);

            // The selection listener is attached only after this loop, so each tab's starting look
            // is set here: the first tab as selected, the rest as plain.
            if (i == 0) {
                view.setTextColor(r_hover);
                view.setBackgroundResource(R.drawable.tab_trans_bg);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.GONE);
            } else {
                view.setTextColor(r_normal);
                view.setBackgroundResource(R.color.transparent);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.GONE);
            }
            view.setText(mClassTabList.get(i).gettYPE_NAME());
            // The click handler goes on the tab's parent view, tagged with its index. It both
            // selects the tab and moves the pager, so tapping tab 2 shows page 2.
            View v = (View) tab.getCustomView().getParent();
            v.setTag(i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = (int) v.getTag();
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null) {
                        tab.select();
                    }
                    viewPager.setCurrentItem(i);
                }
            });
            tabLayout.addTab(tab);
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tab_item_title)).setTextColor(hover_color);
                ((TextView) tab.getCustomView().findViewById(R.id.tab_item_title)).setBackgroundResource(R.drawable.tab_trans_bg);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.GONE);
                viewPager.requestLayout();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tab_item_title)).setTextColor(normal_color);
                ((TextView) tab.getCustomView().findViewById(R.id.tab_item_title)).setBackgroundResource(R.color.transparent);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // A new adapter on every refresh; with POSITION_NONE and per-instance item ids, the pager
        // does not pick up fragments from an earlier build.
        viewPager.setAdapter(new ServiceViewAdapter(getChildFragmentManager()));
        // A limit equal to the page count, three here, keeps every category page alive, so each
        // page loads its messages without being shown first.
        viewPager.setOffscreenPageLimit(mClassViewList.size());
        viewPager.requestLayout();
    }

    private void getFirstTabInfo() {
        // Three fixed categories whose ids "10001", "10002" and "10003" are the values
        // HomeMessageItemView compares; "10003" takes that class's else branches.
        mClassTabList = new ArrayList<>();
        NoticeMenuEntity entity = new NoticeMenuEntity();
        entity.setrESOURCE_ID("10001");
        entity.settYPE_NAME(getString(R.string.message_tab_1));

        NoticeMenuEntity entity1 = new NoticeMenuEntity();
        entity1.setrESOURCE_ID("10002");
        entity1.settYPE_NAME(getString(R.string.message_tab_2));

        NoticeMenuEntity entity2 = new NoticeMenuEntity();
        entity2.setrESOURCE_ID("10003");
        entity2.settYPE_NAME(getString(R.string.message_tab_3));
        mClassTabList.add(entity);
        mClassTabList.add(entity1);
        mClassTabList.add(entity2);
        // 重新刷新一次tab页内容
        refreshTabData();
    }

    @Override
    protected void initEvent() {
    }

    /**
     * Pager adapter over mClassViewList, which it reads on every call, so it reflects whatever
     * list refreshTabData built last.
     */
    public class ServiceViewAdapter extends FragmentPagerAdapter {

        public ServiceViewAdapter(FragmentManager fm) {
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
            // FragmentPagerAdapter tags attached fragments by this id. Using the instance hash
            // gives a fragment from a new refresh a new tag, instead of matching the old page at
            // the same position.
            return mClassViewList.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed whenever the pager checks, so existing pages are
            // rebuilt rather than kept at their old positions.
            return POSITION_NONE;
        }

    }
}
