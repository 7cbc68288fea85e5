/*
 * Lists to-do items for the home to-do card, one row per entity showing its service name and
 * creation time. It reuses the news row layout, so the holder maps that layout's title and time
 * views and hides its third column when the row is first inflated.
 */
package com.neusoft.edu.wecampus.tianda.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.TodoInfoEntity;

import java.util.List;

/**
 * 首页待办卡片的列表: 事项名称和时间
 */
public class HomeTodoAdapter extends BaseAdapter {

    private Context mContext;
    private List<TodoInfoEntity> mList;

    public HomeTodoAdapter(Context context, List<TodoInfoEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the card shows empty.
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_news_list_item, null, false);
            holder = new ViewHolder();
            holder.item_name_textview = (TextView) convertView.findViewById(R.id.news_title);
            holder.item_time_textview = (TextView) convertView.findViewById(R.id.news_time);
            // 待办没有类别一栏
            convertView.findViewById(R.id.news_dept).setVisibility(View.INVISIBLE);
            // The dept view is hidden only when a row is inflated, and recycled rows keep it
            // hidden. INVISIBLE still reserves its space in the row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every call, so a recycled row never shows the previous item's name
        // or time.
        TodoInfoEntity entity = mList.get(position);
        holder.item_name_textview.setText(entity.getsERVICE_NAME());
        holder.item_time_textview.setText(entity.getcREATE_TIME());
        return convertView;
    }

    private class ViewHolder {
        TextView item_name_textview;
        TextView item_time_textview;
    }
}
