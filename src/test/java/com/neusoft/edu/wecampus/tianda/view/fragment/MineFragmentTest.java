/*
 * Drives the Mine tab of MainActivity: the user's totals and avatar, logout and what it clears,
 * each entry row, the version check, and how the portal WebView treats links. openMine is static
 * and is reused by other tests. It logs in, stores a display name and avatar URL, grants
 * permissions, launches Main through a controller and taps the tab. Each click then runs the app
 * for a while so its result can be read at once. Each test sets the main field from openMine
 * before the private helpers read views from it.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.neusoft.edu.wecampus.tianda.CampusTestBase;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.util.MD5Util;
import com.neusoft.edu.wecampus.tianda.view.activity.LoginActicity;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import campus.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab against the campus stand-in. */
public class MineFragmentTest extends CampusTestBase {

    private MainActivity main;

    /** Logs in as the seed student, opens Main and taps the Mine tab (granting the permissions it asks for). */
    static ActivityController<MainActivity> openMine() {
        loggedInAs("20210001", "Campus@2024", MD5Util.MD5("Campus@2024"));
        prefs().edit().putString("userName", "张伟")
                .putString("avatarLId", app().getString(R.string.server_url) + "files/avatar.png").commit();
        grantMainPermissions();
        ActivityController<MainActivity> c = AppDriver.controller(AppDriver.launch(MainActivity.class, null));
        // Lets Main's start-up work run before the Mine tab is tapped.
        AppDriver.run(500, 300);
        click(c.get(), R.id.menu_mine_rl);
        return c;
    }

