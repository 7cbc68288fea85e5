/*
 * Drives MainActivity's home page for seeded users: the common-apps grid, the news, message,
 * service hall, to-do and calendar cards, and the pages their taps open. home logs in with the MD5
 * of the password and launches Main. click waits 850 ms before each item click. opens taps an
 * item, keeps the WebviewFragment's weburl argument and presses back to Home. Cards fill from
 * separate server requests, so checks on loaded content go through until. The last test restarts
 * the server so it serves a notice without one field, then restores the full server.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.neusoft.edu.wecampus.tianda.CampusTestBase;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.HomeModel;
import com.neusoft.edu.wecampus.tianda.model.entity.CalendarEventInfo;
import com.neusoft.edu.wecampus.tianda.model.entity.CalendarEventInfoList;
import com.neusoft.edu.wecampus.tianda.model.net.HttpBaseObserver;
import com.neusoft.edu.wecampus.tianda.util.MD5Util;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import campus.AppDriver;
import campus.CampusServer;
import campus.RealViewAnimator;
import io.reactivex.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home page's common-apps grid and its five cards, filled from the stand-in for the logged-in user. */
@Config(shadows = RealViewAnimator.class)
public class HomeFragmentTest extends CampusTestBase {

    private static MainActivity home(String id, String pwd) {
        // The stored hash is the MD5 of the password as given, not upper-cased.
        loggedInAs(id, pwd, MD5Util.MD5(pwd));
        return AppDriver.launch(MainActivity.class, null);
    }

    private static View card(MainActivity main, int container) {
        return main.findViewById(container);
    }

    private static List<String> texts(View v) {
        return AppDriver.texts(v);
    }

    private static Fragment shown(MainActivity main) {
        return shownPage(main);
    }

