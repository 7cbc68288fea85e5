/*
 * Supplies calendar events to a list view, one row per event showing its title, and setData swaps
 * in a new list and date and then triggers a redraw. Rows are inflated and filled only when the
 * context is a MainActivity, whose inflater is used. getWeek is a standalone helper that turns a
 * yyyy-MM-dd text into a Chinese weekday label.
 */
package com.neusoft.edu.wecampus.tianda.view.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.CalendarEventInfo;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;
import com.neusoft.edu.wecampus.tianda.view.fragment.HomeCalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarEventListAdapter extends BaseAdapter {
    private Context mContext;

    private HomeCalendarView parentView = null;
    private MainActivity parent = null;
    private String TAG = CalendarEventListAdapter.class.getSimpleName();
    /**
     * Starts empty so getCount is 0 before the first setData; after that it holds the caller's
     * list object itself, not a copy.
     */
    private List<CalendarEventInfo> mList = new ArrayList<CalendarEventInfo>();
    public int choosePosition = 0;
    String mTodayDate;
    CalendarEventInfo calendarEventInfo;

    /**
     * A MainActivity context is also kept as the inflating parent.
     */
    public CalendarEventListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // setData may store a null list, which is then treated as having no rows.
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a MainActivity sets parent, and once set it stays set.
        if (mContext instanceof MainActivity) {
            this.parent = (MainActivity) mContext;
        }
        if (this.parent != null) {

            // A new row is inflated on every call and any convertView is ignored; passing the list
            // as parent with attachToRoot false applies the XML layout params without adding the
            // row to the list.
            convertView = this.parent.getLayoutInflater().inflate(R.layout.calendar_list_item, parent, false);

        }
        // A new holder is built for each fresh row and tagged onto it.
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
        if (this.parent != null) {
            Resources res = mContext.getResources();
            ColorStateList grayColor = res.getColorStateList(R.color.new_text_gray_normal);//灰色
            ColorStateList yellowColor = res.getColorStateList(R.color.vote_orange);//橙色
            ColorStateList redColor = res.getColorStateList(R.color.red);//红色
            CalendarEventInfo info = mList.get(position);
            // Only the title is bound; the time and state views keep whatever the layout gives
            // them.
            holder.richeng_content_tv.setText(info.getTitle());
        }
        return convertView;
    }

    public class ViewHolder {
        TextView time_tv;
        ImageView state_iv;
        TextView richeng_content_tv;

        public ViewHolder(View itemView) {
            time_tv = itemView.findViewById(R.id.time_tv);
            state_iv = itemView.findViewById(R.id.state_iv);
            richeng_content_tv = itemView.findViewById(R.id.richengContent_tv);
        }
    }

    /**
     * Both values are replaced before notifyDataSetChanged, so the list view sees the new count
     * and rows on its next layout pass.
     */
    public void setData(List<CalendarEventInfo> list, String date) {
        mTodayDate = date;
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * If pTime cannot be parsed, the exception is only printed and the calendar keeps the current
     * moment, so the label falls back to today's weekday.
     */
    public static String getWeek(String pTime) {

        String Week = "";


        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so exactly one branch below
        // appends a label and the result is never empty.
        int wek = c.get(Calendar.DAY_OF_WEEK);

        if (wek == 1) {
            Week += "周日";
        }
        if (wek == 2) {
            Week += "周一";
        }
        if (wek == 3) {
            Week += "周二";
        }
        if (wek == 4) {
            Week += "周三";
        }
        if (wek == 5) {
            Week += "周四";
        }
        if (wek == 6) {
            Week += "周五";
        }
        if (wek == 7) {
            Week += "周六";
        }
        return Week;
    }

}
