/*
 * Hosts two to-do tabs built locally instead of fetched from the server, with resource ids "10001"
 * and "10002" and titles taken from string resources. obtainData calls getFirstTabInfo, which
 * fills the tab list and calls refreshTabData. That method drops the old child fragments, creates
 * one HomeTodoItemView and one custom tab header per tab, and connects tabs and pager through
 * ServiceViewAdapter. Each item fragment then loads its own list from the id it receives. initView
 * must run first, because refreshTabData uses the tab layout and pager that it looks up.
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

public class HomeTodoView extends BaseFragment {

    private TabLayout tabLayout;

    private AutoHeightViewPager viewPager;

    private TextView mNewsMoreTv;

    /**
     * Filled only by getFirstTabInfo, which always puts exactly two entries in it.
     */
    private List<NoticeMenuEntity> mClassTabList;

    /**
     * Page fragments in tab order; the adapter reads this list by index.
     */
    private List<HomeTodoItemView> mClassViewList=new ArrayList<>();

    public HomeTodoView() {
    }

    public static HomeTodoView newInstance() {
        HomeTodoView fragment = new HomeTodoView();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Selected-title color loaded in initView; refreshTabData declares locals with the same name
     * and its listeners use those.
     */
    ColorStateList hover_color;

    ColorStateList normal_color;

    @Override
    protected void initView() {
        Resources resource = getResources();
        hover_color = resource.getColorStateList(R.color.colorPrimary);
        normal_color = resource.getColorStateList(R.color.gray_9);

        tabLayout=(TabLayout)findViewById(R.id.tableLayout);
        viewPager=(AutoHeightViewPager)findViewById(R.id.viewPager);
    }

    @Override
    protected void obtainData() {
        getFirstTabInfo();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected int setContentLayout() {
        return R.layout.home_message_layout;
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
            // same position gets a new tag.
            return mClassViewList.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            // Treats every existing page as gone whenever the data changes, so the pager asks for
            // the pages again.
            return POSITION_NONE;
        }
    }

    //加载第一个tab信息
    private void getFirstTabInfo(){
        // HomeTodoItemView compares its id with "10001" to choose its request, so the first tab
        // loads one list and the second, as any other id would, loads the other.
        mClassTabList = new ArrayList<>();
        NoticeMenuEntity todoEntity=new NoticeMenuEntity();
        todoEntity.setrESOURCE_ID("10001");
        todoEntity.settYPE_NAME(getString(R.string.todo_tab_1));
        NoticeMenuEntity hasDoneEntity=new NoticeMenuEntity();
        hasDoneEntity.setrESOURCE_ID("10002");
        hasDoneEntity.settYPE_NAME(getString(R.string.todo_tab_2));
        mClassTabList.add(todoEntity);
        mClassTabList.add(hasDoneEntity);
        refreshTabData();
    }

    /**
     * Rebuilds the tab strip and the pager from mClassTabList; every call replaces the item
     * fragments with new ones.
     */
    public void refreshTabData(){
        mClassViewList=new ArrayList<HomeTodoItemView>();
        tabLayout.removeAllTabs();
        viewPager.removeAllViews();
        // Removes every fragment the child manager holds and commits at once, so the removals
        // finish before the new adapter attaches pages.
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
        // Swiping the pager selects the tab with the same index.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        ColorStateList hover_color = getResources().getColorStateList(R.color.colorPrimary);
        ColorStateList normal_color = getResources().getColorStateList(R.color.gray_9);
        for (int i = 0; i < mClassTabList.size(); i++) {
            HomeTodoItemView fragment = HomeTodoItemView.newInstance(mClassTabList.get(i).getrESOURCE_ID());
            mClassViewList.add(fragment);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.home_fragment_tab_item);
            TextView tvTitle = (TextView) tab.getCustomView().findViewById(R.id.tab_item_title);
            // The selection listener is attached only after the loop, so the first tab, which
            // TabLayout selects on adding, is given its selected look here; the underline is
            // hidden in both branches.
            if (i == 0) {
                tvTitle.setTextColor(hover_color);
                tvTitle.setBackgroundResource(R.drawable.tab_trans_bg);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.GONE);
            } else {
                tvTitle.setTextColor(normal_color);
                tvTitle.setBackgroundResource(R.color.transparent);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.GONE);
            }
            tvTitle.setText(mClassTabList.get(i).gettYPE_NAME());
            // The custom view's parent is the tab's own view; its tag holds the index that the
            // click handler reads back.
            View ll = (View)tab.getCustomView().getParent();
            ll.setTag(i);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        // Attached after the tabs are added, so only later changes of selection restyle the
        // titles.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tvTitle=(TextView) tab.getCustomView().findViewById(R.id.tab_item_title);
                tvTitle.setTextColor(hover_color);
                ((TextView) tab.getCustomView().findViewById(R.id.tab_item_title)).setBackgroundResource(R.drawable.tab_trans_bg);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.GONE);
                // Requests a new layout so the auto-height pager can measure again for the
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
        viewPager.setAdapter(new ServiceViewAdapter(getChildFragmentManager()));
        // The limit equals the page count, two here, so neither page is torn down while swiping.
        viewPager.setOffscreenPageLimit(mClassViewList.size());
        viewPager.requestLayout();
    }
}
