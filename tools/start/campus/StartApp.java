package campus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.ml.scan.HmsScan;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.util.VerificationCodeUtil;
import com.neusoft.edu.wecampus.tianda.view.activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the campus server stand-in, then opens the app in its host as a launcher
 * tap would (Splash first) and follows the screens it routes to, leaving target/screens/*.png and their texts.
 * -Dsteps="..." goes on as a user would, steps separated by ';' (ids are the layouts' id names):
 * text ID VALUE | click ID | item ID POSITION | tab ID POSITION | swipe ID up|down|left|right | captcha ID | back | scan TEXT | wait MS
 * | dialog positive|negative (a button of the showing dialog) | permission allow|deny (the system's prompt)
 * | page loaded | page link URL | page download URL | page choose | page js METHOD [ARG] (what the shown web page does)
 * | pick URI (the system file picker's answer) | code ID TARGET (type the code last sent to TARGET by SMS/mail)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp", shadows = RealViewAnimator.class)
public class StartApp {

    /**
     * The activity the steps act on; follow() replaces it when it starts another activity, and
     * with the one beneath it when it finishes.
     */
    private Activity screen;
    /**
     * Activities beneath screen, newest at the head (push/pop), so finishing screens unwind in the
     * reverse of the order they were opened.
     */
    private final java.util.ArrayDeque<Activity> shown = new java.util.ArrayDeque<>();

    @Test
    public void start() throws Exception {
        CampusServer server = CampusServer.start(Uri.parse(RuntimeEnvironment.getApplication()
                .getString(R.string.server_url)).getPort());
        // Replaces System.out until close(), so it must be closed in the finally block or the
        // console stays captured.
        AppDriver.Gateway inbox = new AppDriver.Gateway(); // what the SMS/mail gateway delivers
        try {
            // Done before the launch, so the package info the app reads already carries the
            // build's certificate.
            AppDriver.signInstalledApp();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("com.neusoft.edu.wecampus.tianda", Splash.class.getName());
            screen = AppDriver.launch(Splash.class, launcher);
            AppDriver.shot(screen, "splash");
            follow();
            int n = 0;
            // An unset property gives "", which splits into one empty element that the check below
            // skips; a value cannot contain ';'.
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.trim().isEmpty()) {
                    continue;
                }
                System.out.println("STEP " + step.trim());
                // Split into at most 3 parts, so the last operand keeps its spaces: "text title a
                // b c" gives [text, title, a b c].
                do_(step.trim().split(" ", 3), inbox);
                // A step that finished the activity (back, a close button) pauses it before the
                // looper runs, as the lifecycle would on a device.
                if (screen.isFinishing()) {
                    AppDriver.controller(screen).pause(); // as the system does at once
                }
                // 1.5 s of simulated time, then 1.5 s of real time, so delayed posts and network
                // replies from worker threads land before follow() looks for new screens.
                AppDriver.run(1500, 1500);
                follow();
                AppDriver.shot(screen, "step" + (++n));
            }
        } finally {
            inbox.close();
            server.stop();
        }
    }

    /** Opens the screens that the current one starts, as the system would. */
    private void follow() {
        // At most three hops per call, so a screen that keeps starting others cannot loop forever;
        // each hop waits up to 4 s of real time.
        for (int hop = 0; hop < 3; hop++) {
            Intent next = AppDriver.waitStarted(screen, 4000);
            // Stops on no intent, on an implicit intent with no component (a system or other-app
            // action) or on the scanner kit; a scan step answers the scanner instead.
            if (next == null || next.getComponent() == null || next.getComponent().getClassName().contains("ScanKit")) {
                if (next != null) {
                    System.out.println("STARTED (outside the app, or the scanner: hand it a 'scan TEXT') " + next);
                }
                break;
            }
            // Pushed even when finishing, so the unwind loop below can pass over it.
            shown.push(screen);
            // Pausing mirrors the system moving the screen under the new one; a finishing screen
            // is left as it is.
            if (!screen.isFinishing()) {
                AppDriver.controller(screen).pause();
            }
            screen = AppDriver.launch(next);
            AppDriver.run(1500, 1500);
            AppDriver.shot(screen, screen.getClass().getSimpleName());
        }
        // Pops until a live screen is on top, resuming it, or until the stack is empty; in that
        // case screen stays the last one popped, even if it is finishing.
        while (screen.isFinishing() && !shown.isEmpty()) {
            screen = shown.pop();
            System.out.println("BACK TO " + screen.getClass().getSimpleName());
            if (!screen.isFinishing()) {
                AppDriver.controller(screen).resume();
            }
        }
    }

    /**
     * Looks in popup content first, then the showing dialog, then a visible view in the window,
     * and last any view with that id even if hidden, so a step acts on what is on top.
     */
    private View view(String idName) {
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        PopupWindow p = AppDriver.popup();
        View v = p != null ? p.getContentView().findViewById(id) : null;
        android.app.Dialog d = AppDriver.dialog();
        v = v == null && d != null ? d.findViewById(id) : v;
        v = v != null ? v : onScreen(screen.getWindow().getDecorView(), id);
        return v != null ? v : screen.getWindow().getDecorView().findViewById(id);
    }

    /** The view with this id that is on screen (not in a hidden fragment or an off-screen page). */
    private static View onScreen(View v, int id) {
        // A non-visible view hides its whole subtree, so its children are not searched.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // getGlobalVisibleRect is false when no part of the view is within the window, which rules
        // out off-screen pages.
        if (v.getId() == id && v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return v;
        }
        // Depth first; the first match in child order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = onScreen(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The web view of the page shown (the last one not hidden), as the page itself would drive it. */
    private static WebView web(View v) {
        // Unlike onScreen, keeps the last match in tree order, and skips only GONE groups;
        // INVISIBLE ones are still searched.
        WebView found = v instanceof WebView ? (WebView) v : null;
        if (v instanceof ViewGroup && v.getVisibility() != View.GONE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = web(((ViewGroup) v).getChildAt(i));
                found = w != null ? w : found;
            }
        }
        return found;
    }

    private void page(String action, String arg) {
        // Each action calls the clients the app registered on the web view, in place of the web
        // engine reacting to the page.
        WebView web = web(screen.getWindow().getDecorView());
        ShadowWebView page = shadowOf(web);
        switch (action) {
            case "loaded":
                // Progress 100 comes before onPageFinished with the current URL.
                page.getWebChromeClient().onProgressChanged(web, 100);
                page.getWebViewClient().onPageFinished(web, web.getUrl());
                break;
            case "link":
                // The app's client decides first; only a URL it does not take becomes in-page
                // navigation. With empty history the current URL is pushed first, so history
                // becomes [current, arg] at index 1 and a later back has a page to return to.
                if (!page.getWebViewClient().shouldOverrideUrlLoading(web, arg)) {
                    if (web.copyBackForwardList().getSize() == 0) {
                        page.pushEntryToHistory(web.getUrl());
                    }
                    page.pushEntryToHistory(arg);
                    page.getWebViewClient().onPageStarted(web, arg, null); // the web view starts the new page
                }
                break;
            case "download":
                // The user agent comes from the settings; content disposition and mime type are
                // empty and the length is 0.
                page.getDownloadListener().onDownloadStart(arg, web.getSettings().getUserAgentString(), "", "", 0);
                break;
            case "choose":
                // The callback only prints the URIs the app hands back.
                page.getWebChromeClient().onShowFileChooser(web,
                        uris -> System.out.println("PAGE GOT FILES " + Arrays.toString(uris)), null);
                break;
            case "js": {
                // METHOD plus one optional argument: "js setTitle hi there" passes "hi there".
                // copyOfRange pads with null if the method takes more parameters, and every
                // annotated method with that name is invoked.
                String[] call = arg.split(" ", 2);
                Object bridge = page.getJavascriptInterface("neueduInterface");
                for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
                    if (m.getName().equals(call[0]) && m.isAnnotationPresent(JavascriptInterface.class)) {
                        try {
                            Object r = m.invoke(bridge, (Object[]) Arrays.copyOfRange(call, 1, 1 + m.getParameterCount()));
                            System.out.println("PAGE SCRIPT " + arg + " -> " + r);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown page action " + action);
        }
    }

    private void do_(String[] s, AppDriver.Gateway inbox) {
        switch (s[0]) {
            case "text":
                ((EditText) view(s[1])).setText(s.length > 2 ? s[2] : "");
                break;
            case "captcha":
                ((EditText) view(s[1])).setText(VerificationCodeUtil.getInstance().getCode());
                break;
            case "click":
                view(s[1]).performClick();
                break;
            case "item":
                AdapterView<?> list = (AdapterView<?>) view(s[1]);
                int pos = Integer.parseInt(s[2]);
                // performItemClick needs a row view, so the adapter builds one; pos is used for
                // both the position and the item id lookup.
                list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
                break;
            case "tab":
                TabLayout tabs = (TabLayout) view(s[1]);
                // Clicking the tab's own view goes through TabLayout's normal selection path.
                tabs.getTabAt(Integer.parseInt(s[2])).view.performClick();
                break;
            case "swipe": // a list scrolls to its end (up) or top (down); left/right fling; any other view is dragged down
                View target = view(s[1]);
                if ("left".equals(s[2]) || "right".equals(s[2])) {
                    int[] at = new int[2];
                    target.getLocationInWindow(at);
                    // Drags across the view's middle from 90% to 10% of its width for left, the
                    // reverse for right, over 40 ms: for width 400 at x 0, left goes 360, 200, 40.
                    // The events go to the activity so they route to whatever is under the touch.
                    float y = at[1] + target.getHeight() / 2f, l = at[0] + target.getWidth() * 0.1f, r = at[0] + target.getWidth() * 0.9f;
                    boolean left = s[2].equals("left");
                    long t = SystemClock.uptimeMillis();
                    screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left ? r : l, y, 0));
                    screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (l + r) / 2, y, 0));
                    screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, left ? l : r, y, 0));
                } else if (target instanceof AbsListView) {
                    ((AbsListView) target).setSelection("up".equals(s[2]) ? ((AbsListView) target).getCount() - 1 : 0);
                } else {
                    long t = SystemClock.uptimeMillis();
                    // A 300 px downward drag in view-local coordinates: down at (50,50), ten moves
                    // of 30 px 10 ms apart, and up at y 350, because min caps i at 10.
                    for (int i = 0; i <= 11; i++) {
                        int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                        target.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 50, 50 + 30 * Math.min(i, 10), 0));
                    }
                }
                break;
            case "back": {
                WebView shown = web(screen.getWindow().getDecorView());
                // The history index before back shows afterwards whether the web view took the key
                // and went back a page.
                int at = shown == null ? -1 : shown.copyBackForwardList().getCurrentIndex();
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                if (at > 0 && shown.copyBackForwardList().getCurrentIndex() < at) { // the web view went back a page: it starts that one again
                    shadowOf(shown).getWebViewClient().onPageStarted(shown, shown.copyBackForwardList().getCurrentItem().getUrl(), null);
                }
                break;
            }
            case "scan":
                // Answers the latest startActivityForResult with an HmsScan built from the text,
                // under SCAN_RESULT.
                Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
                shadowOf(screen).receiveResult(asked, Activity.RESULT_OK,
                        new Intent().putExtra("SCAN_RESULT", new HmsScan(s[1])));
                break;
            case "dialog": {
                Dialog d = AppDriver.dialog();
                // AlertDialog buttons are found by role; other dialogs by id name, so "dialog
                // positive" looks up base_dialog_positive.
                View button = d instanceof AlertDialog ? ((AlertDialog) d).getButton("positive".equals(s[1])
                        ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE)
                        : d.findViewById(screen.getResources().getIdentifier("base_dialog_" + s[1], "id", screen.getPackageName()));
                button.performClick();
                break;
            }
            case "permission":
                AppDriver.permission(screen, "allow".equals(s[1]));
                break;
            case "page":
                page(s[1], s.length > 2 ? s[2] : "");
                break;
            case "pick": {
                // The latest startActivityForResult gets the URI as its data, as the picker would
                // return it.
                Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
                shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse(s[1])));
                break;
            }
            case "code":
                ((EditText) view(s[1])).setText(inbox.codeFor(s[2]));
                break;
            case "wait":
                // Advances simulated time only, followed by a single pass through the real-time
                // loop.
                AppDriver.run(Long.parseLong(s[1]), 0);
                break;
            default:
                throw new IllegalArgumentException("unknown step " + s[0]);
        }
    }
}
