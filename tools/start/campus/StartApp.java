package campus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the campus server stand-in, then opens the app in its host as a launcher
 * tap would (Splash first) and follows the screens it routes to, leaving target/screens/*.png and their texts.
 * -Dsteps="..." goes on as a user would, steps separated by ';' (ids are the layouts' id names):
 * text ID VALUE | click ID | item ID POSITION | tab ID POSITION | captcha ID | back | scan TEXT | wait MS
 * | grant (allow the permissions the app asked for) | code ID TARGET (type the code last sent to TARGET by SMS/mail);
 * click also reaches a showing dialog (android:button1 = its OK)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartApp {

    private Activity screen;
    private final java.util.ArrayDeque<Activity> shown = new java.util.ArrayDeque<>();
    private final ByteArrayOutputStream inbox = new ByteArrayOutputStream(); // what the SMS/mail gateway delivers

    @Test
    public void start() throws Exception {
        CampusServer server = CampusServer.start(Uri.parse(RuntimeEnvironment.getApplication()
                .getString(R.string.server_url)).getPort());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public void write(int b) throws java.io.IOException {
                line.write(b);
                if (b == '\n') {
                    out.print(line.toString("UTF-8"));
                    line.writeTo(inbox);
                    line.reset();
                }
            }
        }, true, "UTF-8"));
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("com.neusoft.edu.wecampus.tianda", Splash.class.getName());
            screen = AppDriver.launch(Splash.class, launcher);
            AppDriver.shot(screen, "splash");
            follow();
            int n = 0;
            for (String step : System.getProperty("steps", "").split(";")) {
                if (step.trim().isEmpty()) {
                    continue;
                }
                System.out.println("STEP " + step.trim());
                do_(step.trim().split(" ", 3));
                if (screen.isFinishing()) {
                    AppDriver.controller(screen).pause(); // as the system does at once
                }
                AppDriver.run(1500, 1500);
                follow();
                AppDriver.shot(screen, "step" + (++n));
            }
        } finally {
            System.setOut(out);
            server.stop();
        }
    }

    /** Opens the screens that the current one starts, as the system would. */
    private void follow() {
        for (int hop = 0; hop < 3; hop++) {
            Intent next = AppDriver.waitStarted(screen, 4000);
            if (next == null || next.getComponent() == null || next.getComponent().getClassName().contains("ScanKit")) {
                if (next != null) {
                    System.out.println("STARTED (outside the app, or the scanner: hand it a 'scan TEXT') " + next);
                }
                break;
            }
            shown.push(screen);
            if (!screen.isFinishing()) {
                AppDriver.controller(screen).pause();
            }
            screen = AppDriver.launch(next);
            AppDriver.run(1500, 1500);
            AppDriver.shot(screen, screen.getClass().getSimpleName());
        }
        while (screen.isFinishing() && !shown.isEmpty()) {
            screen = shown.pop();
            System.out.println("BACK TO " + screen.getClass().getSimpleName());
            if (!screen.isFinishing()) {
                AppDriver.controller(screen).resume();
            }
        }
    }

    private View view(String idName) {
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        PopupWindow p = AppDriver.popup();
        Dialog d = AppDriver.dialog();
        View v = p != null ? p.getContentView().findViewById(id) : null;
        v = v == null && d != null ? d.findViewById(id) : v;
        return v != null ? v : shown(screen.getWindow().getDecorView(), id);
    }

    /** The view with this id that is on screen (a hidden fragment may hold one with the same id). */
    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = shown(((ViewGroup) v).getChildAt(i), id);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    private void do_(String[] s) {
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
                list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
                break;
            case "tab":
                TabLayout tabs = (TabLayout) view(s[1]);
                tabs.getTabAt(Integer.parseInt(s[2])).select();
                break;
            case "back":
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "scan":
                Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
                shadowOf(screen).receiveResult(asked, Activity.RESULT_OK,
                        new Intent().putExtra("SCAN_RESULT", new HmsScan(s[1])));
                break;
            case "grant":
                ShadowActivity.PermissionsRequest req = shadowOf(screen).getLastRequestedPermission();
                shadowOf(screen.getApplication()).grantPermissions(req.requestedPermissions);
                int[] granted = new int[req.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
                screen.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
                break;
            case "code":
                Matcher m = Pattern.compile("code for " + Pattern.quote(s[2]) + ": (\\d+)").matcher(inbox.toString());
                String code = "";
                while (m.find()) {
                    code = m.group(1);
                }
                ((EditText) view(s[1])).setText(code);
                break;
            case "wait":
                AppDriver.run(Long.parseLong(s[1]), 0);
                break;
            default:
                throw new IllegalArgumentException("unknown step " + s[0]);
        }
    }
}
