/*
 * Builds the home page: a grid of the user's common apps with a fixed More cell at the end, an
 * unread-count line, and five cards placed as child fragments. BaseFragment calls initView,
 * obtainData and initEvent in that order. So the grid first shows only More, then the presenter
 * requests the common apps for the stored idNumber, and the success callback rebuilds the grid.
 * Taps are routed through MainActivity either to a tab or to a web view. Unread counts that arrive
 * before the view exists are held until it does.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.AppAndAdListEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceItemEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceTabAll;
import com.neusoft.edu.wecampus.tianda.model.entity.UnreadCountEntity;
import com.neusoft.edu.wecampus.tianda.presenter.ServicePresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IServiceView;
import com.neusoft.edu.wecampus.tianda.util.FastClickUtil;
import com.neusoft.edu.wecampus.tianda.util.PreferenceUtil;
import com.neusoft.edu.wecampus.tianda.util.StringUtils;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;
import com.neusoft.edu.wecampus.tianda.view.adapter.HomeAppAdapter;
import com.neusoft.edu.wecampus.tianda.view.fragment.base.BaseFragment;
import com.neusoft.edu.wecampus.tianda.view.widget.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 首页: 常用应用格子(末尾是"更多"), 下面是日历、通知、邮件、服务大厅、待办五张卡片
 */
public class HomeFragment extends BaseFragment implements IServiceView {

    private ServicePresenter mServicePresenter;
    private NoScrollGridView mAppGridView;
    private TextView mUnreadText;
    // 用户的常用应用(不含"更多")
    private List<ServiceItemEntity> mCommonApps = new ArrayList<>();
    // 格子中显示的列表(常用应用 + "更多")
    private List<ServiceItemEntity> mGridList = new ArrayList<>();
    /**
     * Holds the last unread counts received, so showNoticeCount can display them once the text
     * view exists.
     */
    private UnreadCountEntity mUnreadCountEntity;

    public static HomeFragment newInstance(String title) {
        HomeFragment homeFragment = new HomeFragment();
        Bundle args = new Bundle();
        // initView reads the key agrs1 back with the same spelling, so both places must change
        // together.
        args.putString("agrs1", title);
        homeFragment.setArguments(args);
        return homeFragment;
    }

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        // Created first because obtainData and refreshData both go through the presenter.
        // refreshData uses its null state to tell whether the view exists yet.
        mServicePresenter = new ServicePresenter(this);
        Bundle args = getArguments();
        if (args != null) {
            ((TextView) findViewById(R.id.home_title_text)).setText(args.getString("agrs1"));
        }
        mUnreadText = (TextView) findViewById(R.id.home_unread_text);
        mAppGridView = (NoScrollGridView) findViewById(R.id.home_app_grid);
        // On first creation mCommonApps is still empty here, so the grid holds only the More cell
        // until the request returns.
        refreshAppGrid();
        // Shows counts that came through refreshNoticeCountInfo before the view was created.
        showNoticeCount();

