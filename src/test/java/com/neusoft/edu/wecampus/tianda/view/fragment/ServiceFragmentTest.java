/*
 * Exercises the Service tab of Main against a local CampusServer: the section tabs, edit mode for
 * the common apps, saving to the server, opening an app, and failures while saving or reloading.
 * openService logs in, switches to the tab and waits for the section list. row and tap address
 * that list by position: row 0 is the common apps, row 2 the hot links and row 3 teaching
 * services. The main and list fields are set by openService and read by every helper, so helpers
 * work only after it has run. The last test reads the fragment's private latch to catch the moment
 * the sections arrive.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.neusoft.edu.wecampus.tianda.CampusTestBase;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.util.DESCoderUtils;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import campus.AppDriver;
import campus.CampusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Service tab (sections, edit mode for the common apps, saving, opening an app). */
@Config(qualifiers = "w400dp-h800dp")
public class ServiceFragmentTest extends CampusTestBase {

    /**
     * The common apps the server returns before any edit, in order. Tests compare against this
     * list after a rollback.
     */
    private static final List<String> COMMON = Arrays.asList("课表查询", "成绩查询", "一卡通", "图书借阅");
    private MainActivity main;
    private ListView list;

    private ServiceFragment openService() {
        loggedInAs("20210001", "Campus@2024", "062903169B33224EB5DED98B5409B1F5");
        main = AppDriver.launch(MainActivity.class, null);
        main.findViewById(R.id.menu_service_rl).performClick();
        // Lets the tab switch and the first requests run before the fragment is looked up under
        // tag "4".
        AppDriver.run(100, 100);
        ServiceFragment service = (ServiceFragment) main.getSupportFragmentManager().findFragmentByTag("4");
        list = (ListView) service.findViewById(R.id.service_listview);
        // More than three child rows means the sections have been laid out.
        until(() -> list.getChildCount() > 3);
        return service;
    }

    private View row(int position) {
        // The looper runs first so the list is current. ListView keeps views only for visible
        // rows, so a position becomes a child index by subtracting the first visible position.
        AppDriver.run(100, 50);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void tap(int section, int item) {
        GridView grid = (GridView) row(section).findViewById(R.id.service_list_gridView);
        // The item index serves as both the position and the id of the click.
        grid.performItemClick(grid.getChildAt(item), item, item);
    }

    private void click(int id) {
        row(0).findViewById(id).performClick();
    }

    /** The names in the common-apps section. */
    private List<String> common() {
        return AppDriver.texts(row(0).findViewById(R.id.service_list_gridView));
    }

    private void editAddingClassroom() {
        // One button both enters edit mode and finishes it.
        click(R.id.edit_finish);
        tap(3, 2); // 教学服务: 教室预约
        assertEquals(Arrays.asList("课表查询", "成绩查询", "一卡通", "图书借阅", "教室预约"), common());
    }

    @Test
    public void sectionsEditSaveAndOpen() {
        ServiceFragment service = openService();
        TabLayout tabs = (TabLayout) service.findViewById(R.id.service_tabs);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.append(((android.widget.TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_item_title)).getText()).append(' ');
        }
        assertEquals("常用应用 推荐服务 热门链接 教学服务 科研服务 生活服务 办公服务 ", names.toString());
        assertEquals(COMMON, common());

        click(R.id.edit_finish);
        // In edit mode, a tap in another section adds that app. An app that is already common, or
        // a hot link, only gets a toast.
        tap(3, 0); // 课表查询 is already a common app
        assertEquals(app().getString(R.string.already_collection_tip), lastToast());
        tap(2, 0); // a hot link
        assertEquals(app().getString(R.string.link_collection_tip), lastToast());
        tap(3, 2); // 教室预约
        // In edit mode, a tap in row 0 removes that app.
        tap(0, 0); // remove 课表查询
        click(R.id.edit_finish);
        // Saving is asynchronous, so this waits for the new list and for the section to leave edit
        // mode.
        until(() -> common().equals(Arrays.asList("成绩查询", "一卡通", "图书借阅", "教室预约"))
                && AppDriver.texts(row(0)).contains("编辑"));

        // the home grid shows the saved apps
        main.findViewById(R.id.menu_home_rl).performClick();
        // The home grid reads the same saved list: the added app appears and the removed one is
        // gone.
        until(() -> AppDriver.texts(main.findViewById(R.id.home_app_grid)).contains("教室预约")
                && !AppDriver.texts(main.findViewById(R.id.home_app_grid)).contains("课表查询"));

        // a tap opens the app's page
        main.findViewById(R.id.menu_service_rl).performClick();
        tap(0, 0);
        // Tapping the first common app opens a WebviewFragment under tag "5". Its weburl argument
        // points at that app's page on the local server.
        until(() -> main.getSupportFragmentManager().findFragmentByTag("5") instanceof WebviewFragment);
        assertEquals("http://localhost:" + port() + "/page/app/a02",
                main.getSupportFragmentManager().findFragmentByTag("5").getArguments().getString("weburl"));
    }

