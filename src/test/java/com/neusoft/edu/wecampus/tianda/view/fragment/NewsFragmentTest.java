/*
 * Drives the News tab of MainActivity: categories as tabs, paging inside a category, pull to
 * refresh, search through the server, and taps that open a WebviewFragment. openNews logs in, taps
 * the tab and waits for the first category's list. list reaches through the pager's adapter to a
 * category's ListView and returns null while that page has no view. main is kept in a field so
 * openedUrl can find the web page added under tag "5". Runs at a 400x800 dp screen.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.neusoft.edu.wecampus.tianda.CampusTestBase;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.HomeNewsEntity;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import campus.AppDriver;
import campus.CampusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The News tab (categories as tabs, paged lists, pull to refresh, search, tap to open). */
@Config(qualifiers = "w400dp-h800dp")
public class NewsFragmentTest extends CampusTestBase {

    private MainActivity main;

    private NewsFragment openNews() {
        loggedInAs("20210001", "Campus@2024", "062903169B33224EB5DED98B5409B1F5");
        main = AppDriver.launch(MainActivity.class, null);
        main.findViewById(R.id.menu_news_rl).performClick();
        AppDriver.run(100, 100);
        NewsFragment news = (NewsFragment) main.getSupportFragmentManager().findFragmentByTag("2");
        // Both checks are needed: the list is null until the first page's view exists.
        until(() -> list(news, 0) != null && list(news, 0).getCount() > 0);
        return news;
    }

    private static ListView list(NewsFragment news, int tab) {
        NewsFragment.ServiceViewAdapter pages = (NewsFragment.ServiceViewAdapter)
                ((androidx.viewpager.widget.ViewPager) news.findViewById(R.id.viewPager)).getAdapter();
        // getItem(tab).getView() is null whenever the pager has no view for that page.
        View page = pages == null ? null : pages.getItem(tab).getView();
        return page == null ? null : (ListView) page.findViewById(R.id.class_gridView);
    }

