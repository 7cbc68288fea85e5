/*
 * Lays out one month as a seven-column grid starting on Sunday. The constructor turns the offsets
 * from a reference date into a shown year and month. calculateDays fills a day number for every
 * cell, including leading days of the previous month and trailing days of the next. getView
 * colours each cell by whether it is inside the month, is today, or is focused. Event dots come
 * from the hosting HomeCalendarView's event list through refreshMonthInfo, which must be called
 * again after that list changes.
 */
package com.neusoft.edu.wecampus.tianda.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.CalendarEventInfo;
import com.neusoft.edu.wecampus.tianda.model.entity.CalendarEventInfoList;
import com.neusoft.edu.wecampus.tianda.view.fragment.HomeCalendarView;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * 月历 GridView(7 列, 周日在第一列)的 Adapter。
 * 显示的月份 = 当前年月 + jumpYear/jumpMonth; startPosition 之前是上月的末几天,
 * endPosition 之后是下月的头几天。
 */
public class CalendarView extends BaseAdapter {

    /**
     * 选中的格子位置, -1 为没有选中
     */
    public int curFocus = -1;

    private Context mContext;
    private HomeCalendarView mCalendarFragment;
    private Resources mRes;
    private int showYear;
    private int showMonth;
    /**
     * year_c, month_c and day_c are the reference date that the offsets are measured from. day_c
     * also marks today whenever the reference month is shown.
     */
    private int year_c;
    private int month_c;
    private int day_c;
    private int startPosition;
    private int endPosition;
    // 每个格子显示的日期数字
    private int[] dayNumbers = new int[0];
    // 本月有日程的日期
    private final Set<Integer> eventDays = new HashSet<>();

    /**
     * @param focusDefault true 时默认选中: 本月选今天, 其他月选 1 号; false 时由调用者设置 curFocus
     */
    public CalendarView(Context context, HomeCalendarView fragment, Resources res, int jumpMonth, int jumpYear,
                        int year_c, int month_c, int day_c, boolean focusDefault) {
        this.mContext = context;
        this.mCalendarFragment = fragment;
        this.mRes = res;
        this.year_c = year_c;
        this.month_c = month_c;
        this.day_c = day_c;
        // 任意跨度的月份偏移都换算成年和月
        int months = (year_c + jumpYear) * 12 + (month_c - 1) + jumpMonth;
        // Example: year_c 2021, month_c 1 and jumpMonth -1 give months = 24251. 24251 / 12 is
        // 2020, and 24251 % 12 + 1 is 12, so the grid shows December of 2020.
        showYear = months / 12;
        showMonth = months % 12 + 1;
        calculateDays();
        if (focusDefault) {
            // Example: if the month starts on a Wednesday, startPosition is 3, so day 17 of the
            // reference month selects cell 19.
            curFocus = isCurrentMonth() ? startPosition + day_c - 1 : startPosition;
        }
    }

    private boolean isCurrentMonth() {
        return showYear == year_c && showMonth == month_c;
    }

    private void calculateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear resets every field, including the time, before the first of the month is set, so
        // nothing left over from getInstance changes the weekday.
        calendar.clear();
        calendar.set(showYear, showMonth - 1, 1);
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives day 1's column with Sunday as column
        // 0.
        startPosition = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        endPosition = startPosition + daysInMonth - 1;
        // Stepping back one month gives the previous month's length, which the leading cells need.
        calendar.add(Calendar.MONTH, -1);
        int prevMonthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // 补满最后一周
        int count = (endPosition / 7 + 1) * 7;
        // The last filled cell is rounded up to a whole row. Example: a 31-day month starting in
        // column 3 ends at cell 33, giving (33 / 7 + 1) * 7 = 35 cells.
        dayNumbers = new int[count];
        for (int i = 0; i < count; i++) {
            if (i < startPosition) {
                // Continuing that example with a 30-day previous month, cells 0 to 2 read 28, 29
                // and 30. Cell 34 reads 1, the first day of the next month.
                dayNumbers[i] = prevMonthDays - startPosition + 1 + i;
            } else if (i <= endPosition) {
                dayNumbers[i] = i - startPosition + 1;
            } else {
                dayNumbers[i] = i - endPosition;
            }
        }
    }

    /**
     * 重新计算本月的格子并刷新日程标记
     */
    public void refreshCalendarView() {
        // showYear and showMonth are set only in the constructor, so this rebuilds the same
        // month's cells before re-marking events.
        calculateDays();
        refreshMonthInfo();
    }

    /**
     * 按日历页当前的日程列表(mCalendarEventInfoList)标记本月有日程的日期
     */
    public void refreshMonthInfo() {
        eventDays.clear();
        CalendarEventInfoList list = mCalendarFragment.mCalendarEventInfoList;
        if (list != null && list.mCalendarEventInfos != null) {
            for (CalendarEventInfo info : list.mCalendarEventInfos) {
                // startdate 形如 "2021-08-17"
                String[] date = info.startdate == null ? new String[0] : info.startdate.split("-");
                // Only values that split into exactly three parts are counted. Integer.parseInt
                // turns a month written as 08 into 8, so it still matches showMonth.
                if (date.length == 3 && Integer.parseInt(date[0]) == showYear && Integer.parseInt(date[1]) == showMonth) {
                    eventDays.add(Integer.parseInt(date[2]));
                }
            }
        }
        // Rebinds the visible cells so dots appear or disappear at once.
        notifyDataSetChanged();
    }

    public String getShowYear() {
        return String.valueOf(showYear);
    }

    public String getShowMonth() {
        return String.valueOf(showMonth);
    }

    public int getStartPositon() {
        return startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    /**
     * @return 该格子的日期数字
     */
    public String getDateByClickItem(int position) {
        // Returns only the day number. For cells outside startPosition..endPosition that number
        // belongs to a neighbouring month, so callers must compare the position with those bounds.
        return String.valueOf(dayNumbers[position]);
    }

    @Override
    public int getCount() {
        return dayNumbers.length;
    }

    @Override
    public Object getItem(int position) {
        return dayNumbers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // No holder is used, so both views are looked up again on every bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.calendar_day_item, parent, false);
        }
        TextView dayText = (TextView) convertView.findViewById(R.id.calendar_day_text);
        View dot = convertView.findViewById(R.id.calendar_day_dot);
        int day = dayNumbers[position];
        boolean inMonth = position >= startPosition && position <= endPosition;
        dayText.setText(String.valueOf(day));
        int textColor = mRes.getColor(inMonth ? R.color.views_text_dark : R.color.views_text_gray);
        // The today colour applies only inside the shown month when it is the reference month. A
        // same-numbered day in a leading or trailing cell stays gray.
        if (inMonth && isCurrentMonth() && day == day_c) {
            // 今天
            textColor = mRes.getColor(R.color.colorPrimary);
        }
        // The focused cell overrides every other style: primary background, white text, and a
        // white dot so the dot stays visible on it.
        if (position == curFocus) {
            convertView.setBackgroundColor(mRes.getColor(R.color.colorPrimary));
            dot.setBackgroundColor(Color.WHITE);
            textColor = Color.WHITE;
        } else {
            convertView.setBackgroundColor(Color.WHITE);
            dot.setBackgroundColor(mRes.getColor(R.color.colorPrimary));
        }
        dayText.setTextColor(textColor);
        // Dots also require inMonth because eventDays holds bare day numbers, and a leading or
        // trailing cell can share a number with an event day.
        dot.setVisibility(inMonth && eventDays.contains(day) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
