package campus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app in its host (Robolectric) the way a user would: starts activities from intents, lets real time
 * and the main looper run (network replies arrive on worker threads), follows the activities each screen starts,
 * and leaves a PNG and the visible texts of a screen. Used by the start command and by the tests.
 */
public class AppDriver {

    public static File shotDir = new File("target/screens");
    private static int shotCount;
    private static android.widget.Toast lastToast;

    /** Runs the main looper for the given simulated time, then keeps it running for realMs of real time. */
    public static void run(long simulatedMs, long realMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(simulatedMs));
        long end = System.currentTimeMillis() + realMs;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (real time, at most timeoutMs) until the activity has started another one, and returns its intent. */
    public static Intent waitStarted(Activity from, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null || System.currentTimeMillis() > end) {
                return next;
            }
            run(100, 50);
        }
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** The lifecycle of an activity started by launch (to pause it under the next one and resume it on return). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> controller(T a) {
        return (ActivityController<T>) controllers.get(a);
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // a phone's shared storage: mounted, with the public directories (Download...) under its root
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        controllers.put(c.get(), c);
        return c.setup().get();
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The topmost dialog showing over the app (AlertDialog, ProgressDialog...), or null. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The host's installed app is signed with the build's key (its certificate: target/campus-release.cer). */
    public static void signInstalledApp() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[]{new Signature(Files.readAllBytes(Paths.get("target/campus-release.cer")))};
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Answers the system's prompt for the permissions the activity asked for last: allow grants them, or deny. */
    public static void permission(Activity a, boolean allow) {
        String prompt = "android.content.pm.action.REQUEST_PERMISSIONS";
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        while (!prompt.equals(asked.intent.getAction())) {
            asked = shadowOf(a).getNextStartedActivityForResult();
        }
        Intent shown = shadowOf(a).peekNextStartedActivity();
        if (shown != null && prompt.equals(shown.getAction())) {
            shadowOf(a).getNextStartedActivity();
        }
        String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        if (allow) {
            shadowOf(a.getApplication()).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    public static PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** The visible texts of a view tree, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            } else if (((TextView) v).getHint() != null) {
                out.add("[" + ((TextView) v).getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Leaves target/screens/NN-name.png of the activity's window (and of a showing popup or dialog over it) and prints its texts. */
    public static void shot(Activity a, String name) {
        View root = a.getWindow().getDecorView();
        PopupWindow p = popup();
        List<String> t = texts(root);
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        root.draw(c);
        if (p != null && p.getContentView() != null) {
            View pv = p.getContentView();
            pv.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            pv.layout(0, 0, root.getWidth(), root.getHeight());
            c.drawColor(0x66000000);
            pv.draw(c);
            t.add("--- popup ---");
            t.addAll(texts(pv));
        }
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            c.drawColor(0x66000000);
            c.save();
            c.translate(Math.max(0, (root.getWidth() - dv.getWidth()) / 2), Math.max(0, (root.getHeight() - dv.getHeight()) / 2));
            dv.draw(c);
            c.restore();
            t.add("--- dialog ---");
            t.addAll(texts(dv));
        }
        shotDir.mkdirs();
        File f = new File(shotDir, String.format("%02d-%s.png", ++shotCount, name));
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.out.println("SCREEN " + f.getPath() + " (" + a.getClass().getSimpleName() + ")");
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("    TOAST " + ShadowToast.getTextOfLatestToast());
        }
        for (String s : t) {
            System.out.println("    " + s.replace('\n', ' '));
        }
    }

    /**
     * The campus stand-in's SMS / mail gateway: what it prints goes on to the console and is kept, so the codes it
     * delivers can be read as a user reads the message. close() gives the console back.
     */
    public static class Gateway implements AutoCloseable {
        private final PrintStream out = System.out;
        private final ByteArrayOutputStream delivered = new ByteArrayOutputStream();

        public Gateway() throws UnsupportedEncodingException {
            System.setOut(new PrintStream(new OutputStream() {
                private final ByteArrayOutputStream line = new ByteArrayOutputStream();

                @Override
                public void write(int b) throws IOException {
                    line.write(b);
                    if (b == '\n') {
                        out.print(line.toString("UTF-8"));
                        line.writeTo(delivered);
                        line.reset();
                    }
                }
            }, true, "UTF-8"));
        }

        /** The code last sent to target, or null. */
        public String codeFor(String target) {
            Matcher m = Pattern.compile("\\[campus] code for " + Pattern.quote(target) + ": (\\d+)").matcher(delivered.toString());
            String code = null;
            while (m.find()) {
                code = m.group(1);
            }
            return code;
        }

        @Override
        public void close() {
            System.setOut(out);
        }
    }
}