    /** A tap on a tab, then the pager's settle drawn through. */
    private void tapTab(NewsFragment news, int tab) {
        ((TabLayout) news.findViewById(R.id.tableLayout)).getTabAt(tab).view.performClick();
        View root = main.getWindow().getDecorView();
        // Each draw of the decor view into an off-screen bitmap of its size advances the pager's
        // settle; two rounds of running and drawing bring it to the tapped page.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 2; i++) {
            AppDriver.run(1000, 100);
            root.draw(canvas);
        }
        AppDriver.run(100, 100);
    }

    private static void scrollToEnd(ListView l) {
        // Selecting the last row puts the list at its end, which makes it request the next page.
        l.setSelection(l.getCount() - 1);
    }

    private static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // Ten moves of 30 px each, 10 ms apart, take y from 50 to 350, then the release at 350: a
        // 300 px drag downwards.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 50 + 30 * i, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 350, 0));
    }

    private static String title(ListView l, int i) {
        return ((HomeNewsEntity) l.getAdapter().getItem(i)).getpIM_TITLE();
    }

    private String openedUrl() {
        // The tap's fragment transaction may not have run yet, so tag "5" is polled until it holds
        // a WebviewFragment.
        until(() -> main.getSupportFragmentManager().findFragmentByTag("5") instanceof WebviewFragment);
        return main.getSupportFragmentManager().findFragmentByTag("5").getArguments().getString("weburl");
    }

    @Test
    public void tabsPagesPullSearchAndOpen() {
        NewsFragment news = openNews();
        TabLayout tabs = (TabLayout) news.findViewById(R.id.tableLayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("通知公告", ((android.widget.TextView) tabs.getTabAt(0).getCustomView()
                .findViewById(R.id.tab_item_title)).getText().toString());
        // 14 notices in the first category: 10 a page, the rest when the list is pulled to its end
        ListView l = list(news, 0);
        // The first page shows 10 of the category's 14 notices.
        assertEquals(10, l.getCount());
        scrollToEnd(l);
        until(() -> l.getCount() == 14);
        l.setSelection(0);
        AppDriver.run(100, 100);
        // The pull goes to the list's parent; a refresh reloads from page one, back to 10 rows.
        pullDown((View) l.getParent());
        until(() -> l.getCount() == 10);
        // search by title, through the server; nothing found shows the no-data view
        ((EditText) news.findViewById(R.id.news_search_et)).setText("放假");
        // The server finds three notices for "放假", and each title is checked for the term.
        until(() -> list(news, 0).getCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertTrue(title(list(news, 0), i).contains("放假"));
        }
        ((EditText) news.findViewById(R.id.news_search_et)).setText("无此标题");
        // no_date_view sits two levels above the list, so it is looked up from there.
        until(() -> ((View) l.getParent().getParent()).findViewById(R.id.no_date_view).getVisibility() == View.VISIBLE);
        ((EditText) news.findViewById(R.id.news_search_et)).setText("");
        // Clearing the search reloads page one.
        until(() -> list(news, 0).getCount() == 10);
        // a tap opens the notice page
        l.performItemClick(null, 0, 0);
        assertEquals("http://localhost:" + port() + "/page/notice/n08", openedUrl());
    }

    @Test
    public void pageComingBackAfterLoadMoreRestartsFromPageOne() {
        NewsFragment news = openNews();
        scrollToEnd(list(news, 0));
        until(() -> list(news, 0).getCount() == 14);
        // Moving to tab 3 lets the pager destroy tab 0's view.
        tapTab(news, 3);
        assertNull(list(news, 0)); // the first page's view is gone, and is made anew when its tab comes back
        tapTab(news, 0);
        // The rebuilt page loads from page one again: 10 rows, not the 14 loaded before.
        until(() -> list(news, 0) != null && list(news, 0).getCount() == 10);
        // the school-file category opens its own page by resource id
        tapTab(news, 3);
        until(() -> list(news, 3) != null && list(news, 3).getCount() == 5);
        list(news, 3).performItemClick(null, 0, 0);
        // The school-file notice opens a schoolFile portal page by its id, n25.
        assertTrue(openedUrl().endsWith("#act=up/pim/showpim/schoolFile&type=&id=n25"));
    }

    @Test
    public void tabAskedForBeforeTheCategoriesArriveIsShownOnceTheyDo() {
        loggedInAs("20210001", "Campus@2024", "062903169B33224EB5DED98B5409B1F5");
        main = AppDriver.launch(MainActivity.class, null);
        main.findViewById(R.id.menu_news_rl).performClick();
        // Runs the transaction now so NewsFragment exists and has asked for its categories before
        // Home is shown again.
        main.getSupportFragmentManager().executePendingTransactions(); // the page is made, its categories are asked for
        main.findViewById(R.id.menu_home_rl).performClick();
        // Tab 2 is asked for before the categories arrive; once the four tabs exist, it must be
        // the selected one.
        main.gotoNewsFragment(2); // a home notice card's "more"
        NewsFragment news = (NewsFragment) main.getSupportFragmentManager().findFragmentByTag("2");
        TabLayout tabs = (TabLayout) news.findViewById(R.id.tableLayout);
        until(() -> tabs.getTabCount() == 4);
        assertEquals(2, tabs.getSelectedTabPosition());
    }

    @Test
    public void noticeWithoutContentUrlOpensThePortalPage() throws Exception {
        serveWithout("notices", "n08", "CONTENT_URL");
        try {
            NewsFragment news = openNews();
            AppDriver.run(0, 850); // the app ignores taps less than 0.8 s apart
            list(news, 0).performItemClick(null, 0, 0);
            assertTrue(openedUrl().endsWith("#act=up/pim/showpim&type=0&id=n08"));
        } finally {
            // Stops the server that omits the field and restarts the full one on the same port for
            // later tests.
            server.stop();
            server = CampusServer.start(port());
        }
    }
}
