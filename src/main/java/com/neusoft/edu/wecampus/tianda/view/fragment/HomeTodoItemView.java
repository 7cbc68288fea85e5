/*
 * Shows up to three to-do entries for one tab, chosen by the resource id given to newInstance. The
 * id "10001" loads one list through getDBSXList, and any other id loads another through
 * getZBSXList. The presenter replies through getTodoListSuccess or getTodoListFail, which redraw
 * either the list or the empty-data area. Tapping an entry or the "more" row opens a web page in
 * MainActivity, and whether the id is "10001" decides which page opens and which ids go into it.
 * initView must run before obtainData, because it reads the id and creates the presenter.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.TodoInfoEntity;
import com.neusoft.edu.wecampus.tianda.presenter.TodoPresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.ITodoView;
import com.neusoft.edu.wecampus.tianda.util.FastClickUtil;
import com.neusoft.edu.wecampus.tianda.util.PreferenceUtil;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;
import com.neusoft.edu.wecampus.tianda.view.adapter.HomeTodoAdapter;
import com.neusoft.edu.wecampus.tianda.view.fragment.base.BaseFragment;
import com.neusoft.edu.wecampus.tianda.view.widget.NoScrollListView;
import com.neusoft.edu.wecampus.tianda.view.widget.loadlayout.LoadlingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTodoItemView extends BaseFragment implements ITodoView {

    /**
     * Read from the "type" argument in initView; it must be set before any load or tap, because
     * every branch compares it with "10001".
     */
    private String resourceId;

    private HomeTodoAdapter mAdapter;

    private TodoPresenter mTodoPresenter;

    /**
     * Replaced rather than cleared by each successful load, so an adapter built earlier still
     * holds the previous list.
     */
    private List<TodoInfoEntity> mListData = new ArrayList<TodoInfoEntity>();

    private NoScrollListView mGridView;

    /**
     * Reset to 1 by refreshByParent and passed to initData.
     */
    private int pageNum=1;

    private int totalCount=0;

    private boolean parentFresh=false;

    public HomeTodoItemView() {
    }

    /**
     * The resource id travels in the argument bundle under the key "type", which initView reads
     * back.
     */
    public static HomeTodoItemView newInstance(String resource_id) {
        HomeTodoItemView fragment = new HomeTodoItemView();
        Bundle args = new Bundle();
        args.putString("type", resource_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        Bundle bundle=getArguments();
        if(bundle!=null) {
            resourceId = bundle.getString("type");
        }
        // The presenter gets this fragment as its view, so list results come back through the
        // ITodoView callbacks below.
        mTodoPresenter=new TodoPresenter(this);

        mGridView=(NoScrollListView) findViewById(R.id.class_gridView);
        mAdapter=new HomeTodoAdapter(getContext(),mListData);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps that FastClickUtil reports as too fast are dropped before any page opens.
                if (FastClickUtil.isTooFast()) {
                    return;
                }

                // A position beyond the end of the current list is ignored.
                if(mListData!=null&&mListData.size()>position) {
                    // For "10001" the page gets the entry's service, task and process-instance
                    // ids; any other id opens an application view that gets the service id and the
                    // value from getpROC_INST_ID.
                    if (resourceId.equals("10001")){
                        ((MainActivity)getActivity()).showWebViewFragment(getString(R.string.todo_tab_1), "https://ehall.campus.example/tp_fp/view?m=fp&hideheader=true&hidemenu=true&hidefooter=true#service_id="
                                + mListData.get(position).getsERVICE_ID() + "&task_id="
                                +mListData.get(position).gettASK_ID()+ "&procinst_id="
                                +mListData.get(position).getpROCINST_ID()+ "&pt=undone&from=myservicecapplyNew&act=fp/taskcenter/todo");
                    }
                    else
                    {
                        ((MainActivity)getActivity()).showWebViewFragment(getString(R.string.todo_tab_2), "https://ehall.campus.example/tp_fp/view?m=fp&hideheader=true&hidemenu=true&hidefooter=true#service_id="
                                + mListData.get(position).getsERVICE_ID() + "&procinst_id="
                                +mListData.get(position).getpROC_INST_ID()+ "&act=fp/myserviceapply/view");
                    }

                }
            }
        });
    }

    @Override
    protected void obtainData() {
        // Starts the first list request when the fragment loads its data.
        initData(true, pageNum, false);
    }

    @Override
    protected void initEvent() {
        ((TextView)findViewById(R.id.news_more_tv)).setText(R.string.more_todo);
        findViewById(R.id.more_data_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "more" row opens the full list page that matches this tab's kind, again
                // chosen by whether the id is "10001".
                if (resourceId.equals("10001")) {
                    ((MainActivity)getActivity()).showWebViewFragment(getString(R.string.todo_tab_1),"https://ehall.campus.example/tp_fp/view?m=fp&hideheader=true&hidemenu=true&hidefooter=true#act=fp/taskcenter/tasktodoNew");
                }
                else
                {
                    ((MainActivity)getActivity()).showWebViewFragment(getString(R.string.todo_tab_2),"https://ehall.campus.example/tp_fp/view?m=fp&hideheader=true&hidemenu=true&hidefooter=true#act=fp/myserviceapply/indexNew");
                }
            }
        });
    }

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_home_message_item;
    }

    /**
     * Sends the stored idNumber, or an empty string if none is saved, to the presenter; "10001"
     * calls getDBSXList and any other id calls getZBSXList.
     */
    private void initData(boolean isAddFoot,final int pageNum, final boolean isRefresh){
        String idnumber= PreferenceUtil.getString(getActivity(),"idNumber","");
        if (resourceId.equals("10001")){
            mTodoPresenter.getDBSXList(idnumber);
        }
        else
        {
            mTodoPresenter.getZBSXList(idnumber);
        }

    }

    /**
     * Lets a parent reload this tab: pageNum is set back to 1 and the list is requested again.
     */
    public void refreshByParent() {
        pageNum=1;
        initData(false,pageNum,false);
    }

    /**
     * A new adapter and a new click listener are set because each load replaces mListData; when
     * the list is null or empty, the empty-data area is shown and the list is hidden.
     */
    private void refreshListData(){
        if(mListData!=null&&mListData.size()>0) {
            findViewById(R.id.no_data_rl).setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            mAdapter = new HomeTodoAdapter(getContext(), mListData);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (FastClickUtil.isTooFast()) {
                        return;
                    }

                    if (mListData != null && mListData.size() > position) {
                        if (resourceId.equals("10001")) {
                            ((MainActivity) getActivity()).showWebViewFragment(getString(R.string.todo_tab_1), "https://ehall.campus.example/tp_fp/view?m=fp&hideheader=true&hidemenu=true&hidefooter=true#service_id="
                                    + mListData.get(position).getsERVICE_ID() + "&task_id="
                                    + mListData.get(position).gettASK_ID() + "&procinst_id="
                                    + mListData.get(position).getpROCINST_ID() + "&pt=undone&from=myservicecapplyNew&act=fp/taskcenter/todo");
                        } else {
                            ((MainActivity) getActivity()).showWebViewFragment(getString(R.string.todo_tab_2), "https://ehall.campus.example/tp_fp/view?m=fp&hideheader=true&hidemenu=true&hidefooter=true#service_id="
                                    + mListData.get(position).getsERVICE_ID() + "&procinst_id="
                                    + mListData.get(position).getpROC_INST_ID() + "&act=fp/myserviceapply/view");
                        }
                    }
                }
            });
        }
        else
        {
            findViewById(R.id.no_data_rl).setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void getTodoListSuccess(TodoInfoEntity[] mData) {
        // Copies the response into a new list and keeps at most the first three entries; a
        // response of five entries keeps indexes 0 to 2.
        mListData=new ArrayList<>();
        mListData.addAll(Arrays.asList(mData));
        if (mListData.size()>3)
            mListData=mListData.subList(0,3);
        refreshListData();
        LoadlingDialog.hideDialogForLoading();
    }

    @Override
    public void getTodoListFail(int code, String message) {
        // On failure the view is redrawn from whatever mListData already holds, so earlier entries
        // stay on screen, or the empty-data area appears if there were none.
        refreshListData();
        LoadlingDialog.hideDialogForLoading();
    }

}
