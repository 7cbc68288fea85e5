/*
 * Shows a list of messages, each row with an indented title, a sender line, a time and a read
 * marker. Rows are recycled through a holder kept in the view's tag, and every field is set again
 * on each bind so a recycled row keeps nothing from its earlier message. The title falls back from
 * one title field to another. The read marker follows the message's read flag only when the
 * constructor's resource ID is "10001", and otherwise it always shows as read.
 */
package com.neusoft.edu.wecampus.tianda.view.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.MessageEntity;
import com.neusoft.edu.wecampus.tianda.util.DateUtil;
import com.neusoft.edu.wecampus.tianda.util.DensityUtil;

import java.util.List;

public class HomeMessageAdapter extends BaseAdapter {

    private Context mContext;
    private List<MessageEntity> mList;
    /**
     * Compared with "10001" on every bind, so it must not be null.
     */
    private String mResourceId;

    public HomeMessageAdapter(Context context, List<MessageEntity> list, String resourceId) {
        this.mContext = context;
        this.mList = list;
        this.mResourceId = resourceId;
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
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the XML root's layout params are dropped and the list
            // view sizes the row.
            view = LayoutInflater.from(mContext).inflate(R.layout.message_list_item, null, false);
            holder.item_name_textview = (TextView) view.findViewById(R.id.news_title);
            holder.item_dept_textview = (TextView) view.findViewById(R.id.news_dept);
            holder.item_time_textview = (TextView) view.findViewById(R.id.news_time);
            holder.item_is_read_circle = (ImageView) view.findViewById(R.id.is_read_logo);
            view.setTag(holder);
        } else {
            // Reuses the holder stored at first inflation, skipping the view lookups.
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        if (mList != null) {
            final MessageEntity entity = mList.get(position);
            // When the first title is null the mail title is used instead, and it must be non-null
            // because getSpannableString reads its length.
            if(entity.gettITLE() != null) {
                // A 20 dp indent is passed, so only the title's first line starts indented.
                holder.item_name_textview.setText(getSpannableString(20, entity.gettITLE()));
            }else{
                holder.item_name_textview.setText(getSpannableString(20, entity.gettOAEMAIL_TITLE()));
            }
            // Plain string concatenation, so a null sender shows as the text "null" after the
            // label.
            holder.item_dept_textview.setText(mContext.getString(R.string.sender_user_title) + entity.getoAEMAIL_SEND_USER());
            // The submit time is applied after the creation time, so it wins when both are
            // present; with neither, the time is cleared.
            holder.item_time_textview.setText("");
            if(entity.getcREATE_TIME() != null){
                holder.item_time_textview.setText(entity.getcREATE_TIME());
            }
            if(entity.getcOAEMAIL_SUBMIT_TIME() != null){
                holder.item_time_textview.setText(DateUtil.forHmDateByLong(entity.getcOAEMAIL_SUBMIT_TIME()));
            }
            // The resource ID is the receiver of equals, so a null read flag cannot throw here.
            if(mResourceId.equals("10001")) {
                // Only the value "1" counts as read; null or any other value shows the unread
                // icon.
                if (entity.getiS_READ() != null && entity.getiS_READ().equals("1")) {
                    holder.item_is_read_circle.setBackgroundResource(R.mipmap.xx_yd_icon);//已读
                } else {
                    holder.item_is_read_circle.setBackgroundResource(R.mipmap.xx_wd_icon);//未读
                }
            }else{
                // For every other resource ID, messages always show the read icon.
                holder.item_is_read_circle.setBackgroundResource(R.mipmap.xx_yd_icon);
            }
        }
        return view;
    }

    /**
     * 说明：为整段文字的首行添加指定 dp 的缩进
     */
    public SpannableString getSpannableString(float numberSize, String spanString) {
        // The pixel size comes from DensityUtil.dp2px and becomes the first-line margin, with a
        // rest margin of 0. The span covers the whole text, so for the 20 passed at 402 only the
        // first line is shifted and wrapped lines start at the left edge.
        SpannableString spannableString = new SpannableString(spanString);
        int size = DensityUtil.dp2px(mContext, numberSize);
        spannableString.setSpan(new LeadingMarginSpan.Standard(size, 0), 0, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private class ViewHolder {
        ImageView item_is_read_circle;
        TextView item_name_textview;
        TextView item_dept_textview;
        TextView item_time_textview;
    }

}
