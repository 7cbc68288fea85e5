/*
 * Exercises MainActivity as a whole: tab switching with highlighted labels, gray mode from the
 * KEY_IS_GRAY preference, the push alias set for the logged-in user, a double back press to exit,
 * the fastmenucode and fastmenuscan shortcuts with and without a saved user, and the periodic
 * polls that show unread counts and log the user out once the server's password changes. start()
 * grants Main's permissions before each launch so no permission dialogs get in the way.
 */
package com.neusoft.edu.wecampus.tianda.view.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.neusoft.edu.wecampus.tianda.CampusTestBase;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.util.MD5Util;
import com.neusoft.edu.wecampus.tianda.view.fragment.HomeFragment;
import com.neusoft.edu.wecampus.tianda.view.fragment.MineFragment;
import com.neusoft.edu.wecampus.tianda.view.fragment.NewsFragment;
import com.neusoft.edu.wecampus.tianda.view.fragment.QRCodeFragment;
import com.neusoft.edu.wecampus.tianda.view.fragment.ServiceFragment;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import campus.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main shell (tabs, back key, gray mode, shortcuts, polls) and the push alias. */
public class MainActivityTest extends CampusTestBase {

    /**
     * The student number that logs in against the server seed; it also serves as the expected push
     * alias.
     */
    private static final String USER = "20210001";

    private static MainActivity start(String source) {
        grantMainPermissions();
        Intent i = new Intent(app(), MainActivity.class);
        return AppDriver.launch(MainActivity.class, source == null ? i : i.putExtra("source", source));
    }

    private static Class<?> shown(MainActivity main) {
        Fragment page = shownPage(main);
        return page == null ? null : page.getClass();
    }

    /**
     * Taps a tab, checks its page is shown and its label is in the primary color while another
     * label is gray: the home label, or the news label when home is the tapped tab.
     */
    private static void tab(MainActivity main, int rl, Class<?> page, int text) {
        main.findViewById(rl).performClick();
        assertEquals(page, shown(main));
        assertEquals(main.getColor(R.color.colorPrimary), ((TextView) main.findViewById(text)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.gray_9), ((TextView) main.findViewById(
                text == R.id.menu_home_text ? R.id.menu_news_text : R.id.menu_home_text)).getCurrentTextColor());
    }

    /**
     * Sends the full down and up pair a real back press makes, not a single key call.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * The preferences file where push state is recorded: an enabled flag and the alias_WeCampus
     * alias.
     */
    private static SharedPreferences push() {
        return app().getSharedPreferences("umeng_push_standin", Context.MODE_PRIVATE);
    }

    @Test
    public void tabsSwitchPagesGrayModePushAliasAndBackTwiceExits() {
        loggedInAs(USER, "Campus@2024", MD5Util.MD5("Campus@2024"));
        // The flag is stored as a string; "true" turns gray mode on, and the next test uses
        // "false".
        prefs().edit().putString("KEY_IS_GRAY", "true").commit();
        MainActivity main = start(null);
        assertEquals(HomeFragment.class, shown(main));
        // Gray mode shows as a hardware layer on the window's decor view; without it the layer
        // type stays none.
        assertEquals(View.LAYER_TYPE_HARDWARE, main.getWindow().getDecorView().getLayerType());
        assertTrue(push().getBoolean("enabled", false));
        assertEquals(USER, push().getString("alias_WeCampus", null));

        tab(main, R.id.menu_news_rl, NewsFragment.class, R.id.menu_news_text);
        tab(main, R.id.menu_service_rl, ServiceFragment.class, R.id.menu_service_text);
        tab(main, R.id.menu_mine_rl, MineFragment.class, R.id.menu_mine_text);
        tab(main, R.id.menu_home_rl, HomeFragment.class, R.id.menu_home_text);

        // The first back only warns with a toast; a second one soon after finishes the activity.
        back(main);
        assertEquals(main.getString(R.string.exit_confirm), lastToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void shortcutsOpenPersonalCodeOrScannerAndWithoutUserGoToLogin() {
        prefs().edit().putString("KEY_IS_GRAY", "false").commit();
        // Without a saved user the shortcut starts login and finishes Main, and push stays
        // disabled.
        MainActivity noUser = start("fastmenucode");
        assertEquals(LoginActicity.class.getName(), startedClass(noUser));
        assertTrue(noUser.isFinishing());
        assertFalse(push().getBoolean("enabled", true));
        assertEquals(View.LAYER_TYPE_NONE, noUser.getWindow().getDecorView().getLayerType());

        loggedInAs(USER, "Campus@2024", MD5Util.MD5("Campus@2024"));
        MainActivity code = start("fastmenucode");
        assertEquals(QRCodeFragment.class, shown(code));
        back(code); // a second-level page goes back to its tab, it does not exit
        assertEquals(HomeFragment.class, shown(code));
        assertFalse(code.isFinishing());

        MainActivity scan = start("fastmenuscan");
        // With permissions granted, the scan shortcut goes straight to the scanner under request
        // code 10010.
        assertEquals(10010, shadowOf(scan).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void pollsShowUnreadCountsAndBadgeAndLogOutWhenThePasswordChanges() throws Exception {
        loggedInAs(USER, "Campus@2024", MD5Util.MD5("Campus@2024"));
        MainActivity main = start(null);
        TextView unread = (TextView) main.findViewById(R.id.home_unread_text);
        // Polls reply on worker threads, so the looper is pumped until the counts reach the label.
        until(() -> unread.getText().toString().contains("20"));
        // The label holds the three counts 20, 2 and 2, and the notification badge shows their
        // sum, 24.
        assertEquals(main.getString(R.string.home_unread_count, 20, 2, 2), unread.getText().toString());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(24, shadowOf(nm).getAllNotifications().get(0).number);

        // Eight seconds of app time span two 4 s password polls while the password is still valid.
        AppDriver.run(8000, 300); // valid password: the 4 s poll leaves the user in
        assertFalse(main.isFinishing());
        // Changes this user's password on the test server directly, over plain HTTP.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.port()
                + "/standin/changePassword?id=" + USER + "&pwd=Other@2025").openConnection();
        assertEquals(200, c.getResponseCode());
        // One more poll period lets the next check see the changed password.
        AppDriver.run(4000, 0);
        until(main::isFinishing);
        assertEquals(LoginActicity.class.getName(), startedClass(main));
        assertEquals(main.getString(R.string.password_has_change), lastToast());
        // Logout clears the saved user but keeps consent, and turns push off with the alias
        // removed.
        assertNull(prefs().getString("idNumber", null));
        assertTrue(prefs().getBoolean("KEY_IS_ACCEPT_LICENSE", false));
        assertFalse(push().getBoolean("enabled", true));
        assertNull(push().getString("alias_WeCampus", null));
    }
}