    private static void click(AdapterView<?> list, int pos) {
        AppDriver.run(0, 850); // the app ignores taps less than 0.8 s apart
        // getView builds a fresh row for pos, and pos is passed as both position and id to the
        // item listener.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    /** Taps the item, returns the address of the in-app web page it opens, and goes back. */
    private static String opens(MainActivity main, AdapterView<?> list, int pos) {
        click(list, pos);
        // The page is captured before back is pressed, so its arguments stay readable after Home
        // replaces it.
        Fragment page = shown(main);
        assertEquals(WebviewFragment.class, page.getClass());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back must return to Home, so every opens call leaves the grid and cards ready for the
        // next tap.
        assertEquals(HomeFragment.class, shown(main).getClass());
        return page.getArguments().getString("weburl");
    }

    @Test
    public void gridAndCardsShowTheUsersDataAndOpenTheirPages() {
        MainActivity main = home("20210001", "Campus@2024");
        GridView grid = (GridView) main.findViewById(R.id.home_app_grid);
        // The grid count and all four cards are awaited together, because each card loads through
        // its own request.
        until(() -> grid.getCount() == 5 && texts(card(main, R.id.home_todo_fl)).contains("奖学金申请-材料补充")
                && texts(card(main, R.id.home_news_fl)).contains("2024级新生报到须知")
                && texts(card(main, R.id.home_message_fl)).contains("选课系统开放时间")
                && texts(card(main, R.id.home_servicehall_fl)).contains("在读证明"));
        assertEquals(Arrays.asList("课表查询", "成绩查询", "一卡通", "图书借阅", "更多"), texts(grid));

        List<String> news = texts(card(main, R.id.home_news_fl));
        // The first four texts of the news card are its category headers, in this order.
        assertEquals(Arrays.asList("通知公告", "校园新闻", "学术动态", "校发公文"), news.subList(0, 4));
        assertTrue(news.contains("2024级新生报到须知"));
        assertTrue(texts(card(main, R.id.home_message_fl)).containsAll(Arrays.asList("收件箱", "发件箱", "草稿箱", "选课系统开放时间")));
        assertTrue(texts(card(main, R.id.home_servicehall_fl)).containsAll(Arrays.asList("常用服务", "我的收藏", "学生事务", "在读证明")));
        assertTrue(texts(card(main, R.id.home_todo_fl)).containsAll(Arrays.asList("待办事项", "在办事项")));

        // calendar: today's month, a fling to the left shows the next one
        Calendar today = Calendar.getInstance();
        // Month title without zero padding; for example, March 2024 formats as "2024 年3 月".
        SimpleDateFormat title = new SimpleDateFormat("yyyy 年M 月");
        View calendar = card(main, R.id.home_calendar_fl);
        assertTrue(texts(calendar).contains(title.format(today.getTime())));
        ViewFlipper flipper = (ViewFlipper) calendar.findViewById(R.id.flipper);
        assertTrue(texts(flipper).contains(String.valueOf(today.get(Calendar.DAY_OF_MONTH))));
        long t = SystemClock.uptimeMillis();
        // A right-to-left swipe at y = 700: x goes 350, 200, 50 over 40 ms, which the calendar
        // takes as a fling to the next month.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 350, 700, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 700, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 700, 0));
        // Calendar.add carries into the year, so a December run expects January of the next year.
        today.add(Calendar.MONTH, 1);
        assertTrue(texts(calendar).contains(title.format(today.getTime())));
        // After the fling the flipper holds only the month now shown.
        assertEquals(1, flipper.getChildCount());

        assertTrue(opens(main, grid, 0).endsWith("/page/app/a01"));
        AdapterView<?> notices = (AdapterView<?>) card(main, R.id.home_news_fl).findViewById(R.id.class_gridView);
        assertTrue(opens(main, notices, 0).contains("/page/notice/"));
        // Index 4 is the last grid item, which switches to the service tab rather than opening a
        // web page.
        click(grid, 4); // "more"
        assertEquals(ServiceFragment.class, shown(main).getClass());
        // Back to the home tab so the news card is on screen again.
        main.findViewById(R.id.menu_home_rl).performClick();
        ViewGroup newsPager = (ViewGroup) card(main, R.id.home_news_fl).findViewById(R.id.viewPager);
        // Child 1 of the news pager is the second category's page; its more button opens News on
        // that category.
        newsPager.getChildAt(1).findViewById(R.id.more_data_rl).performClick();
        Fragment newsTab = shown(main);
        assertEquals(NewsFragment.class, newsTab.getClass());
        TabLayout newsTabs = (TabLayout) newsTab.getView().findViewById(R.id.tableLayout);
        // News selects the tab for the page whose more button was tapped, index 1.
        until(() -> newsTabs.getSelectedTabPosition() == 1);
    }

    @Test
    public void userWithoutDataSeesNoDataViewsAndRefreshDataReloadsTheGrid() {
        // This user has no messages, to-dos or common apps, so those cards show no_data_rl and the
        // grid holds only the more item.
        MainActivity main = home("20220003", "123456");
        GridView grid = (GridView) main.findViewById(R.id.home_app_grid);
        View inbox = card(main, R.id.home_message_fl);
        // no_data_rl may not exist until the card's data arrives, hence the null check before
        // isShown.
        until(() -> inbox.findViewById(R.id.no_data_rl) != null && inbox.findViewById(R.id.no_data_rl).isShown());
        assertEquals(Arrays.asList("更多"), texts(grid));
        assertTrue(card(main, R.id.home_todo_fl).findViewById(R.id.no_data_rl).isShown());

        // Adds app "a03" to the user's common apps through the model; on success the observer asks
        // Main to reload the grid. onError is empty, so a failure shows as the until below timing
        // out.
        HomeModel.getInstance().setMyCommon("a03", "20220003", new HttpBaseObserver<String>() {
            @Override
            public void onNext(boolean isSuccess, String result) {
                main.refreshHomeApp();
            }

            @Override
            public void onError(int code, String msg) {
            }
        }, PublishSubject.create());
        // Two items: the new app first, the more item still last.
        until(() -> grid.getCount() == 2);
        assertEquals("更多", texts(grid).get(1));
    }

    @Test
    public void cardsComeBackWhenTheSystemRecreatesMain() {
        MainActivity main = home("20210001", "Campus@2024");
        until(() -> texts(card(main, R.id.home_message_fl)).contains("选课系统开放时间"));
        // recreate destroys and rebuilds Main as a configuration change would; the new instance
        // must fill its cards again.
        MainActivity again = AppDriver.controller(main).recreate().get();
        Calendar today = Calendar.getInstance();
        until(() -> texts(card(again, R.id.home_calendar_fl)).contains(new SimpleDateFormat("yyyy 年M 月").format(today.getTime()))
                && texts(card(again, R.id.home_message_fl)).contains("选课系统开放时间"));
    }

    @Test
    public void calendarFlingDropsTheShownMonthsEvents() {
        MainActivity main = home("20210001", "Campus@2024");
        // Home is added under tag "1", and the calendar card is its child fragment in
        // home_calendar_fl.
        HomeFragment homeFragment = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        HomeCalendarView calendar = (HomeCalendarView) homeFragment.getChildFragmentManager().findFragmentById(R.id.home_calendar_fl);
        CalendarEventInfo exam = new CalendarEventInfo();
        exam.setTitle("期末考试");
        exam.setStartdate(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        CalendarEventInfoList month = new CalendarEventInfoList();
        month.mCalendarEventInfos = new java.util.ArrayList<>(Arrays.asList(exam));
        // Feeds a one-event month straight into the calendar's result handler, dated today so the
        // event lists on the month shown.
        calendar.do_result(true, month);
        View events = card(main, R.id.home_calendar_fl).findViewById(R.id.list_content);
        until(() -> texts(events).contains("期末考试"));
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 350, 700, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 700, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 700, 0));
        // Gives the fling time to finish before the check.
        AppDriver.run(100, 0);
        // The fling clears the held event list to null and removes the exam from the shown events.
        assertTrue(calendar.mCalendarEventInfoList == null && !texts(events).contains("期末考试"));
    }

    @Test
    public void noticeWithoutContentUrlOpensThePortalPage() throws Exception {
        // Restarts the server serving notice n08 without CONTENT_URL; finally restores the full
        // server on the same port.
        serveWithout("notices", "n08", "CONTENT_URL");
        try {
            MainActivity main = home("20210001", "Campus@2024");
            until(() -> texts(card(main, R.id.home_news_fl)).contains("2024级新生报到须知"));
            AdapterView<?> notices = (AdapterView<?>) card(main, R.id.home_news_fl).findViewById(R.id.class_gridView);
            // Without a content URL the notice opens the portal page, with its id carried in the
            // fragment part.
            assertTrue(opens(main, notices, 0).endsWith("#act=up/pim/showpim&type=0&id=n08"));
        } finally {
            server.stop();
            server = CampusServer.start(port());
        }
    }
}
