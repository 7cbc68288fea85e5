/*
 * Shows a month calendar grid inside a ViewFlipper above a list of calendar events, and moves
 * between months by fling, title buttons or taps on days outside the shown month. Every month
 * change follows the same order. It builds a fresh GridView through addGridView, gives it a new
 * CalendarView for the updated jumpMonth offset, and adds it at flipper index 1. It then animates
 * to it and removes index 0, so one grid stays in the flipper. calV, gridView, jumpMonth and
 * curDay are shared by all handlers and always describe the grid currently shown. The event list
 * is filled through mAdapter by makeFakeData and by the do_result and do_week_list_result
 * callbacks.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.github.clans.fab.FloatingActionButton;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.CalendarEventInfo;
import com.neusoft.edu.wecampus.tianda.model.entity.CalendarEventInfoList;
import com.neusoft.edu.wecampus.tianda.model.entity.CalendarEventWeekList;
import com.neusoft.edu.wecampus.tianda.util.ToastUtil;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;
import com.neusoft.edu.wecampus.tianda.view.adapter.CalendarEventListAdapter;
import com.neusoft.edu.wecampus.tianda.view.fragment.base.BaseFragment;
import com.neusoft.edu.wecampus.tianda.view.widget.CalendarView;
import com.neusoft.edu.wecampus.tianda.view.widget.CalenderTitle;
import com.neusoft.edu.wecampus.tianda.view.widget.loadlayout.LoadlingDialog;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own GestureDetector listener; only onFling does any work, the other callbacks do
 * nothing or return false.
 */
public class HomeCalendarView extends BaseFragment implements GestureDetector.OnGestureListener{
    private Context mContext;

    private FloatingActionButton addFab;

    private FloatingActionButton todayFab;

    /**
     * calV is the adapter of the grid on screen; it is replaced on every month change and on every
     * in-month day tap, so handlers must read it, not a saved copy.
     */
    private ViewFlipper flipper = null;
    private GestureDetector gestureDetector = null;
    private CalendarView calV = null;
    private GridView gridView = null;
    private CalenderTitle topText = null;

    private int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0（即显示当前月）
    private int jumpYear = 0; // 滑动跨越一年，则增加或者减去一年,默认为0(即当前年)
    /**
     * Set once from today's date by initCurrentDay and passed, together with the jump offsets, to
     * every CalendarView built here.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private String currentDate = "";
    /**
     * Set by do_result, cleared to null on each month change, read by refreshCalendarInfo and
     * saved under "richenglist" in onSaveInstanceState.
     */
    public CalendarEventInfoList mCalendarEventInfoList;


    private ListView mList;

    private CalendarEventListAdapter mAdapter;

    /**
     * Separate copy of the last non-empty event list handed over by do_result or
     * refreshCalendarInfo.
     */
    List<CalendarEventInfo> mResult;

//实体类，用来传递对象
    List<CalendarEventInfo> mRichengInfoItems;
    List<Integer> days;
    public HomeFragment parentFragment;
    public MainActivity parentActivity;

    /**
     * Selected day of month as text; initCurrentDay stores today unpadded, such as "5", while a
     * tap inside the month stores a padded value, such as "05".
     */
    private String curDay = "";

    SharedPreferences paramSharedPreferences;

    /**
     * Passed unchanged to the adapter with every setData call.
     */
    String mTodayDate;

    /**
     * Needed so the platform can recreate the fragment; the fields set by the other constructor
     * then stay null until init.
     */
    public HomeCalendarView() {
        // Required empty public constructor
    }

    /**
     * Only this constructor sets mContext, parentFragment, parentActivity and mTodayDate. When the
     * platform recreates this fragment with the no-argument constructor, init() takes
     * parentActivity from the host activity.
     */
    public HomeCalendarView(Context context, MainActivity parentActivity, HomeFragment parentFragment, String mTodayDate){
        mContext = context;
        this.parentFragment = parentFragment;
        this.parentActivity = parentActivity;
        this.mTodayDate = mTodayDate;
    }

