package campus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the campus server stand-in, then opens the app in its host as a launcher
 * tap would (Splash first) and follows the screens it routes to, leaving target/screens/*.png and their texts.
 * -Dsteps="..." goes on as a user would, steps separated by ';' (ids are the layouts' id names):
 * text ID VALUE | click ID | item ID POSITION | tab ID POSITION | captcha ID | back | scan TEXT | wait MS
 * | swipe ID left|right | allow (agree to the permission purpose dialog, then "Allow" the system's request)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp", shadows = RealViewAnimator.class)
public class StartApp {

    private Activity screen;
    private final java.util.ArrayDeque<Activity> shown = new java.util.ArrayDeque<>();

    @Test
    public void start() throws Exception {
        CampusServer server = CampusServer.start(Uri.parse(RuntimeEnvironment.getApplication()
                .getString(R.string.server_url)).getPort());
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone; the host has no card by default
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
                AppDriver.run(1500, 1500);
                follow();
                AppDriver.shot(screen, "step" + (++n));
            }
        } finally {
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
            screen = AppDriver.launch(next);
            AppDriver.run(1500, 1500);
            AppDriver.shot(screen, screen.getClass().getSimpleName());
        }
        while (screen.isFinishing() && !shown.isEmpty()) {
            screen = shown.pop();
            System.out.println("BACK TO " + screen.getClass().getSimpleName());
        }
    }

    private View view(String idName) {
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        PopupWindow p = AppDriver.popup();
        View v = p != null ? p.getContentView().findViewById(id) : null;
        return v != null ? v : screen.getWindow().getDecorView().findViewById(id);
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
            case "swipe": {
                View v = view(s[1]);
                int[] at = new int[2];
                v.getLocationInWindow(at);
                float y = at[1] + v.getHeight() / 2f, l = at[0] + v.getWidth() * 0.1f, r = at[0] + v.getWidth() * 0.9f;
                boolean left = s[2].equals("left");
                long t = SystemClock.uptimeMillis();
                screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left ? r : l, y, 0));
                screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (l + r) / 2, y, 0));
                screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, left ? l : r, y, 0));
                break;
            }
            case "allow": {
                ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
                        .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                AppDriver.run(0, 0);
                ShadowActivity.PermissionsRequest r = shadowOf(screen).getLastRequestedPermission();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
                screen.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
                break;
            }
            case "wait":
                AppDriver.run(Long.parseLong(s[1]), 0);
                break;
            default:
                throw new IllegalArgumentException("unknown step " + s[0]);
        }
    }
}
