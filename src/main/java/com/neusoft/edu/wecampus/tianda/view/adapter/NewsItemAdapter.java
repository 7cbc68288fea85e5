/*
 * Backs the paged notice list. It holds the current list and swaps in a whole new one through
 * refreshData after each page loads. Each row is bound by HomeNewsAdapter's ViewHolder, which is
 * stored in the row's tag for reuse.
 */
package com.neusoft.edu.wecampus.tianda.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.HomeNewsEntity;

import java.util.List;

/**
 * 通知页的分页列表; 加载下一页后用 refreshData 换上新列表。行布局用所在页面的 LayoutInflater 加载
 */
public class NewsItemAdapter extends BaseAdapter {

    private Fragment mFragment;
    private List<HomeNewsEntity> mList;

    public NewsItemAdapter(Context context, Fragment fragment, List<HomeNewsEntity> list) {
        this.mFragment = fragment;
        this.mList = list;
    }

    /**
     * Only the reference is replaced, so the caller's list becomes the adapter's data.
     * notifyDataSetChanged makes the list view query getCount again and rebind the visible rows.
     */
    public void refreshData(List<HomeNewsEntity> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeNewsAdapter.ViewHolder holder;
        // The row is inflated with parent and attachToRoot false, so it gets the list's layout
        // params without being added to the list.
        if (convertView == null) {
            // 用所在页面的 LayoutInflater 加载行布局
            convertView = mFragment.getLayoutInflater().inflate(R.layout.home_news_list_item, parent, false);
            holder = new HomeNewsAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HomeNewsAdapter.ViewHolder) convertView.getTag();
        }
        // Binding is left to HomeNewsAdapter.ViewHolder, which found the row's views when it was
        // built from this convertView.
        holder.bind(mList.get(position));
        return convertView;
    }
}