    @Test
    public void unsavedEditsAskFailedSaveRollsBackFailedReloadKeepsPage() throws Exception {
        ServiceFragment service = openService();
        // leaving with unsaved changes asks; "don't save" restores the apps
        editAddingClassroom();
        // Cancelling with unsaved changes raises a dialog. Its positive button discards the
        // changes.
        click(R.id.edit_cancel);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(ask.getWindow().getDecorView()).contains(app().getString(R.string.not_save_title)));
        ask.findViewById(R.id.base_dialog_positive).performClick();
        assertEquals(COMMON, common());
        assertTrue(AppDriver.texts(row(0)).contains("编辑"));

        // a failed save rolls back to the apps before editing
        editAddingClassroom();
        // Stopping the server makes the save fail. The finally block restarts it on the same port
        // so later steps and tests still reach it.
        server.stop();
        try {
            click(R.id.edit_finish);
            until(() -> app().getString(R.string.service_edit_fail).equals(lastToast()));
            assertEquals(COMMON, common());
        } finally {
            server = CampusServer.start(port());
        }

        // the save goes through, then the reload fails: the page stays (fixed sections only)
        editAddingClassroom();
        click(R.id.edit_finish);
        // (the main looper stays paused until the app holds the server's answer)
        long end = System.currentTimeMillis() + 5000;
        // Polls until the server's list contains "a03" and the main looper has work pending,
        // meaning the app holds the save answer. Only then is the server stopped, so the following
        // reload fails while the save has already succeeded.
        while ((!serverCommon().contains("a03") || shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        server.stop();
        try {
            TabLayout tabs = (TabLayout) service.findViewById(R.id.service_tabs);
            // With the reload failing, the page keeps its three fixed tabs and leaves edit mode,
            // so "取消" is gone.
            until(() -> tabs.getTabCount() == 3);
            assertFalse(AppDriver.texts(row(0)).contains("取消"));
        } finally {
            server = CampusServer.start(port());
        }
    }

    /** The user's common apps as the stand-in holds them. */
    private static String serverCommon() {
        // Builds the request the way the app does: DESCoderUtils encodes the query, which is
        // appended to the path. The "\A" delimiter reads the whole body as one token.
        try (InputStream in = new URL("http://localhost:" + port() + "/tp_up/up/mobile/ifs/"
                + DESCoderUtils.desEncode("method=getCommonBusinessAppsList&ID_NUMBER=20210001")).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            // Wrapping the checked exception lets the polling loop above call this directly.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void mainRecreatedAsTheSectionsArriveDoesNotBuildTheOldPage() throws Exception {
        loggedInAs("20210001", "Campus@2024", "062903169B33224EB5DED98B5409B1F5");
        main = AppDriver.launch(MainActivity.class, null);
        main.findViewById(R.id.menu_service_rl).performClick();
        main.getSupportFragmentManager().executePendingTransactions(); // the page asks for its four parts
        ServiceFragment service = (ServiceFragment) main.getSupportFragmentManager().findFragmentByTag("4");
        // The private latch counts down as each of the page's parts arrives. Reflection reads it
        // because nothing exposes it.
        java.lang.reflect.Field latch = ServiceFragment.class.getDeclaredField("latch");
        latch.setAccessible(true);
        long end = System.currentTimeMillis() + 15000;
        // Runs main-looper tasks one at a time so responses handled there get through, and sleeps
        // when the looper is idle. The loop gives up after 15 s.
        while (((java.util.concurrent.CountDownLatch) latch.get(service)).getCount() > 0 && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertEquals(0, ((java.util.concurrent.CountDownLatch) latch.get(service)).getCount());
        Thread.sleep(300); // the waiting thread hands the build to the main thread
        // Recreating Main after the build was handed over must leave the old fragment detached
        // rather than rebuilt.
        AppDriver.controller(main).recreate();
        AppDriver.run(100, 100);
        assertFalse(service.isAdded());
    }
}
