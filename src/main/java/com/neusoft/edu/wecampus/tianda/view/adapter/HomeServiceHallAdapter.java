/*
 * Feeds the home service-hall grid. Each cell shows an entity's name and an icon: the icon is
 * loaded from the server when the entity has a path, and the default logo is used otherwise. Cells
 * reuse recycled views through a ViewHolder stored in the view's tag.
 */
package com.neusoft.edu.wecampus.tianda.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceHallEntity;

import java.util.List;

/**
 * 首页服务大厅卡片的图标格子: 图标和服务名称
 */
public class HomeServiceHallAdapter extends BaseAdapter {

    private Context mContext;
    private List<ServiceHallEntity> mList;

    public HomeServiceHallAdapter(Context context, List<ServiceHallEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the grid shows empty. getView reads mList directly,
        // and the grid only calls it while getCount is above zero.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_app_grid_item, null, false);
            holder = new ViewHolder();
            holder.item_logo_imageview = (ImageView) convertView.findViewById(R.id.item_logo);
            holder.item_name_textview = (TextView) convertView.findViewById(R.id.item_name);
            // The holder is kept in the tag so that a recycled view skips the findViewById lookups
            // in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceHallEntity entity = mList.get(position);
        holder.item_name_textview.setText(entity.getnAME());
        // An empty or null icon path goes straight to the default logo. A non-empty path is
        // appended to server_url plus tp_up/, and Glide falls back to the same logo if that load
        // fails.
        if (TextUtils.isEmpty(entity.getiCON())) {
            holder.item_logo_imageview.setImageResource(R.mipmap.default_app_logo);
        } else {
            // 图标为服务器上的相对路径
            Glide.with(mContext).load(mContext.getString(R.string.server_url) + "tp_up/" + entity.getiCON())
                    .error(R.mipmap.default_app_logo).into(holder.item_logo_imageview);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView item_logo_imageview;
        TextView item_name_textview;
    }
}
