/*
 * Fills a grid with service entries, each cell showing a name and an icon. Cells are recycled
 * through a holder kept in the view's tag, so each branch of getView resets the name and the icon
 * it controls. Icons are loaded with Glide from the server_url resource plus "tp_up/" plus the
 * entry's icon path, with a bundled logo if loading fails. Entries with no icon path get the
 * launcher icon, and the "-100" entry gets a local "more" icon.
 */
package com.neusoft.edu.wecampus.tianda.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceItemEntity;
import com.neusoft.edu.wecampus.tianda.util.StringUtils;

import java.util.List;

public class HomeAppAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list directly; null is allowed and is treated as an empty grid.
     */
    private List<ServiceItemEntity> mList;

    public HomeAppAdapter(Context context, List<ServiceItemEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing when no list was given.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the XML root's layout params are dropped and the grid
            // decides the cell's size.
            view = LayoutInflater.from(mContext).inflate(R.layout.home_app_grid_item, null, false);
            holder.item_logo_imageview = (ImageView) view.findViewById(R.id.item_logo);
            holder.item_name_textview = (TextView) view.findViewById(R.id.item_name);
            view.setTag(holder);
        } else {
            // The holder was stored in the tag when this cell was first inflated, so its views
            // need no new lookups.
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        if (mList != null) {
            final ServiceItemEntity entity = mList.get(position);
            // The app name is preferred, then the link name; if both are empty the name is
            // cleared, so a recycled cell does not keep its previous name.
            if (!StringUtils.isEmpty(entity.getaPP_NAME())) {
                holder.item_name_textview.setText(entity.getaPP_NAME());
            } else if (!StringUtils.isEmpty(entity.getlINK_NAME())) {
                holder.item_name_textview.setText(entity.getlINK_NAME());
            } else {
                holder.item_name_textview.setText("");
            }
            // holder is assigned in two branches and so is not effectively final; this final copy
            // lets the anonymous target below reach it.
            final ViewHolder finalHolder = holder;
            // An ID of "-100" marks the trailing "more" cell and gets a local icon; aPP_ID must be
            // non-null here. Each branch sets both the image and the background, and the local
            // icons cancel a download still pending for the entry a recycled cell showed before.
            if(entity.getaPP_ID().equals("-100")){//更多
                Glide.with(mContext).clear(holder.item_logo_imageview);
                holder.item_logo_imageview.setBackgroundResource(R.mipmap.icon_more);
            }else {
                if (!StringUtils.isEmpty(entity.getiCON())) {
                    // Clears any "more" or launcher background left from the cell's earlier entry,
                    // so it cannot show behind the loaded icon.
                    holder.item_logo_imageview.setBackgroundResource(0);
                    // No separator is added between the parts, so server_url has to end with its
                    // own slash for the path to be joined correctly.
                    Glide.with(mContext).load(mContext.getString(R.string.server_url) + "tp_up/" + entity.getiCON())
                            .into(new ImageViewTarget<Drawable>(holder.item_logo_imageview) {
                                // Left empty so the base target draws nothing itself; the image is
                                // set only in onResourceReady and onLoadFailed below.
                                @Override
                                protected void setResource(@Nullable Drawable resource) {

                                }

                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    super.onResourceReady(resource, transition);
                                    // Sets the downloaded icon as the foreground image, while the
                                    // background stays cleared from above.
                                    finalHolder.item_logo_imageview.setImageDrawable(resource);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    // On a failed download the bundled default logo replaces the
                                    // icon, so the cell does not stay blank.
                                    finalHolder.item_logo_imageview.setImageResource(R.mipmap.default_app_logo);
                                }
                            });
                } else {
                    Glide.with(mContext).clear(holder.item_logo_imageview);
                    // The launcher icon is set as a background, the same way the "more" icon is.
                    holder.item_logo_imageview.setBackgroundResource(R.mipmap.ic_launcher);
                }
            }
        }
        return view;
    }

    private class ViewHolder {
        ImageView item_logo_imageview;
        TextView item_name_textview;
    }

}
