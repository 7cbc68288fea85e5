/*
 * Tests the web page fragment that Main shows for apps and links. It covers the identity headers
 * on the first load, the neueduInterface script bridge, the file chooser, the back key and the
 * page's go-home call, host-dependent bridge and geolocation answers, and downloads from another
 * host. ShadowWebView records loads, headers, clients and history, so the tests drive the
 * fragment's clients directly instead of rendering pages. desDecode and assertIdentityHeaders are
 * static so that other tests can check the same headers.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.neusoft.edu.wecampus.tianda.CampusTestBase;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceItemEntity;
import com.neusoft.edu.wecampus.tianda.util.DESCoderUtils;
import com.neusoft.edu.wecampus.tianda.util.MD5Util;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivityScanTest;
import com.neusoft.edu.wecampus.tianda.view.activity.WebDetailActivityTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import campus.AppDriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web page inside Main: identity headers, the page's script bridge, file input, back. */
public class WebviewFragmentTest extends CampusTestBase {

    /**
     * Each byte comes from two hex digits, so an odd-length string loses its last digit. The key's
     * ASCII bytes form the DES key, decryption uses ECB with PKCS5 padding, and the plaintext is
     * read as UTF-8.
     */
    static String desDecode(String hex, String key) throws Exception {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "DES"));
        return new String(c.doFinal(b), StandardCharsets.UTF_8);
    }

    /** idnumber = the id, DES "TdThird1"; tt = the time; enp = md5(lower-case stored password + tt), chars 5..28. */
    public static void assertIdentityHeaders(Map<String, String> h, String id, String userPwd) throws Exception {
        assertEquals("neumobile", h.get("source"));
        assertEquals(id, desDecode(h.get("idnumber"), "TdThird1"));
        // %032x prints the digest as 32 lower-case hex digits and keeps leading zeros.
        // substring(5, 28) then takes 23 of them.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest((userPwd.toLowerCase() + h.get("tt")).getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5.substring(5, 28), h.get("enp"));
        assertTrue(Long.parseLong(h.get("tt")) > 0);
    }

    @Test
    public void appPageSendsIdentityAnswersScriptTakesPickedFileAndGoesBack() throws Exception {
        // The stored password is the upper-case MD5. assertIdentityHeaders lower-cases it again
        // before hashing it with tt.
        String userPwd = MD5Util.MD5("Campus@2024").toUpperCase();
        loggedInAs("20210001", "Campus@2024", userPwd);
        prefs().edit().putString("unitUid", "D01").putString("unitName", "计算机科学与技术学院").putString("userName", "张伟").commit();
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.home_app_grid);
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        ServiceItemEntity app = (ServiceItemEntity) grid.getAdapter().getItem(0);
        // A null view works here because the grid's click handling goes by position.
        grid.performItemClick(null, 0, 0);
        AppDriver.run(500, 0);
        WebviewFragment page = MainActivityScanTest.webPage(main);
        WebView web = (WebView) page.getView().findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        // The first load must be exactly the URL of the first grid item.
        assertEquals(app.getuRL(), shadow.getLastLoadedUrl());
        assertIdentityHeaders(shadow.getLastAdditionalHttpHeaders(), "20210001", userPwd);

        // what the page's script asks
        WebviewFragment bridge = (WebviewFragment) shadow.getJavascriptInterface("neueduInterface");
        assertEquals("20210001", bridge.getUserNumberID());
        assertEquals("D01", bridge.getUserUnitID());
        assertEquals("计算机科学与技术学院", bridge.getUserUnitName());
        assertEquals("张伟", bridge.getUserName());
        // Round trip: whatever the bridge encrypts must decrypt with the "WeCampus" key back to
        // the same query.
        assertEquals("method=x&ID_NUMBER=20210001", desDecode(bridge.encryptReqString("method=x&ID_NUMBER=20210001"), "WeCampus"));
        bridge.showToast("已提交");
        assertEquals("已提交", lastToast());

        // the page's file input: permissions, the system picker, the picked file handed back to the page
        Uri[][] got = new Uri[1][];
        // The callback captures the array the page would receive. agreeAndAnswer grants the
        // permission prompt, and the fragment then starts the picker for a result.
        shadow.getWebChromeClient().onShowFileChooser(web, uris -> got[0] = uris, null);
        MainActivityScanTest.agreeAndAnswer(main, true);
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/external/file/7");
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked URI from the result's data comes back as a one-element array.
        assertArrayEquals(new Uri[]{picked}, got[0]);

        // back goes back in the page's history; the page's "go home" (from the bridge's thread) leaves it
        shadow.pushEntryToHistory(app.getuRL());
        shadow.pushEntryToHistory(app.getuRL() + "/detail");
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With two history entries, back calls goBack once and the page stays shown.
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(page.isVisible());
        // GoToHome runs on a separate thread, as a script call would. After the looper runs, the
        // page is hidden and the fragment under tag "1" shows.
        Thread script = new Thread(bridge::GoToHome);
        script.start();
        script.join();
        AppDriver.run(100, 0);
        assertFalse(page.isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("1").isVisible());
    }

    /** Main opens a web page as its entries do. */
    private static WebView openPage(MainActivity main, String url) {
        // Takes a title and a URL. The 500 ms run lets the fragment attach before its view is
        // read.
        main.showWebViewFragment("意见反馈", url);
        AppDriver.run(500, 0);
        return (WebView) MainActivityScanTest.webPage(main).getView().findViewById(R.id.webview);
    }

    @Test
    public void scriptBridgeAndLocationOnlyForPagesOnTheOpenedOrServerHost() throws Exception {
        loggedInAs("20210001", "Campus@2024", MD5Util.MD5("Campus@2024").toUpperCase());
        prefs().edit().putString("unitUid", "D01").putString("unitName", "计算机科学与技术学院").putString("userName", "张伟").commit();
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        String feedback = "https://portal.example/tp_up/view?m=up&hideheader=true#tab=1&act=up/appletPage/problem";
        WebView web = openPage(main, feedback);
        ShadowWebView shadow = shadowOf(web);
        WebviewFragment bridge = (WebviewFragment) shadow.getJavascriptInterface("neueduInterface");
        // The expected bridge answers for an allowed page, joined by "|". For any other host,
        // every value is empty, giving "||||".
        String all = "20210001|D01|计算机科学与技术学院|张伟|" + DESCoderUtils.desEncode("a");
        boolean[] located = new boolean[1];
        GeolocationPermissions.Callback answer = (origin, allow, retain) -> located[0] = allow;

        String server = app().getString(R.string.server_url);
        // Tests three pages: a foreign host, the opened page itself, and a page under server_url
        // from resources. onPageStarted tells the fragment which page is current before each
        // query.
        for (String page : new String[]{"http://other.example/news", feedback, server + "page/app/a01"}) {
            shadow.getWebViewClient().onPageStarted(web, page, null);
            String origin = Uri.parse(page).getScheme() + "://" + Uri.parse(page).getAuthority() + "/";
            shadow.getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, answer);
            boolean trusted = !page.contains("other.example");
            assertEquals(page, trusted ? all : "||||", bridge.getUserNumberID() + "|" + bridge.getUserUnitID() + "|"
                    + bridge.getUserUnitName() + "|" + bridge.getUserName() + "|" + bridge.encryptReqString("a"));
            // Geolocation is granted for exactly the same pages that get bridge answers.
            assertEquals(page, trusted, located[0]);
        }
    }

    @Test
    public void downloadFromAnotherHostSendsItsOwnCookiesAndTakesNameFromUrlWhenDispositionHasNone() throws Exception {
        loggedInAs("20210001", "Campus@2024", MD5Util.MD5("Campus@2024").toUpperCase());
        MainActivity main = AppDriver.launch(MainActivity.class, null);
        String appPage = app().getString(R.string.server_url) + "page/app/a01";
        ShadowWebView shadow = shadowOf(openPage(main, appPage));
        // This cookie belongs to the app page's host. The download from the other host must not
        // carry it.
        CookieManager.getInstance().setCookie(appPage, "sid=app");
        String[] cookieGot = new String[1];
        // otherHost serves the file with an "inline" disposition, which has no file name, and
        // records the cookie it receives in cookieGot.
        HttpServer other = WebDetailActivityTest.otherHost("inline", cookieGot);
        try {
            // The user agent, disposition and MIME type are all empty, so the saved name must come
            // from the URL's last segment, notes.txt.
            shadow.getDownloadListener().onDownloadStart("http://127.0.0.1:" + other.getAddress().getPort() + "/files/notes.txt", "", "", "", 0);
            MainActivityScanTest.agreeAndAnswer(main, true);
            // Once storage permission is granted, the download finishes and an intent opens the
            // file with type text/plain.
            Intent open = AppDriver.waitStarted(main, 10000);
            assertEquals("text/plain", open.getType());
        } finally {
            other.stop(0);
        }
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "notes.txt");
        assertEquals("report", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // The other host received its own cookie, not the app page's sid.
        assertEquals("dl=own", cookieGot[0]);
    }
}
