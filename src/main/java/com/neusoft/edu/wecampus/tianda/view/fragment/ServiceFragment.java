/*
 * Shows the campus service catalogue as a vertical list of sections, each a titled grid of app and
 * link icons, with a row of tabs that scrolls the list and follows it. Four presenter requests
 * fill the data; each success or failure callback counts down a CountDownLatch, and a background
 * thread waiting on it then builds the shared pagers list on the UI thread. That list starts with
 * the collection section at index 0, followed by the recommended, hot link and category sections,
 * with an empty spacer entry last and empty sections other than the collection dropped. Both
 * adapters read pagers and the isEdit flag straight from the fragment, so changes take effect
 * through notifyDataSetChanged or a rebuilt adapter. In edit mode the user adds apps to or removes
 * them from section 0 against a backup in pagersBeifen, and saving sends the comma-joined app IDs
 * to the presenter and reloads everything on success.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.AppAndAdListEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceIcon;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceItemEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceTabAll;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceTabEntity;
import com.neusoft.edu.wecampus.tianda.presenter.ServicePresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IServiceView;
import com.neusoft.edu.wecampus.tianda.util.CommonUtil;
import com.neusoft.edu.wecampus.tianda.util.PreferenceUtil;
import com.neusoft.edu.wecampus.tianda.util.StringUtils;
import com.neusoft.edu.wecampus.tianda.util.ToastUtil;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;
import com.neusoft.edu.wecampus.tianda.view.fragment.base.BaseFragment;
import com.neusoft.edu.wecampus.tianda.view.widget.BaseDialog;
import com.neusoft.edu.wecampus.tianda.view.widget.loadlayout.LoadlingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ServiceFragment extends BaseFragment implements IServiceView, AbsListView.OnScrollListener {

    private static final String TAG = "ServiceFragment";
    /**
     * Created with a count of four in requestBaseData; each of the four requests counts it down
     * once from either its success or its failure callback, and the waiting thread goes on only
     * after all four have reported.
     */
    private CountDownLatch latch;
    /**
     * Sections shown by the list and the tabs, in display order; after loading, index 0 is the
     * collection and the last entry is the spacer, which has no tab. The field is replaced rather
     * than cleared on reload, cancel and failed save, so code reads it afresh each time.
     */
    List<ServiceTabEntity> pagers;
    /**
     * Copy of pagers taken when edit mode starts; used to tell whether section 0 changed and to
     * restore pagers on cancel or a failed save.
     */
    List<ServiceTabEntity> pagersBeifen;
    private ServiceListAdapter mListViewAdapter;
    /**
     * True while the collection is being edited; both adapters read it on every getView to pick
     * icons and click behaviour.
     */
    private boolean isEdit = false;
    private MainActivity activity;
    /**
     * Index of the first visible list row, kept current by onScroll; list rows and tabs share
     * indices, so it also names the tab to select.
     */
    private int firstVisibleItem;
    ListView mListView;
    TabLayout tabLayout;
    private ServicePresenter mServicePresenter;

    /**
     * These three entities are reused across reloads: their callbacks rewrite name, resource ID
     * and list in place, and handleBaseRequestsComplete inserts these same objects at indices 0 to
     * 2.
     */
    private ServiceTabEntity collectionEntity = new ServiceTabEntity();
    private ServiceTabEntity recommendEntity = new ServiceTabEntity();
    private ServiceTabEntity hotLinkEntity = new ServiceTabEntity();
    /**
     * Synchronized list that records the name of each base-data callback as it runs.
     */
    private List<String> results = Collections.synchronizedList(new ArrayList<>());

    /**
     * Stores param1 in the fragment arguments under the key "agrs1", which Android keeps when the
     * fragment is re-created.
     */
    public static ServiceFragment newInstance(String param1) {
        ServiceFragment serviceFragment = new ServiceFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", param1);
        serviceFragment.setArguments(args);
        return serviceFragment;
    }

    /**
     * tab item栏onClick
     */
    private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the tab's index set in refreshTabData; tab i and list row i describe the
            // same section, so this jumps the list to that section.
            int pos = (Integer) view.getTag();
            mListView.setSelection(pos);
        }
    };

    private void requestBaseData() {
        // The latch is made before any request is sent, because every callback counts down
        // whatever latch the field holds at that moment.
        latch = new CountDownLatch(4);
        // Falls back to an empty string when no idNumber is stored; the same value goes to all
        // four requests.
        String idNumber = PreferenceUtil.getString(getActivity(), "idNumber", "");
        mServicePresenter.getAllServiceTabList(idNumber);
        mServicePresenter.getCollecitonService(idNumber);
        mServicePresenter.getRecommendService(idNumber);
        mServicePresenter.getHotLinkService(idNumber);

        // latch.await blocks only this extra thread, so the UI thread keeps running while the four
        // requests are outstanding.
        new Thread(() -> {
            try {
                latch.await();
                // The wait happens on a plain background thread, so the result has to be posted
                // back to the UI thread before any views are touched. The activity kept in
                // initView does the posting, and a page detached by then is not rebuilt.
                activity.runOnUiThread(() -> {
                    if (isAdded()) {
                        handleBaseRequestsComplete();
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Runs on the UI thread after all four callbacks. By then pagers holds only the category
     * sections, freshly created by the all-tab success or failure callback, so inserting at 0, 1
     * and 2 puts collection, recommended and hot link first; categories [A, B] become [collection,
     * recommended, hot link, A, B].
     */
    private void handleBaseRequestsComplete() {
        pagers.add(0, collectionEntity);
        pagers.add(1, recommendEntity);
        pagers.add(2, hotLinkEntity);
        refreshTabData();
        LoadlingDialog.hideDialogForLoading();
    }

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_service;
    }

    @Override
    protected void initView() {
        // Kept for posting back to the UI thread and for showing the loading dialog; the cast
        // needs the host to be MainActivity.
        activity = (MainActivity) getActivity();
        mServicePresenter = new ServicePresenter(this);
        mListView = (ListView) findViewById(R.id.service_listview);
        tabLayout = (TabLayout) findViewById(R.id.service_tabs);
        // Both lists start empty so they are never null once the view exists.
        pagers = new ArrayList<>();
        pagersBeifen = new ArrayList<>();
    }

    /**
     * Drops empty sections, appends the spacer, rebuilds the tabs and attaches a new list adapter.
     * Example: [collection (empty), recommended (empty), hot link (3 items), category (5 items)]
     * becomes [collection, hot link, category, spacer] with three tabs.
     */
    private void refreshTabData() {
        // Removal goes through the iterator, since removing from pagers directly inside the loop
        // would throw ConcurrentModificationException.
        for (Iterator<ServiceTabEntity> iterator = pagers.iterator(); iterator.hasNext(); ) {
            ServiceTabEntity mpagers = iterator.next();
            // The collection is recognised by its name string and kept even when its list is
            // empty, so section 0 stays the collection and can still be edited; any other section
            // with a null or empty list is removed.
            if (!mpagers.getnAME().equals(getString(R.string.service_collection)) && ((mpagers.getServiceList() == null) || (mpagers.getServiceList().size() == 0))) {
                iterator.remove();
            }
        }
        // Spacer entry with no tab; the list adapter draws the last position as a blank padding
        // view below the last real section.
        pagers.add(new ServiceTabEntity());
        // Selected tabs use colorPrimary with the underline shown; the others use gray_9 with it
        // hidden.
        final ColorStateList hover_color = getResources().getColorStateList(R.color.colorPrimary);
        final ColorStateList normal_color = getResources().getColorStateList(R.color.gray_9);
        tabLayout.removeAllTabs();
        // Stops one short of the end so the spacer gets no tab and tab i matches list row i.
        for (int i = 0; i < pagers.size() - 1; i++) {
            final TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(R.layout.service_fragment_tab_item);
            final TextView txtView = (TextView) tab.getCustomView().findViewById(R.id.tab_item_title);
            // Tab 0 is drawn as selected here, matching the first tab TabLayout selects when tabs
            // are added, because the selection listener below is only attached after this loop.
            if (i == 0) {
                txtView.setTextColor(hover_color);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.VISIBLE);
            } else {
                txtView.setTextColor(normal_color);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.GONE);
            }
            txtView.setText(pagers.get(i).getnAME());
            // The click listener goes on the tab's own view, the parent of the custom view, tagged
            // with its index, so a tap scrolls the list through mTabOnClickListener.
            View cutemview = (View) tab.getCustomView().getParent();
            cutemview.setTag(i);
            cutemview.setOnClickListener(mTabOnClickListener);
            tabLayout.addTab(tab);
        }
        // Only recolours tabs; the list is moved by the tab click listener, and tabs follow the
        // list through the scroll callbacks.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final TextView txtView = (TextView) tab.getCustomView().findViewById(R.id.tab_item_title);
                txtView.setTextColor(hover_color);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                final TextView txtView = (TextView) tab.getCustomView().findViewById(R.id.tab_item_title);
                txtView.setTextColor(normal_color);
                tab.getCustomView().findViewById(R.id.tab_item_line).setVisibility(View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // A new adapter is made on each refresh; it keeps no copy of the data and reads pagers and
        // isEdit from the fragment.
        mListViewAdapter = new ServiceListAdapter(getContext());
        mListView.setAdapter(mListViewAdapter);
        mListView.setOnScrollListener(this);
        LoadlingDialog.hideDialogForLoading();
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void obtainData() {
        // Uses the activity set in initView; the dialog is hidden once all four requests have
        // reported and the tabs are rebuilt.
        LoadlingDialog.showDialogForLoading(activity, getString(R.string.loading_wait));
        requestBaseData();
    }

    @Override
    public void getAllServiceTabSuccess(ServiceTabAll[] tabList) {
        List<ServiceTabAll> serviceTabAllList = new ArrayList();
        serviceTabAllList.addAll(Arrays.asList(tabList));
        pagers = new ArrayList<>();
        for (int i = 0; i < serviceTabAllList.size(); i++) {
            if (serviceTabAllList.get(i).getName().equals(getString(R.string.service_category))) {
                pagers.addAll(serviceTabAllList.get(i).getItems());
            }
        }
        results.add("getAllServiceTabSuccess");
        latch.countDown();
    }

    @Override
    public void getAllServiceTabFail(int errorCode, String throwable) {
        pagers = new ArrayList<>();
        latch.countDown();
    }

    @Override
    public void getCollecitonServiceSuccess(ServiceItemEntity[] collectionList) {
        collectionEntity.setnAME(getString(R.string.service_collection));
        collectionEntity.setrESOURCE_ID("10011");
        if ((collectionList != null) && (collectionList.length > 0)) {
            List<ServiceItemEntity> list = Arrays.asList(collectionList);
            // The array is copied into an ArrayList because edit mode adds to and removes from
            // this list in place; the fixed-size list from Arrays.asList would throw on add or
            // remove.
            ArrayList<ServiceItemEntity> result = new ArrayList<ServiceItemEntity>(list);
            collectionEntity.setServiceList(result);
        } else {
            // An empty result still gets a mutable list, so refreshEditView, saveEditView and edit
            // clicks can read and change section 0.
            collectionEntity.setServiceList(new ArrayList<>());
        }
        results.add("getCollecitonServiceSuccess");
        latch.countDown();
    }

    @Override
    public void getCollecitonServiceFail(int errorCode, String throwable) {
        collectionEntity.setnAME(getString(R.string.service_collection));
        collectionEntity.setrESOURCE_ID("10011");
        // Same as an empty success: the collection exists with an empty mutable list so section 0
        // can still be shown and edited.
        collectionEntity.setServiceList(new ArrayList<>());
        results.add("getCollecitonServiceFail");
        latch.countDown();
    }

    @Override
    public void getRecommendServiceSuccess(ServiceItemEntity[] recommendList) {
        recommendEntity.setnAME(getString(R.string.service_recommond));
        recommendEntity.setrESOURCE_ID("10012");
        if ((recommendList != null) && (recommendList.length > 0)) {
            recommendEntity.setServiceList(Arrays.asList(recommendList));
        }
        results.add("getRecommendServiceSuccess");
        latch.countDown();
    }

    @Override
    public void getRecommendServiceFail(int errorCode, String throwable) {
        recommendEntity.setnAME(getString(R.string.service_recommond));
        recommendEntity.setrESOURCE_ID("10012");
        results.add("getRecommendServiceFail");
        latch.countDown();
    }

    @Override
    public void getHotLinkServiceSuccess(ServiceItemEntity[] hotLinkList) {
        hotLinkEntity.setnAME(getString(R.string.service_hot_link));
        hotLinkEntity.setrESOURCE_ID("10013");
        if ((hotLinkList != null) && (hotLinkList.length > 0)) {
            hotLinkEntity.setServiceList(Arrays.asList(hotLinkList));
        }
        results.add("getHotLinkServiceSuccess");
        latch.countDown();
    }

    @Override
    public void getHotLinkServiceFail(int errorCode, String throwable) {
        hotLinkEntity.setnAME(getString(R.string.service_hot_link));
        hotLinkEntity.setrESOURCE_ID("10013");
        results.add("getHotLinkServiceFail");
        latch.countDown();
    }

    @Override
    public void getAdListSuccess(AppAndAdListEntity.AdListBean[] adListBean) {
    }

    @Override
    public void getAdListFail(int errorCode, String throwable) {
    }

    @Override
    public void setCommonListSuccess(String s) {
        if (s.equals("true")) {
            requestBaseData();
            ((MainActivity) getActivity()).refreshHomeApp();
        } else {
            LoadlingDialog.hideDialogForLoading();
            ToastUtil.show(R.string.service_edit_fail);
        }
    }

    @Override
    public void setCommonListFail(int errorCode, String throwable) {
        LoadlingDialog.hideDialogForLoading();
        pagers = CommonUtil.deepCopy(pagersBeifen);
        refreshEditView();
        ToastUtil.show(R.string.service_edit_fail);
    }

    /**
     * 重新布置编辑页面
     */
    public void refreshEditView() {
        for (int i = 0; i < pagers.size(); i++) {
            if (i == 0 || pagers.get(i).getServiceList() == null) {
                continue;
            }
            for (int j = 0; j < pagers.get(i).getServiceList().size(); j++) {
                pagers.get(i).getServiceList().get(j).setCollection(false);
            }
        }
        for (int i = 0; i < pagers.get(0).getServiceList().size(); i++) {
            for (int j = 0; j < pagers.size(); j++) {
                if (j == 0 || pagers.get(j).getServiceList() == null) {
                    continue;
                }
                for (int k = 0; k < pagers.get(j).getServiceList().size(); k++) {
                    if (pagers.get(0).getServiceList().get(i).getaPP_ID().equals(pagers.get(j).getServiceList().get(k).getaPP_ID())) {
                        pagers.get(j).getServiceList().get(k).setCollection(true);
                    }
                }
            }
        }
        // Every list row is rebuilt with a new grid adapter, so the new flags and the current
        // isEdit show at once.
        mListViewAdapter.notifyDataSetChanged();
    }

    /**
     * 保存常用区的应用列表
     */
    public void saveEditView() {
        LoadlingDialog.showDialogForLoading(activity, getString(R.string.loading_wait));
        String paramValue = "";
        for (int i = 0; i < pagers.get(0).getServiceList().size(); i++) {
            paramValue += pagers.get(0).getServiceList().get(i).getaPP_ID() + ",";
        }
        if (paramValue.endsWith(",")) {
            paramValue = paramValue.substring(0, paramValue.length() - 1);
        }
        String idNumber = PreferenceUtil.getString(getActivity(), "idNumber", "");
        mServicePresenter.setCollectionList(paramValue, idNumber);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        tabLayout.getTabAt(firstVisibleItem).select();
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        firstVisibleItem = i;
    }

    /**
     * 上下两个list是否相等
     */
    public boolean equalsList(List<ServiceItemEntity> list1, List<ServiceItemEntity> list2) {
        if (list1 == null && list2 != null || list1 != null && list2 == null) {
            return false;
        }
        if (list1.size() != list2.size()) {
            return false;
        }
        ServiceItemEntity[] arr1 = list1.toArray(new ServiceItemEntity[0]);
        ServiceItemEntity[] arr2 = list2.toArray(new ServiceItemEntity[0]);
        Arrays.sort(arr1);
        Arrays.sort(arr2);
        return Arrays.deepEquals(arr1, arr2);
    }

    /**
     * 每个gridView填充Adapter
     */
    public class ServiceIconGridViewAdapter extends BaseAdapter {

        //作为父页面方块的区分
        private int mParentPosition;
        private Context mContext;
        //数据源
        private List<ServiceItemEntity> mList;

        /**
         * The list is the section's own list from pagers, not a copy, and parentPosition is the
         * section's index; position 0 marks the collection grid, whose items show delete icons in
         * edit mode.
         */
        public ServiceIconGridViewAdapter(Context context, List<ServiceItemEntity> list, int parentPosition) {
            this.mContext = context;
            this.mList = list;
            this.mParentPosition = parentPosition;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            if (mList == null) {
                return null;
            } else {
                return mList.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        //复用固定模板
        private class ViewHolder {
            ImageView item_logo_imageview;
            TextView item_name_textview;
            ImageView item_edit_imageview;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflated cells are reused through the ViewHolder stored as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.service_fragment_item_grid_item, null, false);
                holder.item_logo_imageview = (ImageView) convertView.findViewById(R.id.item_logo);
                holder.item_name_textview = (TextView) convertView.findViewById(R.id.item_name);
                holder.item_edit_imageview = (ImageView) convertView.findViewById(R.id.top_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (mList != null) {
                final ServiceItemEntity entity = mList.get(position);
                // Apps show aPP_NAME; entries without one are web links and show lINK_NAME.
                if (!StringUtils.isEmpty(entity.getaPP_NAME())) {
                    holder.item_name_textview.setText(entity.getaPP_NAME());
                } else if (!StringUtils.isEmpty(entity.getlINK_NAME())) {
                    holder.item_name_textview.setText(entity.getlINK_NAME());
                }

                if (!StringUtils.isEmpty(entity.getiCON())) {
                    final ViewHolder finalHolder = holder;
                    // The icon is the server-relative path appended to the server base URL (the server_url setting).
                    Glide.with(mContext).load(mContext.getString(R.string.server_url) + "tp_up/" + entity.getiCON()).into(new ImageViewTarget<Drawable>(holder.item_logo_imageview) {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            super.onResourceReady(drawable, transition);
                            finalHolder.item_logo_imageview.setImageDrawable(drawable);
                        }

                        @Override
                        public void onLoadFailed(Drawable drawable) {
                            super.onLoadFailed(drawable);
                            finalHolder.item_logo_imageview.setImageResource(R.mipmap.default_app_logo);

                        }

                        @Override
                        protected void setResource(Drawable drawable) {
                        }
                    });
                } else {
                    // Entries without an icon path get hot_link_icon as a background rather than
                    // as the image.
                    holder.item_logo_imageview.setBackgroundResource(R.mipmap.hot_link_icon);
                }

                // In edit mode the corner icon depends on the grid: delete on every collection
                // item; elsewhere a plus on apps not yet collected, and none on collected apps or
                // links.
                if (isEdit) {
                    if (mParentPosition == 0) {
                        holder.item_edit_imageview.setVisibility(View.VISIBLE);
                        holder.item_edit_imageview.setBackgroundResource(R.mipmap.delete_icon);
                    } else {
                        if (!StringUtils.isEmpty(entity.getaPP_NAME())) {
                            if (entity.isCollection()) {
                                holder.item_edit_imageview.setVisibility(View.GONE);
                            } else {
                                holder.item_edit_imageview.setVisibility(View.VISIBLE);
                                holder.item_edit_imageview.setBackgroundResource(R.mipmap.plus_icon);
                            }
                        } else {
                            holder.item_edit_imageview.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.item_edit_imageview.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

    /**
     * 用来管理pager集合,一个pager是listview的一个条
     */
    public class ServiceListAdapter extends BaseAdapter {

        //复用固定模板
        private class ViewHolder {
            TextView textView;
            GridView gridView;
            ImageView titleImageView;
            RelativeLayout nodataView;
            TextView editLeftText;
            ImageView editRightLogo;
            TextView editRightText;
        }

        final ServiceIcon mServiceInconInfo = new ServiceIcon();
        private Context mContext;

        /**
         * Each row is one entry of pagers, read live from the fragment; the last row is the
         * spacer.
         */
        public ServiceListAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return pagers == null ? 0 : pagers.size();
        }

        @Override
        public Object getItem(int position) {
            if (pagers == null) {
                return null;
            } else {
                return pagers.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        ViewHolder holder = null;
        ViewHolder holder1 = null;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //最后一个空itme
            if (position == pagers.size() - 1) {
                ImageView imageView = new ImageView(getActivity());
                int devHeightPixels = getResources().getDisplayMetrics().heightPixels;
                // Spacer height is the screen height minus 304 scaled pixels, truncated; a
                // 1920-pixel screen with scaledDensity 3 gives 1920 - 912.5 = 1007.5, so 1007
                // pixels.
                int padHeight = (int) (devHeightPixels - (getResources().getDisplayMetrics().scaledDensity * 304 + 0.5f));
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padHeight));
                return imageView;
            }

            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.service_fragment_list_item, null, false);
            holder.textView = (TextView) convertView.findViewById(R.id.service_list_title);
            holder.gridView = (GridView) convertView.findViewById(R.id.service_list_gridView);
            //标题图片
            holder.titleImageView = (ImageView) convertView.findViewById(R.id.service_list_title_image);
            //如果listView图标没有数据，显示noData ui
            holder.nodataView = (RelativeLayout) convertView.findViewById(R.id.no_data_rl);
            //编辑模式相关ui
            holder.editLeftText = (TextView) convertView.findViewById(R.id.edit_cancel);
            holder.editRightLogo = (ImageView) convertView.findViewById(R.id.edit_finish_logo);
            holder.editRightText = (TextView) convertView.findViewById(R.id.edit_finish);
            convertView.setTag(holder);
            if (pagers == null) {
                return convertView;
            }
            if (holder.textView != null) {
                holder.textView.setText(pagers.get(position).getnAME());
            }
            if (holder.gridView != null) {
                // A null or empty list shows the no-data view in place of the grid, which is how
                // an empty collection appears.
                if (pagers.get(position).getServiceList() == null || pagers.get(position).getServiceList().size() <= 0) {
                    holder.nodataView.setVisibility(View.VISIBLE);
                    holder.gridView.setVisibility(View.GONE);
                } else {
                    holder.nodataView.setVisibility(View.GONE);
                    holder.gridView.setVisibility(View.VISIBLE);
                    final List<ServiceItemEntity> arrayListForEveryGridView = pagers.get(position).getServiceList();
                    final ServiceIconGridViewAdapter adapter = new ServiceIconGridViewAdapter(mContext, arrayListForEveryGridView, position);
                    holder.gridView.setAdapter(adapter);

                    // In edit mode a tap in row 0 removes that item from the collection, while a
                    // tap elsewhere appends an app to the collection unless it is already
                    // collected or is a link, either of which only shows a toast. Outside edit
                    // mode, apps open in MainActivity's web view with uRL, and links with
                    // lINK_URL.
                    holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                            if (isEdit) {
                                if (position == 0) {
                                    // Removes by index from section 0's list in place;
                                    // refreshEditView then clears the app's flag so it can be
                                    // added again from its section.
                                    pagers.get(0).getServiceList().remove(pos);
                                    refreshEditView();
                                } else {
                                    if (!StringUtils.isEmpty(arrayListForEveryGridView.get(pos).getaPP_NAME())) {
                                        if (arrayListForEveryGridView.get(pos).isCollection()) {
                                            //服务页面，某项服务已处于常用应用，不能进行重复添加!
                                            ToastUtil.show(R.string.already_collection_tip);
                                        } else {
                                            // Adds the same item object; refreshEditView then
                                            // flags every item with that aPP_ID as collected so it
                                            // cannot be added twice.
                                            pagers.get(0).getServiceList().add(arrayListForEveryGridView.get(pos));
                                            refreshEditView();
                                        }
                                    } else {
                                        //常用应用不能添加网页链接
                                        ToastUtil.show(R.string.link_collection_tip);
                                    }
                                }
                            } else {
                                if (!StringUtils.isEmpty(arrayListForEveryGridView.get(pos).getaPP_NAME())) {
                                    ((MainActivity) getActivity()).showWebViewFragment(arrayListForEveryGridView.get(pos).getaPP_NAME(), arrayListForEveryGridView.get(pos).getuRL());
                                } else {
                                    if (!StringUtils.isEmpty(arrayListForEveryGridView.get(pos).getlINK_NAME())) {
                                        ((MainActivity) getActivity()).showWebViewFragment(arrayListForEveryGridView.get(pos).getlINK_NAME(), arrayListForEveryGridView.get(pos).getlINK_URL());
                                    }
                                }
                            }
                        }
                    });
                }
            }

            //针对常用区布置编辑模式相关ui
            if (position == 0) {
                // Only row 0, the collection, carries edit controls; in edit mode the title is
                // hidden, the edit logo is hidden, and the left text and the finish text are
                // shown.
                if (isEdit) {
                    //隐藏常用标题
                    holder.textView.setVisibility(View.INVISIBLE);
                    holder.editRightLogo.setVisibility(View.GONE);
                    holder.editLeftText.setVisibility(View.VISIBLE);
                    holder.editLeftText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // If section 0 matches the backup as an unordered list, edit mode ends
                            // at once; otherwise a dialog asks whether to save.
                            List<ServiceItemEntity> list1 = pagersBeifen.get(0).getServiceList();
                            List<ServiceItemEntity> list2 = pagers.get(0).getServiceList();
                            if (equalsList(list1, list2)) {
                                isEdit = false;
                                refreshEditView();
                            } else {
                                //出现对话框，保存|取消
                                BaseDialog notSaveDialog = new BaseDialog.Builder(getActivity()).setTitle(R.string.not_save_title).setNegativeButton(R.string.save, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // The negative button carries the save label: it clears
                                        // isEdit before saving, so the reload after a successful
                                        // save draws normal mode.
                                        arg0.dismiss();
                                        isEdit = false;
                                        saveEditView();
                                    }
                                }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // The positive button carries the cancel label: it
                                        // discards the edits by restoring pagers from the backup
                                        // and redraws in normal mode.
                                        arg0.dismiss();
                                        isEdit = false;
                                        pagers = CommonUtil.deepCopy(pagersBeifen);
                                        refreshEditView();
                                    }
                                }).create();

                                notSaveDialog.show();
                            }
                        }
                    });


                    holder.editRightText.setText(R.string.finish);
                    holder.editRightText.setVisibility(View.VISIBLE);
                    holder.editRightText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // isEdit is cleared first; an unchanged collection just redraws, while
                            // a changed one is saved and the page reloads on success.
                            isEdit = false;
                            List<ServiceItemEntity> list1 = pagersBeifen.get(0).getServiceList();
                            List<ServiceItemEntity> list2 = pagers.get(0).getServiceList();
                            if (equalsList(list1, list2)) {
                                isEdit = false;
                                refreshEditView();
                            } else {
                                saveEditView();
                            }

                        }
                    });
                } else {
                    holder.textView.setVisibility(View.VISIBLE);
                    holder.editRightLogo.setVisibility(View.VISIBLE);
                    holder.editLeftText.setVisibility(View.GONE);
                    holder.editRightText.setText(R.string.edit);
                    holder.editRightText.setVisibility(View.VISIBLE);
                    holder.editRightText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Entering edit mode first copies pagers with CommonUtil.deepCopy,
                            // because later edits change section 0's list and the items'
                            // collection flags in place; that copy is what cancel and a failed
                            // save restore.
                            isEdit = true;
                            pagersBeifen = CommonUtil.deepCopy(pagers);
                            refreshEditView();
                        }
                    });

                    // The edit logo starts edit mode exactly as the edit text does.
                    holder.editRightLogo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isEdit = true;
                            pagersBeifen = CommonUtil.deepCopy(pagers);
                            refreshEditView();
                        }
                    });
                }
            } else {
                // Rows other than the collection show no edit controls.
                holder.editLeftText.setVisibility(View.GONE);
                holder.editRightLogo.setVisibility(View.GONE);
                holder.editRightText.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