        // 五张卡片作为子 Fragment 放进各自的容器
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The calendar card gets today's date formatted as yyyy-MM-dd. The cards live in this
        // fragment's child manager, so they follow its lifecycle. commitAllowingStateLoss does not
        // throw if the state has already been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.home_calendar_fl, new HomeCalendarView(getContext(), (MainActivity) getActivity(), this, today))
                .replace(R.id.home_news_fl, HomeNewsView.newInstance())
                .replace(R.id.home_message_fl, HomeMessageView.newInstance())
                .replace(R.id.home_servicehall_fl, HomeServiceHallView.newInstance())
                .replace(R.id.home_todo_fl, HomeTodoView.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    protected void obtainData() {
        loadCommonApps();
    }

    @Override
    protected void initEvent() {
        mAppGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rapid repeat taps are ignored, and so is any position beyond the current list,
                // which is replaced whenever the grid is rebuilt.
                if (FastClickUtil.isTooFast() || mGridList.size() <= position) {
                    return;
                }
                MainActivity activity = (MainActivity) getActivity();
                ServiceItemEntity entity = mGridList.get(position);
                // -100 is the id that refreshAppGrid gives the More cell, so the two values must
                // match.
                if ("-100".equals(entity.getaPP_ID())) {
                    // 更多: 打开服务页
                    activity.onTabSelected(3);
                } else if (!StringUtils.isEmpty(entity.getaPP_NAME())) {
                    // An entry with an app name opens its url. An entry without one falls back to
                    // its link name and link URL. An entry with neither does nothing.
                    activity.showWebViewFragment(entity.getaPP_NAME(), entity.getuRL());
                } else if (!StringUtils.isEmpty(entity.getlINK_NAME())) {
                    activity.showWebViewFragment(entity.getlINK_NAME(), entity.getlINK_URL());
                }
            }
        });
    }

    private void loadCommonApps() {
        // An empty string is sent if no idNumber has been stored.
        String idNumber = PreferenceUtil.getString(getActivity(), "idNumber", "");
        mServicePresenter.getCollecitonService(idNumber);
    }

    /**
     * 服务页保存常用应用后重新加载首页常用应用
     */
    public void refreshData() {
        // 视图尚未创建时, 首次加载会取到最新数据
        if (mServicePresenter != null) {
            loadCommonApps();
        }
    }

    /**
     * 显示未读数; 视图尚未创建时先保存, 创建后再显示
     */
    public void refreshNoticeCountInfo(UnreadCountEntity entity) {
        mUnreadCountEntity = entity;
        showNoticeCount();
    }

    private void showNoticeCount() {
        // Returns without output until the text view and the counts both exist and the fragment is
        // attached, because getString needs an attached fragment.
        if (mUnreadText == null || mUnreadCountEntity == null || !isAdded()) {
            return;
        }
        mUnreadText.setText(getString(R.string.home_unread_count, mUnreadCountEntity.getSYS_NUM(),
                mUnreadCountEntity.getTODO_NUM(), mUnreadCountEntity.getNUM()));
    }

    private void refreshAppGrid() {
        // mCommonApps is copied so that appending More never adds it to the common apps. For
        // example, three common apps give four cells, with More at index 3. A new adapter is set
        // on every rebuild.
        mGridList = new ArrayList<>(mCommonApps);
        ServiceItemEntity more = new ServiceItemEntity();
        more.setaPP_ID("-100");
        more.setaPP_NAME(getString(R.string.home_app_more));
        mGridList.add(more);
        mAppGridView.setAdapter(new HomeAppAdapter(getContext(), mGridList));
    }

    @Override
    public void getCollecitonServiceSuccess(ServiceItemEntity[] list) {
        // Arrays.asList is wrapped in an ArrayList so the list no longer depends on the array
        // passed in.
        mCommonApps = new ArrayList<>(Arrays.asList(list));
        refreshAppGrid();
    }

    @Override
    public void getCollecitonServiceFail(int code, String msg) {
        // 失败时保留已显示的常用应用(格子已在 initView 中建好)
    }

    /**
     * This and the remaining IServiceView callbacks have empty bodies, so their results change
     * nothing on this page.
     */
    @Override
    public void getAllServiceTabSuccess(ServiceTabAll[] tabList) {
    }

    @Override
    public void getAllServiceTabFail(int code, String msg) {
    }

    @Override
    public void getRecommendServiceSuccess(ServiceItemEntity[] list) {
    }

    @Override
    public void getRecommendServiceFail(int code, String msg) {
    }

    @Override
    public void getHotLinkServiceSuccess(ServiceItemEntity[] list) {
    }

    @Override
    public void getHotLinkServiceFail(int code, String msg) {
    }

    @Override
    public void getAdListSuccess(AppAndAdListEntity.AdListBean[] adListBean) {
    }

    @Override
    public void getAdListFail(int code, String msg) {
    }

    @Override
    public void setCommonListSuccess(String s) {
    }

    @Override
    public void setCommonListFail(int code, String msg) {
    }
}
