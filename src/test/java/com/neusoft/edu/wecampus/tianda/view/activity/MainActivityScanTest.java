/*
 * Exercises the scan entry of MainActivity: a purpose dialog explains the camera use, agreeing
 * leads to the system permission prompt, and a granted camera starts the scanner with request code
 * 10010, whose result URL is loaded into a WebviewFragment. The public static helpers find the
 * newest showing AlertDialog, answer the prompt and return the shown web page. Also covered are a
 * refusal from the scan shortcut and an interrupted prompt that ends with no answer.
 */
package com.neusoft.edu.wecampus.tianda.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.hms.ml.scan.HmsScan;
import com.neusoft.edu.wecampus.tianda.CampusTestBase;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.util.MD5Util;
import com.neusoft.edu.wecampus.tianda.view.fragment.HomeFragment;
import com.neusoft.edu.wecampus.tianda.view.fragment.WebviewFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import campus.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scan tab asks for the camera, then the scanner; the scanned text opens in the in-app web page. */
public class MainActivityScanTest extends CampusTestBase {

    /** The permission dialog showing (Main's update prompt may show beside it). */
    public static AlertDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog backwards so the most recent showing AlertDialog
        // wins; other dialog types and closed dialogs are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** Taps "agree" in the purpose dialog, then answers the system's prompt. */
    public static void agreeAndAnswer(Activity a, boolean allow) {
        // The positive button of the purpose dialog leads on to the system prompt; the run lets
        // that request be posted before it is answered.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.run(100, 0);
        // Answers the pending system prompt with allow or deny, then runs the looper so the app's
        // result callback runs.
        AppDriver.permission(a, allow);
        AppDriver.run(100, 0);
    }

    /** The in-app web page Main shows, or null. */
    public static WebviewFragment webPage(MainActivity main) {
        androidx.fragment.app.Fragment page = shownPage(main);
        return page instanceof WebviewFragment ? (WebviewFragment) page : null;
    }

    @Test
    public void scanTabAsksCameraThenOpensScannedTextInWebPage() {
        // The saved user password is the uppercase MD5 of the plain one.
        loggedInAs("20210001", "Campus@2024", MD5Util.MD5("Campus@2024").toUpperCase());
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        main.findViewById(R.id.menu_qrcode_rl).performClick();
        // The camera is not granted beforehand here, so the tab first shows the purpose dialog
        // naming camera use.
        assertTrue(shadowOf(dialog()).getMessage().toString().contains(main.getString(R.string.permission_purpose_camera)));
        agreeAndAnswer(main, true);

        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // The scanner is started for result under 10010; the result delivered below is routed back
        // under that code.
        assertEquals(10010, scan.requestCode);
        String text = "http://localhost:" + port() + "/page/notice/n01";
        // Hands back a local notice page URL on the test server's port as the scan result.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan(text)));
        AppDriver.run(500, 0);
        WebviewFragment page = webPage(main);
        assertEquals(text, shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());
        // The web page's back label names the scan feature it came from.
        assertEquals(main.getString(R.string.scan), ((TextView) page.getView().findViewById(R.id.back_text)).getText().toString());

        // a second scan's page takes the first one's place; back still leads home
        main.findViewById(R.id.menu_qrcode_rl).performClick();
        scan = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan(text + "?2")));
        AppDriver.run(500, 0);
        // Only one WebviewFragment exists after the second scan, so scanned pages replace each
        // other rather than stack.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof WebviewFragment).count());
        assertEquals(text + "?2", shadowOf((WebView) webPage(main).getView().findViewById(R.id.webview)).getLastLoadedUrl());
        // Back from the web page goes to the home tab, not to the first scanned page.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shownPage(main) instanceof HomeFragment);
    }

    @Test
    public void refusedCameraFromShortcutExplainsAndOpensNothing() {
        loggedInAs("20210001", "Campus@2024", MD5Util.MD5("Campus@2024").toUpperCase());
        // The fastmenuscan source asks for the camera right at launch, so the purpose dialog is
        // already up.
        MainActivity main = AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_VIEW).putExtra("source", "fastmenuscan"));
        agreeAndAnswer(main, false);

        // After a denial another dialog explains the camera permission, and neither the scanner
        // nor a web page opens.
        assertTrue(dialog().isShowing());
        assertTrue(shadowOf(dialog()).getMessage().toString().contains(main.getString(R.string.camera_permission)));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertNull(webPage(main));
    }

    @Test
    public void interruptedCameraRequestStartsNoScanner() {
        loggedInAs("20210001", "Campus@2024", MD5Util.MD5("Campus@2024").toUpperCase());
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        main.findViewById(R.id.menu_qrcode_rl).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.run(100, 0);
        // The permission request is itself started for result with the system's request action,
        // which lets the test end it by hand.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.intent.getAction());
        // the system ends an interrupted prompt with no answer: empty permissions and results
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        AppDriver.run(100, 0);

        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // With no answer the scanner stays closed and the purpose dialog is the one left showing.
        assertTrue(shadowOf(dialog()).getMessage().toString().contains(main.getString(R.string.permission_purpose_camera)));
    }
}
