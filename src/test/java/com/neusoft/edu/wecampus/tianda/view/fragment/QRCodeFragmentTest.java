/*
 * Checks the QR code page that Main shows when it is launched with an ACTION_VIEW intent carrying
 * source "fastmenucode" for a logged-in user. open stores the login plus the name and unit the
 * page displays, then launches Main. decode reads the drawn bitmap back with ZXing, so payloads
 * can be compared without trusting the view. One test follows the code's clock, expiry overlay,
 * refresh and name masking. The other covers a user who sees the gate authorization link instead
 * of the info row.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.neusoft.edu.wecampus.tianda.CampusTestBase;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.util.MD5Util;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;
import com.neusoft.edu.wecampus.tianda.view.activity.WebDetailActivity;

import org.junit.Test;

import campus.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The personal QR code page, opened by the launcher shortcut as the app defines it. */
public class QRCodeFragmentTest extends CampusTestBase {

    private MainActivity open(String id, String pwd, String name, String unit) {
        // Stores the login with the password and its MD5 as MD5Util computes it.
        loggedInAs(id, pwd, MD5Util.MD5(pwd));
        prefs().edit().putString("userName", name).putString("unitNameAbbr", unit).commit();
        // The ACTION_VIEW action together with the "source" extra is what makes Main open straight
        // onto the QR page.
        return AppDriver.launch(MainActivity.class, new Intent(app(), MainActivity.class)
                .setAction(Intent.ACTION_VIEW).putExtra("source", "fastmenucode"));
    }

    private static String decode(View qr) throws Exception {
        Bitmap b = ((BitmapDrawable) qr.getBackground()).getBitmap();
        // getPixels fills one int per pixel, row by row, with the stride equal to the width. The
        // array therefore needs width times height entries.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                // the bitmap is the bare code the app drew, so it is read as one (no search for it)
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void codeOfServerPayloadWithClockExpiryRefreshAndMaskedName() throws Exception {
        MainActivity main = open("20210001", "Campus@2024", "张伟", "计算机学院");
        View qr = main.findViewById(R.id.qr_code_img), expired = main.findViewById(R.id.qr_code_pop);
        TextView clock = (TextView) main.findViewById(R.id.time_text), name = (TextView) main.findViewById(R.id.tv_name);
        // The bitmap and the name arrive asynchronously, so this waits for both.
        until(() -> qr.getBackground() != null && name.length() > 0);
        String first = decode(qr);
        assertTrue(first, first.startsWith("WECAMPUS:U10001:"));
        String shown = clock.getText().toString();
        assertTrue(shown, shown.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The clock must change on its own, proving it ticks rather than showing a fixed time.
        until(() -> !shown.equals(clock.getText().toString()));

        // At 178 s the overlay is still hidden, and 3 s later (181 s in total) it shows. The code
        // therefore expires inside that window.
        AppDriver.run(178_000, 0);
        assertEquals(View.GONE, expired.getVisibility());
        AppDriver.run(3_000, 0);
        assertEquals(View.VISIBLE, expired.getVisibility());
        // Tapping the overlay fetches a fresh code. The new payload keeps the user prefix but must
        // differ from the first.
        expired.performClick();
        until(() -> expired.getVisibility() == View.GONE);
        String second = decode(qr);
        assertTrue(second, second.startsWith("WECAMPUS:U10001:"));
        assertNotEquals(first, second);

        // The masked form keeps the first character of the name and the first and last of the
        // unit, starring the rest. For example, a four-character unit keeps characters 1 and 4
        // with two stars between them. Each tap on the eye toggles between the masked and full
        // forms.
        assertEquals("张*（计**院）", name.getText().toString());
        main.findViewById(R.id.ic_eye).performClick();
        assertEquals("张伟（计算机学院）", name.getText().toString());
        main.findViewById(R.id.ic_eye).performClick();
        assertEquals("张*（计**院）", name.getText().toString());
    }

    @Test
    public void withoutGateAuthorizationTheLinkOpensTheAuthorizationPage() {
        MainActivity main = open("T0002", "Teach#5678", "李娜", "外语学院");
        View link = main.findViewById(R.id.gate_text_rl);
        // For this user, the page shows the authorization link and hides the info row.
        until(() -> link.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.rl_info).getVisibility());
        main.findViewById(R.id.gate_text_2).performClick();
        // Clicking the link's text starts WebDetailActivity.
        assertEquals(WebDetailActivity.class.getName(), startedClass(main));
    }
}
