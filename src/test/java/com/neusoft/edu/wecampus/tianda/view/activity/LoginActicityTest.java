/*
 * Drives LoginActicity through AppDriver: the two consent popups with their countdowns and the
 * preferences they set, the order of input checks on the login button, captcha refresh, password
 * visibility, the browser links, and a round trip to the campus test server that refuses a wrong
 * password and then saves the session. Each test first calls open(), which stores the screen in
 * the field the helpers read.
 */
package com.neusoft.edu.wecampus.tianda.view.activity;

import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.edu.wecampus.tianda.CampusTestBase;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.util.MD5Util;
import com.neusoft.edu.wecampus.tianda.util.VerificationCodeUtil;

import org.junit.Test;

import campus.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The agreement popups on the login screen, and logging in against the campus stand-in. */
public class LoginActicityTest extends CampusTestBase {

    /**
     * Set by open(); type and clickLoginExpecting read it, so open must run first in each test.
     */
    private LoginActicity login;

    private LoginActicity open() {
        login = AppDriver.launch(LoginActicity.class, null);
        // One second of app time lets work posted during launch, such as the first consent popup,
        // run before the test looks for it.
        AppDriver.run(1000, 0);
        return login;
    }

    /**
     * Reads a button from whichever popup AppDriver reports as showing; with no popup showing this
     * fails on the null.
     */
    private Button popupButton(int id) {
        return (Button) AppDriver.popup().getContentView().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void clickLoginExpecting(int message) {
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(message), lastToast());
    }

    @Test
    public void agreementsPopUpInTurnAndStoreConsent() {
        open();
        // The first popup is the license agreement; its accept button starts disabled while a
        // ten-second countdown runs.
        Button accept = popupButton(R.id.accept_tv);
        assertEquals("同意（10秒）", accept.getText().toString());
        assertFalse(accept.isEnabled());
        // 10.5 s of app time passes the 10 s countdown with a margin.
        AppDriver.run(10500, 0);
        assertTrue(accept.isEnabled());
        accept.performClick();
        assertTrue(prefs().getBoolean("KEY_IS_ACCEPT_LICENSE", false));
        // the privacy policy follows, with its own countdown
        Button acceptSecret = popupButton(R.id.accept_tv);
        // A different button instance shows the second popup really replaced the first.
        assertNotEquals(accept, acceptSecret);
        AppDriver.run(10500, 0);
        acceptSecret.performClick();
        assertTrue(prefs().getBoolean("KEY_IS_ACCEPT_SECRET", false));
        // Accepting the privacy policy turns on push, seen as a device token in the push
        // preferences file.
        assertTrue(app().getSharedPreferences("umeng_push_standin", 0).contains("device_token"));
        assertNull(AppDriver.popup());

        // the two links in the login text reopen them, without a countdown
        Spanned text = (Spanned) ((TextView) login.findViewById(R.id.service_info_title)).getText();
        // Exactly two clickable spans, one reopening each agreement.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            AppDriver.run(0, 850); // FastClickUtil keeps real-time taps apart
            link.onClick(null);
            // Reopened popups show the plain accept label at once, with no countdown.
            assertEquals(login.getString(R.string.license_accept), popupButton(R.id.accept_tv).getText().toString());
            popupButton(R.id.accept_tv).performClick();
        }
    }

    @Test
    public void refusingTheAgreementClosesTheScreen() {
        open();
        popupButton(R.id.confuse_tv).performClick();
        assertTrue(login.isFinishing());
        assertFalse(prefs().getBoolean("KEY_IS_ACCEPT_LICENSE", true));
    }

    @Test
    public void checksComeInOrderAndCaptchaIsTheApps() {
        // Empty credentials but accepted consent flags: no saved user, and no popup blocks the
        // login button.
        loggedInAs("", "", "");
        open();
        // With the checkbox unticked the license notice comes first; each later step clears one
        // check and expects the next message.
        clickLoginExpecting(R.string.license_accept_notice);
        login.findViewById(R.id.check_box).performClick();
        clickLoginExpecting(R.string.username_null);
        type(R.id.username_et, "20210001");
        clickLoginExpecting(R.string.pwd_null);
        type(R.id.password_et, "Campus@2024");
        clickLoginExpecting(R.string.yzm_null);
        type(R.id.verify_code_et, "zzzzz");
        clickLoginExpecting(R.string.yzm_error);

        // a tap on the captcha draws a new one
        String code = VerificationCodeUtil.getInstance().getCode();
        // Moves real time 850 ms forward so this tap is not dropped as a fast repeat of the
        // previous click.
        AppDriver.run(0, 850);
        login.findViewById(R.id.verify_code_image).performClick();
        assertNotEquals(code, VerificationCodeUtil.getInstance().getCode());

        // show / hide password
        EditText pwd = (EditText) login.findViewById(R.id.password_et);
        login.findViewById(R.id.password_show_rl).performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.password_show_rl).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        // forgot-password and activation open a browser
        for (int link : new int[]{R.id.forget_password, R.id.account_activation}) {
            login.findViewById(link).performClick();
            android.content.Intent browser = AppDriver.waitStarted(login, 0);
            assertEquals(android.content.Intent.ACTION_VIEW, browser.getAction());
            assertTrue(browser.getDataString().startsWith("https://"));
        }
    }

    @Test
    public void serverRefusesWrongPasswordAndAcceptsTheRightOne() {
        loggedInAs("", "", "");
        open();
        login.findViewById(R.id.check_box).performClick();
        type(R.id.username_et, "20210001");
        type(R.id.password_et, "wrong");
        // Entering the current captcha lets the request reach the server, so the password error
        // below comes from its reply.
        type(R.id.verify_code_et, VerificationCodeUtil.getInstance().getCode());
        login.findViewById(R.id.login_btn).performClick();
        // The reply arrives on a worker thread, so the looper is pumped until that toast appears.
        until(() -> "用户名或密码错误".equals(lastToast()));
        assertNull(AppDriver.waitStarted(login, 0));

        type(R.id.password_et, "Campus@2024");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(MainActivity.class.getName(), startedClass(login));
        assertEquals("20210001", prefs().getString("idNumber", null));
        // The password is saved as its MD5 digest rather than in plain text.
        assertEquals(MD5Util.MD5("Campus@2024"), prefs().getString("password", null));
        assertNotNull(prefs().getString("userName", null));
        assertNotNull(prefs().getString("KEY_USER_PWD", null));
    }
}