    static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the click's follow-up work so callers can read the result straight away.
        AppDriver.run(300, 100);
    }

    private void click(int id) {
        click(main, id);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsUserTotalsAvatarAndLogsOut() {
        main = openMine().get();
        // The mail count is awaited first; once it shows, the other totals are read as already
        // filled.
        until(() -> text(R.id.email_text).equals("2 封"));
        assertEquals("张伟", text(R.id.name_text));
        assertEquals("20210001", text(R.id.idnumber_text));
        // Totals arrive formatted with units, such as the grouping comma in "15,820 元" and two
        // decimals in "35.50 元".
        assertEquals("15,820 元", text(R.id.device_text));
        assertEquals("126.5 元", text(R.id.card_text));
        assertEquals("35.50 元", text(R.id.net_text));
        assertEquals("7.80 GB", text(R.id.pan_text));
        assertEquals("3 本", text(R.id.book_text));
        assertEquals("V1.0.0", text(R.id.version_text));

        // the avatar is fetched once the portal page has loaded (Robolectric's WebView loads none: finish it here)
        WebView web = (WebView) main.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        ImageView avatar = (ImageView) main.findViewById(R.id.avater_img);
        // Width of the default head icon, kept so the test can tell when the downloaded image has
        // replaced it.
        int headIconWidth = avatar.getDrawable().getIntrinsicWidth();
        // The download is done once the path under KEY_AVATER_FILE_PATH names an existing file;
        // the "-" default makes a missing key fail isFile.
        until(() -> new File(prefs().getString("KEY_AVATER_FILE_PATH", "-")).isFile());
        AppDriver.run(0, 2500); // the fragment shows it 3 s after the download
        until(() -> avatar.getDrawable() != null && avatar.getDrawable().getIntrinsicWidth() != headIconWidth);

        // logout: confirm, then data, cookies, badge, push alias and shortcuts go, and Login opens
        CookieManager.getInstance().setCookie("http://localhost/", "s=1");
        click(R.id.unbind_rl);
        assertEquals(main.getString(R.string.logout_title), dialogTitle());
        // The negative button confirms logout in this dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_negative).performClick();
        assertEquals(LoginActicity.class.getName(), startedClass(main));
        assertTrue(main.isFinishing());
        assertNull(prefs().getString("idNumber", null));
        // The license acceptance is kept through logout, while idNumber is removed.
        assertTrue(prefs().getBoolean("KEY_IS_ACCEPT_LICENSE", false));
        assertNull(CookieManager.getInstance().getCookie("http://localhost/"));
        // Logout must also empty the dynamic shortcuts, clear notifications, drop the push alias
        // and turn push off.
        assertTrue(main.getSystemService(ShortcutManager.class).getDynamicShortcuts().isEmpty());
        assertEquals(0, main.getSystemService(NotificationManager.class).getActiveNotifications().length);
        assertFalse(app().getSharedPreferences("umeng_push_standin", 0).contains("alias_WeCampus"));
        assertFalse(app().getSharedPreferences("umeng_push_standin", 0).getBoolean("enabled", true));
    }

    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog exists or it is hidden, so until can poll without null checks.
        View title = d == null || !d.isShowing() ? null : d.findViewById(R.id.base_dialog_title);
        return title == null ? "" : ((TextView) title).getText().toString();
    }

    /** Current page of Main (the one fragment shown). */
    private Fragment shown() {
        return shownPage(main);
    }

    @Test
    public void entriesOpenTheirPagesAndVersionCheckComparesWithTheServer() throws Exception {
        main = openMine().get();
        // Main's own start-up check shows the update dialog; it is dismissed so it cannot be taken
        // for the dialog the Mine row opens.
        until(() -> dialogTitle().contains("V1.0.1")); // Main's own start-up check offers the update first
        ShadowDialog.getLatestDialog().dismiss();
        // About and privacy both open the license popup in read-only form: confuse_tv hidden and
        // the accept button labelled license_know. Tapping that button closes the popup.
        for (int entry : new int[]{R.id.about_rl, R.id.secret_rl}) {
            click(entry);
            PopupWindow pop = AppDriver.popup();
            assertEquals(View.GONE, pop.getContentView().findViewById(R.id.confuse_tv).getVisibility());
            TextView ok = pop.getContentView().findViewById(R.id.accept_tv);
            assertEquals(main.getString(R.string.license_know), ok.getText().toString());
            ok.performClick();
            assertFalse(pop.isShowing());
        }
        click(R.id.personal_info_rl);
        assertTrue(shown() instanceof PersonInfoFragment);
        // Each opened page replaces Mine, so the tab is tapped again before the next row.
        click(R.id.menu_mine_rl);
        click(R.id.qrcode_rl);
        assertTrue(shown() instanceof QRCodeFragment);
        click(R.id.menu_mine_rl);
        click(R.id.feedback_rl);
        assertEquals(main.getString(R.string.mine_feedback), shown().getArguments().getString("webName"));
        click(R.id.menu_mine_rl);
        click(R.id.icp_rl);
        assertEquals(main.getString(R.string.mine_icp), shown().getArguments().getString("webName"));
        click(R.id.menu_mine_rl);

        // the stand-in's newest version is 1.0.1: newer than the installed 1.0.0, so the app offers it
        click(R.id.version_rl);
        until(() -> dialogTitle().contains("V1.0.1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_positive).performClick();
        // an equal (or older) server version is "latest"
        PackageInfo installed = main.getPackageManager().getPackageInfo(main.getPackageName(), 0);
        installed.versionName = "1.0.1";
        shadowOf(main.getPackageManager()).installPackage(installed);
        ShadowToast.reset();
        click(R.id.version_rl);
        until(() -> main.getString(R.string.get_version_last).equals(lastToast()));
    }

    @Test
    public void portalLinksToOtherSitesLoadWithoutIdentityHeaders() throws Exception {
        main = openMine().get();
        WebView web = (WebView) main.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        String portal = shadow.getLastLoadedUrl();
        // false means the client leaves the link to the WebView and calls no loadUrl, so the last
        // loaded URL stays the portal.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/news"));
        assertEquals(portal, shadow.getLastLoadedUrl());
        // a link inside the portal still carries them
        String inPortal = "https://portal.example/tp_up/view?m=up#act=portal/other";
        // true means the client loads the portal link itself, adding the identity headers checked
        // below.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, inPortal));
        assertEquals(inPortal, shadow.getLastLoadedUrl());
        WebviewFragmentTest.assertIdentityHeaders(shadow.getLastAdditionalHttpHeaders(), "20210001", MD5Util.MD5("Campus@2024"));
    }
}
