/*
 * Shows at most three messages of one mail category on a home page card, and opens a web page when
 * a message or the more link is tapped. The category comes from the "type" argument, which
 * newInstance stores and initView reads into resourceId; "10001", "10002" and any other value each
 * pick their own presenter request, detail page and more page. obtainData and refreshByParent
 * start a MessagePresenter request, and the presenter is given this fragment as its IMessageView.
 * getMessageListSuccess or getMessageListFail then redraws the card through refreshListData and
 * hides the loading dialog.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.MessageEntity;
import com.neusoft.edu.wecampus.tianda.presenter.MessagePresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IMessageView;
import com.neusoft.edu.wecampus.tianda.util.FastClickUtil;
import com.neusoft.edu.wecampus.tianda.util.PreferenceUtil;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;
import com.neusoft.edu.wecampus.tianda.view.adapter.HomeMessageAdapter;
import com.neusoft.edu.wecampus.tianda.view.fragment.base.BaseFragment;
import com.neusoft.edu.wecampus.tianda.view.widget.NoScrollListView;
import com.neusoft.edu.wecampus.tianda.view.widget.loadlayout.LoadlingDialog;

import java.util.ArrayList;
import java.util.List;

public class HomeMessageItemView extends BaseFragment implements IMessageView {

    private NoScrollListView mGridView;
    private HomeMessageAdapter mAdapter;
    /**
     * Starts empty, so a failure before any success shows the no-data panel; after a success it
     * holds at most three entries.
     */
    private List<MessageEntity> mListData = new ArrayList<>();

    private MessagePresenter mMessagePresenter;
    private String resourceId;

    // 分页变量
    private int pageNum = 1;
    private int totalCount = 0;
    private boolean parentFresh = false;

    /**
     * Puts the tab id under the "type" key, the same key initView reads back into resourceId.
     */
    public static HomeMessageItemView newInstance(String tabId) {
        HomeMessageItemView itemView = new HomeMessageItemView();
        Bundle args = new Bundle();
        args.putString("type", tabId);
        itemView.setArguments(args);
        return itemView;
    }

    /**
     * Chooses between the list and the no-data panel by whether mListData has entries. When it
     * does, this binds a new adapter over the current list, because getMessageListSuccess replaces
     * the list object rather than refilling the old one.
     */
    private void refreshListData() {

        if (mListData != null && mListData.size() > 0) {
            // 有数据
            findViewById(R.id.no_data_rl).setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);

            mAdapter = new HomeMessageAdapter(getContext(), mListData, resourceId);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (FastClickUtil.isTooFast()) {
                        return;
                    }
                    // Ignores a position past the end of the held list, for example a stale row
                    // after the list shrank from three entries to fewer.
                    if (mListData == null || mListData.size() <= position) {
                        return;
                    }
                    // The "10001" category builds its detail page from getrOAEMAIL_ID, and the
                    // other two categories build theirs from getrESOURCE_ID. Each title comes from
                    // the matching message_tab string.
                    if (resourceId.equals("10001")) {
                        ((MainActivity) (getActivity())).showWebViewFragment(getString(R.string.message_tab_1), "https://portal.example/tp_up/view?m=up&hideheader=true&hidemenu=true&hidefooter=true#act=apps/oaemail&m=oaemail&pt=ad&ptc=e&code="+mListData.get(position).getrOAEMAIL_ID());


                    } else if (resourceId.equals("10002")) {
                        ((MainActivity) (getActivity())).showWebViewFragment(getString(R.string.message_tab_2), "https://portal.example/tp_up/view?m=up&hideheader=true&hidemenu=true&hidefooter=true#act=apps/oaemail/sendmail&m=oaemail&pt=sd&ptc=e&code="+mListData.get(position).getrESOURCE_ID());


                    } else{
                        ((MainActivity) (getActivity())).showWebViewFragment(getString(R.string.message_tab_3), "https://portal.example/tp_up/view?m=up&hideheader=true&hidemenu=true&hidefooter=true#act=apps/oaemail/draft&m=oaemail&pt=dd&ptc=e&code="+mListData.get(position).getrESOURCE_ID());


                    }
                }
            });
        } else {
            // 无数据
            findViewById(R.id.no_data_rl).setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the stored idNumber, userUid and unitUid, each empty when absent, and starts the
     * request for this category; only the "10002" request also sends unitUid. Results arrive later
     * through getMessageListSuccess or getMessageListFail, not as a return value.
     */
    private void initData(boolean isRefresh, int page, boolean showLoading) {
        String idNumber = PreferenceUtil.getString(getActivity(),"idNumber","");
        String userUid = PreferenceUtil.getString(getActivity(), "userUid", "");
        String unitUid = PreferenceUtil.getString(getActivity(), "unitUid", "");
        if (resourceId.equals("10001")) {
            mMessagePresenter.getInboxHome(idNumber, userUid);
        } else if (resourceId.equals("10002")) {
            mMessagePresenter.getSendBoxHome(idNumber, userUid,unitUid);
        } else{
            mMessagePresenter.getDraftHome(idNumber, userUid);
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_home_message_item;
    }

    // 来自父页面的刷新
    public void refreshByParent() {
        // Lets the enclosing page reload this card: pageNum goes back to 1 and the same request as
        // obtainData is sent.
        pageNum = 1;
        initData(false, 1, false);
    }

    @Override
    protected void initView() {
        // Every load and every click handler compares resourceId with the category ids, so it is
        // read here from the arguments written by newInstance.
        Bundle bundle = getArguments();
        if (bundle != null) {
            resourceId = bundle.getString("type");
        }

        mMessagePresenter = new MessagePresenter(this);
        mGridView = (NoScrollListView) findViewById(R.id.class_gridView);

        // Binds an adapter over the initial empty list so the view has one before the first
        // response arrives; refreshListData later replaces both the adapter and the click
        // listener.
        mAdapter = new HomeMessageAdapter(getContext(), mListData, resourceId);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (FastClickUtil.isTooFast()) {
                    return;
                }
                if (mListData == null || mListData.size() <= position) {
                    return;
                }

                if (resourceId.equals("10001")) {
                    ((MainActivity) (getActivity())).showWebViewFragment(getString(R.string.message_tab_1), "https://portal.example/tp_up/view?m=up&hideheader=true&hidemenu=true&hidefooter=true#act=apps/oaemail&m=oaemail&pt=ad&ptc=e&code="+mListData.get(position).getrOAEMAIL_ID());


                } else if (resourceId.equals("10002")) {
                    ((MainActivity) (getActivity())).showWebViewFragment(getString(R.string.message_tab_2), "https://portal.example/tp_up/view?m=up&hideheader=true&hidemenu=true&hidefooter=true#act=apps/oaemail/sendmail&m=oaemail&pt=sd&ptc=e&code="+mListData.get(position).getrESOURCE_ID());


                } else{
                    ((MainActivity) (getActivity())).showWebViewFragment(getString(R.string.message_tab_3), "https://portal.example/tp_up/view?m=up&hideheader=true&hidemenu=true&hidefooter=true#act=apps/oaemail/draft&m=oaemail&pt=dd&ptc=e&code="+mListData.get(position).getrESOURCE_ID());


                }
            }
        });
    }

    @Override
    protected void obtainData() {
        // The first load sends the same request as refreshByParent; both callbacks hide the
        // loading dialog.
        initData(true, pageNum, false);
    }

    @Override
    protected void initEvent() {
        ((TextView) findViewById(R.id.news_more_tv)).setText(R.string.more_message);
        // The more link opens the full mail page; "10002" and the else branch each add their own
        // tab value to the page address.
        findViewById(R.id.more_data_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(resourceId.equals("10001")){
                    ((MainActivity) (getActivity())).showWebViewFragment(getString(R.string.xxcl), "https://portal.example/tp_up/view?m=up&hideheader=true&hidemenu=true&hidefooter=true#act=up/appletPage/oaemail");


                } else if(resourceId.equals("10002")){
                    ((MainActivity) (getActivity())).showWebViewFragment(getString(R.string.xxcl), "https://portal.example/tp_up/view?m=up&hideheader=true&hidemenu=true&hidefooter=true#tab=send&act=up/appletPage/oaemail");


                } else{
                    ((MainActivity) (getActivity())).showWebViewFragment(getString(R.string.xxcl), "https://portal.example/tp_up/view?m=up&hideheader=true&hidemenu=true&hidefooter=true#tab=draft&act=up/appletPage/oaemail");


                }
            }
        });
    }

    @Override
    public void getMessageListSuccess(List<MessageEntity> data) {
        // Copies the references into a fresh list, so later structural changes to the presenter's
        // list do not reach the card.
        mListData = new ArrayList<>();
        mListData.addAll(data);
        // 主页消息卡片最多显示三条消息
        if (mListData.size() > 3) {
            // subList keeps indices 0 to 2. A response of 5 messages shows the first 3, and
            // positions 3 and 4 never reach the click handler.
            mListData = mListData.subList(0, 3);
        }
        refreshListData();
        LoadlingDialog.hideDialogForLoading();
    }

    @Override
    public void getMessageListFail(int errorCode, String message) {
        // On failure the list is left as it was, so the card keeps the previous messages or, if
        // none ever arrived, shows the no-data panel.
        refreshListData();
        LoadlingDialog.hideDialogForLoading();
    }
}
