/*
 * Opens WebDetailActivity with the same intent MainActivity's gate link starts, or with a fixed
 * gate URL through openGatePage. It then checks the loaded URL, the identity headers, downloads,
 * the script bridge and back navigation. Each download follows one order: the listener starts it,
 * agreeAndAnswer grants the permissions, then the test waits for the view intent. otherHost starts
 * a second HttpServer that records the Cookie header it receives, so a test can check which host's
 * cookies the download sent.
 */
package com.neusoft.edu.wecampus.tianda.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.neusoft.edu.wecampus.tianda.CampusTestBase;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.util.DESCoderUtils;
import com.neusoft.edu.wecampus.tianda.util.MD5Util;
import com.neusoft.edu.wecampus.tianda.view.fragment.WebviewFragmentTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import campus.AppDriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebDetailActivity on its own (the QR page's gate link opens it): identity, a download, back. */
public class WebDetailActivityTest extends CampusTestBase {

    @Test
    public void gatePageDownloadsFileWithProgressOpensItAndBackLeaves() throws Exception {
        // The upper-cased MD5 of the password is both the value loggedInAs stores and the value
        // the identity headers are compared with.
        String userPwd = MD5Util.MD5("Teach#5678").toUpperCase();
        loggedInAs("T0002", "Teach#5678", userPwd);
        MainActivity main = AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_VIEW).putExtra("source", "fastmenucode"));
        // gate_text_2 is clicked right after launch, so launching with this source extra must
        // leave it on screen.
        main.findViewById(R.id.gate_text_2).performClick();
        // Robolectric records started intents without launching them, so the test waits up to 5 s
        // for the intent and launches it itself.
        Intent next = AppDriver.waitStarted(main, 5000);
        WebDetailActivity detail = (WebDetailActivity) AppDriver.launch(next);
        ShadowWebView shadow = shadowOf((WebView) detail.findViewById(R.id.webview));
        // The page loaded must be exactly the URL carried in WEBVIEW_URL_KEY.
        assertEquals(next.getStringExtra("WEBVIEW_URL_KEY"), shadow.getLastLoadedUrl());
        WebviewFragmentTest.assertIdentityHeaders(shadow.getLastAdditionalHttpHeaders(), "T0002", userPwd);

        // a download link in the page: permissions asked on this screen, then the file from the server
        shadow.getDownloadListener().onDownloadStart("http://localhost:" + port() + "/files/attachment.txt", "", "", "", 0);
        // The permission request appears on this screen, so it is answered on detail rather than
        // on main; answering true lets the download go on.
        MainActivityScanTest.agreeAndAnswer(detail, true);
        // findFirst().get() throws when no ProgressDialog was shown, so a download without
        // progress fails here.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).findFirst().get();
        assertTrue(progress.isShowing());
        // The view intent comes after the file is written, so waiting for it up to 10 s orders the
        // file checks below after the download.
        Intent open = AppDriver.waitStarted(detail, 10000);
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/campus/files/attachment.txt"));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "attachment.txt");
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
        // Progress ends at the served file's byte count; a 120-byte file, for example, leaves
        // progress at 120.
        assertEquals(served.length, progress.getProgress());
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        // The saved file is handed out through the app's FileProvider authority, not as a plain
        // file URI.
        assertEquals("com.neusoft.edu.wecampus.tianda.fileprovider", open.getData().getAuthority());
        // The dialog closes after the intent is started, so its closing is polled rather than
        // asserted at once.
        until(() -> !progress.isShowing());

        // back with history goes back in the page, then leaves
        shadow.pushEntryToHistory("a");
        shadow.pushEntryToHistory("b");
        // With history present, the first back press (i == 0) stays on the screen and goes back in
        // the page; the second (i == 1) finishes the activity.
        for (int i = 0; i < 2; i++) {
            detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertEquals(i == 1, detail.isFinishing());
        }
        // Exactly one goBack: the second press finishes the activity instead of going back again.
        assertEquals(1, shadow.getGoBackInvocations());
    }

    /** The QR page's gate link, as it opens this screen. */
    private static WebDetailActivity openGatePage() {
        loggedInAs("T0002", "Teach#5678", MD5Util.MD5("Teach#5678").toUpperCase());
        // These unit and name preferences are what the script bridge hands back through answers.
        prefs().edit().putString("unitUid", "D02").putString("unitName", "信息化中心").putString("userName", "王老师").commit();
        return AppDriver.launch(WebDetailActivity.class, new Intent()
                .putExtra("WEBVIEW_URL_KEY", "https://mobile.campus.example/prod-api/appLogin").putExtra("WEBVIEW_NAME_KEY", "门禁授权"));
    }

    @Test
    public void scriptBridgeAnswersOnlyPagesOnTheOpenedOrServerHost() throws Exception {
        WebDetailActivity detail = openGatePage();
        WebView web = (WebView) detail.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The activity itself is registered as "neueduInterface", so the test calls its getters
        // directly.
        WebDetailActivity bridge = (WebDetailActivity) shadowOf(web).getJavascriptInterface("neueduInterface");
        // Expected bridge output: number, unit id, unit name and user name, then the DES encoding
        // of "a", joined by "|".
        String all = "T0002|D02|信息化中心|王老师|" + DESCoderUtils.desEncode("a");
        assertEquals(all, answers(bridge));
        // Once a page on another host starts, all five answers are empty, leaving just the four
        // separators "||||".
        client.onPageStarted(web, "http://other.example/news", null); // a link in the page leads away
        assertEquals("||||", answers(bridge));
        // A page under the app's server_url gets full answers again, so the check follows the
        // current page's host, not the first one loaded.
        client.onPageStarted(web, app().getString(R.string.server_url) + "page/app/a01", null);
        assertEquals(all, answers(bridge));
    }

    /**
     * Joins the bridge's five answers with "|" so one assertion covers all of them.
     */
    private static String answers(WebDetailActivity b) {
        return b.getUserNumberID() + "|" + b.getUserUnitID() + "|" + b.getUserUnitName() + "|" + b.getUserName() + "|" + b.encryptReqString("a");
    }

    /** A download host other than the page's: it sends this Content-Disposition and notes the Cookie header it got. */
    public static HttpServer otherHost(String disposition, String[] cookieGot) throws Exception {
        // Port 0 lets the OS choose a free port, which callers read back through
        // getAddress().getPort().
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> {
            // Writes into the caller's one-element array so the test can read the Cookie header
            // after the request; it stays null when none arrived.
            cookieGot[0] = ex.getRequestHeaders().getFirst("Cookie");
            byte[] body = "report".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Disposition", disposition);
            // The declared length equals the bytes written next, as a fixed-length response
            // requires.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        other.start();
        // The cookie is set for this host only, so the test can tell this host's cookie apart from
        // the page's.
        CookieManager.getInstance().setCookie("http://127.0.0.1:" + other.getAddress().getPort() + "/", "dl=own");
        return other;
    }

    @Test
    public void downloadFromAnotherHostSendsItsOwnCookiesAndTakesNameFromUrlWhenDispositionHasNone() throws Exception {
        WebDetailActivity detail = openGatePage();
        ShadowWebView shadow = shadowOf((WebView) detail.findViewById(R.id.webview));
        // The page host's cookie "sid=gate" must not reach the other host.
        CookieManager.getInstance().setCookie(shadow.getLastLoadedUrl(), "sid=gate");
        String[] cookieGot = new String[1];
        // "inline" carries no filename, so the saved name must come from the URL's last segment,
        // report.txt.
        HttpServer other = otherHost("inline", cookieGot);
        try {
            shadow.getDownloadListener().onDownloadStart("http://127.0.0.1:" + other.getAddress().getPort() + "/files/report.txt", "", "", "", 0);
            MainActivityScanTest.agreeAndAnswer(detail, true);
            Intent open = AppDriver.waitStarted(detail, 10000);
            assertEquals("text/plain", open.getType());
        } finally {
            // stop(0) closes the server at once, even when the wait above failed.
            other.stop(0);
        }
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.txt");
        assertEquals("report", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // Only the download host's own cookie arrived, not the page's.
        assertEquals("dl=own", cookieGot[0]);
    }
}
