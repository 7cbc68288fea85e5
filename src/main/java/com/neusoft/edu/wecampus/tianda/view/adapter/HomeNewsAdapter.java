/*
 * List adapter for news rows. It reads directly from the list it was given and recycles rows
 * through a ViewHolder kept in each row's tag. Each row shows the title, type name and creation
 * time from a HomeNewsEntity. Changes to the caller's list appear once the adapter is told to
 * refresh.
 */
package com.neusoft.edu.wecampus.tianda.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.HomeNewsEntity;

import java.util.List;

/**
 * 首页通知卡片的列表: 标题、类别、发布时间
 */
public class HomeNewsAdapter extends BaseAdapter {

    private Context mContext;
    private List<HomeNewsEntity> mList;

    public HomeNewsAdapter(Context context, List<HomeNewsEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows and getView is never reached
        // with a null list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs follow the row slot rather than the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A row is inflated only when none is offered for reuse. Its holder is stored in the
            // tag for later reuse.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_news_list_item, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Reused rows carry the holder set at inflation, which skips the findViewById lookups.
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding overwrites all three text fields, so a recycled row shows no stale text.
        holder.bind(mList.get(position));
        return convertView;
    }

    /**
     * 通知行, NewsItemAdapter 共用
     */
    static class ViewHolder {
        TextView item_title_textview;
        TextView item_dept_textview;
        TextView item_time_textview;

        ViewHolder(View view) {
            item_title_textview = (TextView) view.findViewById(R.id.news_title);
            item_dept_textview = (TextView) view.findViewById(R.id.news_dept);
            item_time_textview = (TextView) view.findViewById(R.id.news_time);
        }

        /**
         * Each field is set from the entity's getter. A null value shows as empty text, because
         * TextView treats null as empty.
         */
        void bind(HomeNewsEntity entity) {
            item_title_textview.setText(entity.getpIM_TITLE());
            item_dept_textview.setText(entity.gettYPE_NAME());
            item_time_textview.setText(entity.getcREATE_TIME());
        }
    }
}