    /**
     * Optionally shows the loading dialog, which is hidden again in do_result or
     * do_week_list_result, then fills the list through makeFakeData.
     */
    private void initData(boolean loading, int start, boolean forceUpdate) {
        if (loading){
            LoadlingDialog.showDialogForLoading(getActivity(), getString(R.string.loading_wait));
        }
        makeFakeData();
    }

    /**
     * Builds one fixed event and adds the same object seven times, so the list shows seven
     * identical rows backed by one shared instance. It needs mAdapter, so it can only run after
     * init has created it.
     */
    private void makeFakeData() {
        CalendarEventInfo item = new CalendarEventInfo();
        item.setUserName("Test User");
        item.setId("11111");
        item.setStarttime("2021-08-17 10:10:00");
        item.setEndtime("2021-08-18 10:10:00");
        item.setStartdate("2021-08-17");
        item.setEnddate("2021-08-18");
        item.setScheduleUser("");
        item.setTitle("TEST Calendar");
        List<CalendarEventInfo> list = new ArrayList();
        list.add(item);
        list.add(item);
        list.add(item);
        list.add(item);
        list.add(item);
        list.add(item);
        list.add(item);
        mAdapter.setData(list, mTodayDate);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.home_calendar_layout;
    }

    /**
     * The activity-wide touch listener forwards to gestureDetector, which init creates right after
     * registration, so swipes outside the grid also change the month.
     */
    @Override
    protected void initView() {
        //注册点击事件
        ((MainActivity) getActivity()).registerFragmentTouchListener(fragmentTouchListener);
        init();

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void obtainData() {
        makeFakeData();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("richenglist", mCalendarEventInfoList);
        super.onSaveInstanceState(outState);
    }

    /**
     * The order matters: the adapter exists before makeFakeData uses it, and initCurrentDay fills
     * year_c, month_c and day_c before the first CalendarView reads them.
     */
    private void init() {
        if (parentActivity == null) {
            parentActivity = (MainActivity) getActivity();
        }
        paramSharedPreferences = PreferenceManager.getDefaultSharedPreferences(parentActivity);

        mList = (ListView) findViewById(R.id.list_content);
        mAdapter = new CalendarEventListAdapter(parentActivity);
        mList.setAdapter(mAdapter);


        // 获取当前月份的文字表示

        initCurrentDay();

        gestureDetector = new GestureDetector(this);

        flipper = (ViewFlipper) findViewById(R.id.flipper);
        // Clearing first means a repeated init leaves exactly one grid in the flipper.
        flipper.removeAllViews();
        calV = new CalendarView(parentActivity, this, getResources(),
                jumpMonth, jumpYear, year_c, month_c, day_c, true);
        makeFakeData();
        calV.refreshCalendarView();
        addGridView(); // 添加一个gridView
        gridView.setAdapter(calV);
        flipper.addView(gridView, 0);

        topText = (CalenderTitle) findViewById(R.id.title_layout); // 显示日历名字
        // The month and week buttons only switch the title's button style; they do not rebuild the
        // grid.
        topText.setMonthButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topText.changeButtonStyle(true);
            }
        });
        topText.setWeekButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topText.changeButtonStyle(false);
            }
        });
        // Moves one month forward with the same steps as a left fling: a new grid at index 1, left
        // push animations, showNext, then removal of the old grid at index 0.
        topText.setHomeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loaded list belongs to the month being left, so it is dropped before the new
                // month is built.
                mCalendarEventInfoList = null;
                addGridView(); // 添加一个gridView
                jumpMonth++; // 下一个月

                calV = new CalendarView(parentActivity, HomeCalendarView.this, getResources(),
                        jumpMonth, jumpYear, year_c, month_c, day_c, true);
                gridView.setAdapter(calV);
                makeFakeData();
                calV.refreshCalendarView();
                addTextToTopTextView(topText); // 将当月显示在头标题中
                flipper.addView(gridView, 1);

                flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(),
                        R.anim.push_left_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
                        R.anim.push_left_out));

                // With two children, showNext moves from index 0 to the new grid at index 1;
                // removing index 0 then leaves the new grid as the only child.
                flipper.showNext();
                flipper.removeViewAt(0);


            }
        });
        // Mirror of the forward button. With the old grid at index 0, showPrevious wraps around to
        // the last child, the new grid at index 1, before the old one is removed.
        topText.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarEventInfoList = null;
                addGridView(); // 添加一个gridView
                jumpMonth--; // 上一个月


                calV = new CalendarView(parentActivity, HomeCalendarView.this, getResources(),
                        jumpMonth, jumpYear, year_c, month_c, day_c, true);
                gridView.setAdapter(calV);
                makeFakeData();
                calV.refreshCalendarView();
                addTextToTopTextView(topText); // 移动到上一月后，将当月显示在头标题中
                flipper.addView(gridView, 1);
                flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(),
                        R.anim.push_right_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
                        R.anim.push_right_out));
                flipper.showPrevious();
                flipper.removeViewAt(0);


            }
        });

        addFab = (FloatingActionButton) findViewById(R.id.add_fab);
        // Builds timestamps for 09:00, 12:00 and 08:45 on the shown year and month and the
        // selected day. The month and day are unpadded in the string, but SimpleDateFormat parsing
        // still accepts one-digit fields for MM and dd. A parse failure prints the stack trace and
        // leaves that timestamp null.
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //click add fab方法
                int year = new Integer(calV.getShowYear());
                int month = new Integer(calV.getShowMonth());
                // new Integer accepts the padded form, so "05" becomes 5.
                int day = new Integer(curDay);

                //创建一些临时日期来模拟实际日程信息
                String startTimeString = year + "-" + month + "-" + day + " " + "09:00";
                String endTimeString = year + "-" + month + "-" + day + " " + "12:00";
                String schduleStarttimeString = year + "-" + month + "-" + day + " " + "08:45";

                // Parsing uses the device's default time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Timestamp startTime = null, endTime = null, schduleStartTime = null;
                try {                    //String转换为timestap
                    startTime = new Timestamp(formatter.parse(startTimeString).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {                    //String转换为timestap
                    endTime = new Timestamp(formatter.parse(endTimeString).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {                    //String转换为timestap
                    schduleStartTime = new Timestamp(formatter.parse(schduleStarttimeString).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });

        addTextToTopTextView(topText);
    }

    /**
     * Hides the dialog, stores the result and lets calV refresh its month information, even when
     * the load failed. A successful non-empty list is copied into mResult and shown. An empty one
     * clears the list. A failure or a null list only shows the loadFail toast.
     */
    public void do_result(boolean result, CalendarEventInfoList m) {
        LoadlingDialog.hideDialogForLoading();

        mCalendarEventInfoList = m;
        calV.refreshMonthInfo();
        if (result && m != null && m.mCalendarEventInfos != null) {
            if (m.mCalendarEventInfos.size() == 0) {
                List<CalendarEventInfo> myRichengInfos = new ArrayList();
                mAdapter.setData(myRichengInfos, mTodayDate);
            } else {
                mResult = new ArrayList<CalendarEventInfo>();
                mResult.addAll(m.mCalendarEventInfos);

                mAdapter.setData(m.mCalendarEventInfos, mTodayDate);
            }
        } else {
            ToastUtil.show(R.string.loadFail);
        }
    }

    /**
     * Flattens per-day event lists into one list for the adapter. For each event it records the
     * day number from the third dash-separated part of startdate, so a part "07" gives 7. A null
     * result or a totalCount of 0 leaves the adapter as it was, but the dialog is still hidden.
     */
    public void do_week_list_result(boolean result, CalendarEventWeekList m) {
        LoadlingDialog.hideDialogForLoading();
        LogUtil.e("do_week_list_result", "do_week_list_result");
        if (m != null && m.totalCount > 0) {
            mRichengInfoItems = new ArrayList<>();
            days = new ArrayList<>();
            for (int i = 0; i < m.mCalendarEventInfos.size(); i++) {
                // This local shadows the field of the same name, so the stored month result is not
                // touched here.
                CalendarEventInfoList mCalendarEventInfoList = m.mCalendarEventInfos.get(i);
                if (mCalendarEventInfoList != null && mCalendarEventInfoList.mCalendarEventInfos.size() > 0) {
                    for (int j = 0; j < mCalendarEventInfoList.mCalendarEventInfos.size(); j++) {//数据转换
                        CalendarEventInfo myRichengInfo = mCalendarEventInfoList.mCalendarEventInfos.get(j);
                        mRichengInfoItems.add(myRichengInfo);

                        int day = Integer.valueOf(myRichengInfo.startdate.split("-")[2]);
                        days.add(day);
                    }
                } else {
                    LogUtil.e("do_week_list_result", "今天没有日程信息");
                }
            }
            mAdapter.setData(mRichengInfoItems, mTodayDate);
        }
    }

    /**
     * Applies the same empty or non-empty branching as do_result to the stored list, without
     * dialog, toast or calendar refresh; a null list changes nothing.
     */
    public void refreshCalendarInfo() {
        if (mCalendarEventInfoList != null && mCalendarEventInfoList.mCalendarEventInfos != null) {
            if (mCalendarEventInfoList.mCalendarEventInfos.size() == 0) {
                List<CalendarEventInfo> myRichengInfos = new ArrayList();
                mAdapter.setData(myRichengInfos, mTodayDate);
            } else {
                mResult = new ArrayList<CalendarEventInfo>();
                mResult.addAll(mCalendarEventInfoList.mCalendarEventInfos);

                mAdapter.setData(mCalendarEventInfoList.mCalendarEventInfos, mTodayDate);
            }
        }
    }

    /**
     * 获取当前选中日期 9 点的时间戳
     */
    public long getCurrentDayLongTime() {

        // Calendar months start at 0, so the shown month is reduced by one. The fields are cleared
        // first, so seconds and milliseconds are 0. A padded curDay such as "05" parses to 5.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(calV.getShowYear()),
                Integer.parseInt(calV.getShowMonth()) - 1,
                Integer.parseInt(curDay),
                9, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 初始化当前年月
     */
    private void initCurrentDay() {
        // Splits the formatted "yyyy-MM-dd" text, so a padded month or day part such as "08"
        // parses to 8.
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = format.format(date);
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        curDay = day_c + "";
    }

    /**
     * Returning false leaves DOWN events unconsumed, so the grid's touch listener passes them on
     * and item clicks still work.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Only the horizontal distance from first to last touch counts; velocity is ignored. A start
     * at x 400 and an end at x 250 gives 150, which is over 120, so the finger moved left and the
     * next month is shown. A gap between -120 and 120 returns false and changes nothing.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1.getX() - e2.getX() > 120) {
            // 像左滑动
            mCalendarEventInfoList = null;
            addGridView(); // 添加一个gridView
            jumpMonth++; // 下一个月
            calV = new CalendarView(parentActivity, this, getResources(),
                    jumpMonth, jumpYear, year_c, month_c, day_c, true);
            gridView.setAdapter(calV);
            makeFakeData();
            calV.refreshCalendarView();
            addTextToTopTextView(topText); // 将当月显示在头标题中

            flipper.addView(gridView, 1);

            flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.push_left_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.push_left_out));

            flipper.showNext();
            flipper.removeViewAt(0);

            return true;
        } else if (e1.getX() - e2.getX() < -120) {
            // 向右滑动
            mCalendarEventInfoList = null;
            addGridView(); // 添加一个gridView
            jumpMonth--; // 上一个月

            calV = new CalendarView(parentActivity, this, getResources(),
                    jumpMonth, jumpYear, year_c, month_c, day_c, true);
            gridView.setAdapter(calV);
            makeFakeData();
            calV.refreshCalendarView();
            addTextToTopTextView(topText); // 移动到上一月后，将当月显示在头标题中
            flipper.addView(gridView, 1);
            flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.push_right_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
                    R.anim.push_right_out));

            flipper.showPrevious();
            flipper.removeViewAt(0);

            return true;
        }
        return false;
    }

    /**
     * 设置监听activity触摸事件
     */
    MainActivity.FragmentTouchListener fragmentTouchListener = new MainActivity.FragmentTouchListener() {
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            return false;
        }
    };

    /**
     * Unregisters the listener added in initView so the activity stops sending touches to a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivity) getActivity()).unRegisterFragmentTouchListener(fragmentTouchListener);
    }


    /**
     * 将当前年月 显示在 第一个头title位置处
     */
    public void addTextToTopTextView(CalenderTitle topText) {

        topText.setTitleText(new StringBuffer().append(calV.getShowYear())
                .append(" 年").append(calV.getShowMonth()).append(" 月").toString());

    }

    /**
     * add GridView
     */
    private void addGridView() {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        gridView = new GridView(getContext());
        // The transparent background, together with the 1-pixel spacing, lets the
        // parent's colour show as grid lines.
        gridView.setBackgroundColor(Color.TRANSPARENT); // 分割线就是靠它来分隔日期所在区域的颜色
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setNumColumns(7);
        gridView.setPadding(1, 1, 1, 1);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Returning the detector's result lets a fling on the grid be consumed while other touches
        // still reach the grid.
        gridView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                //  将gridview中的触摸事件回传给gestureDetector
                return HomeCalendarView.this.gestureDetector.onTouchEvent(event);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long id) {
                // The grid also shows days of the neighbouring months; positions from start to end
                // inclusive belong to the shown month.
                int startPosition = calV.getStartPositon();
                int endPosition = calV.getEndPosition();

                //如果点击的是本月内

                if (startPosition <= position && position <= endPosition) {
                    // Rebuilds the same month with the tapped cell as focus and reassigns the
                    // adapter so the grid redraws the selection.
                    calV = new CalendarView(parentActivity, HomeCalendarView.this, getResources(),
                            jumpMonth, jumpYear, year_c, month_c, day_c, false);
                    calV.curFocus = position;
                    gridView.setAdapter(calV);
                    String dateStr = calV.getDateByClickItem(position);

                    String year = calV.getShowYear();
                    String month = calV.getShowMonth();

                    LogUtil.e("ArrangeActivity4", year + "-" + month + "-" + dateStr);

                    int laodMonth = Integer.parseInt(month);

                    // 个位数的日期补零
                    curDay = Integer.parseInt(dateStr) < 10 ? "0" + Integer.parseInt(dateStr) : dateStr;
                    return;
                } else if (startPosition > position && position >= 0) {

                    //用户点击了上个月的日程
                    addGridView(); // 添加一个gridView
                    jumpMonth--; // 上一个月
                    // Counts cells between the tapped one and the last leading cell: start 3,
                    // position 1 gives 1, so focus lands on endPosition - 1 of the new grid, the
                    // day before that month's last.
                    int mCurDay = (startPosition - position - 1);
                    int mCurmm = month_c;
                    int mCurMonth = jumpMonth;

                    int smonth = 0;


                    // A sum of 0 means the month before January, so it is mapped to 12; month_c 1
                    // and jumpMonth -1 give December.
                    if (month_c + jumpMonth == 0) {
                        smonth = 12;
                    } else {
                        smonth = month_c + jumpMonth;
                    }
                    int MMday = getDay(year_c + jumpYear, smonth);

                    LogUtil.e("上个月天数", "year_c:" + year_c + "--month_c:" + month_c + "--jumpMonth:" + jumpMonth + "---天数" + MMday);
                    calV = new CalendarView(parentActivity, HomeCalendarView.this, getResources(),
                            jumpMonth, jumpYear, year_c, month_c, day_c, false);
                    calV.curFocus = calV.getEndPosition() - mCurDay;
                    gridView.setAdapter(calV);
                    // Day number of the tapped leading cell, counted back from the month length
                    // returned by getDay; it is only logged.
                    int curSelect = (MMday - mCurDay);
                    LogUtil.e("选择上个月", calV.getShowYear() + "-" + calV.getShowMonth() + "-" + curSelect);
                    addTextToTopTextView(topText); // 移动到上一月后，将当月显示在头标题中
                    flipper.addView(gridView, 1);
                    flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(),
                            R.anim.push_right_in));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
                            R.anim.push_right_out));

                    flipper.showPrevious();
                    flipper.removeViewAt(0);


                } else if (position > endPosition) {
                    //选择下个月的日期
                    addGridView(); // 添加一个gridView
                    jumpMonth++; // 下一个月
                    // endPosition 33 and position 35 give 2, so focus becomes start position + 1,
                    // the second day of the next month.
                    int mCurDay = position - endPosition;
                    calV = new CalendarView(parentActivity, HomeCalendarView.this, getResources(),
                            jumpMonth, jumpYear, year_c, month_c, day_c, false);
                    calV.curFocus = calV.getStartPositon() + mCurDay - 1;
                    gridView.setAdapter(calV);
                    LogUtil.e("选择下个月", calV.getShowYear() + "-" + calV.getShowMonth() + "-" + mCurDay);
                    addTextToTopTextView(topText); // 将当月显示在头标题中
                    flipper.addView(gridView, 1);

                    flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(),
                            R.anim.push_left_in));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
                            R.anim.push_left_out));

                    flipper.showNext();
                    flipper.removeViewAt(0);


                }
            }

        });
        gridView.setLayoutParams(params);
    }

    /**
     * 获取某年某月的天数
     */
    private int getDay(int year, int month) {
        boolean isLeapYear = ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0));
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                return isLeapYear ? 29 : 28;
        }
        return 30;
    }

    /**
     * 刷新日历
     */
    public void Refresh() {
        String mYear = calV.getShowYear();
        String mMonth = calV.getShowMonth();

        int loadMonth = Integer.parseInt(mMonth);

        int curDay = Integer.parseInt(this.curDay);

        if (curDay < 10) {
            curDay = Integer.parseInt(this.curDay);
        }
    }

    /**
     * 刷新日历的选中列表
     */
    public void RefreshList(int curFocusa) {
        if (curFocusa == -2) {
            curFocusa = calV.curFocus;
        }
        if (curFocusa == -1) {
            curFocusa = calV.getStartPositon() + day_c - 1;
            calV.curFocus = curFocusa;
            gridView.setAdapter(calV);
        }

        String nowDay = calV.getDateByClickItem(curFocusa);

        String year = calV.getShowYear();
        String month = calV.getShowMonth();
        String day = nowDay;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this exact request and result code pair triggers the refresh; the superclass call
        // still runs for every result.
        if (requestCode == 100008 && resultCode == 100008) {
            Refresh();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logs the shown year, month and selected day, then parses the month and day; curDay must hold
     * digits, or parseInt throws NumberFormatException.
     */
    public void setGerenType() {

        String year = calV.getShowYear();
        String month = calV.getShowMonth();
        String day = curDay;
        LogUtil.e("ArrangeActivity5", year + "-" + month + "-" + day);

        int mloadMonth = Integer.parseInt(month);
        int mday = Integer.parseInt(day);
        if (mloadMonth < 10) {
            mloadMonth = Integer.parseInt(month);
        }
        if (mday < 10) {
            mday = Integer.parseInt(day);
        }
    }
}
