/*
 * Drives the personal info page of Main through the Mine tab, and checks the mobile and email
 * change screens against a gateway that records the verification code sent to each target. Each
 * test creates the gateway first, opens Mine, taps a row on the info page and waits for the change
 * screen that row starts. Codes are then read back from the gateway by their exact target. The
 * gateway lives in a field for the test and is closed after it.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.edu.wecampus.tianda.CampusTestBase;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import campus.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The personal info page and the mobile / email change with a code the stand-in issues and checks. */
public class PersonInfoFragmentTest extends CampusTestBase {

    /** What the stand-in prints: the "SMS / mail" carrying the code. */
    private AppDriver.Gateway gateway;

    @After
    public void restoreOut() {
        // The null check covers a test that fails or returns before listenToGateway created the
        // gateway.
        if (gateway != null) {
            gateway.close();
        }
    }

    /**
     * This must run before any code is requested, because codeFor reads through this field and
     * would throw NullPointerException on null.
     */
    private void listenToGateway() throws Exception {
        gateway = new AppDriver.Gateway();
    }

    /**
     * This looks up the exact target string. The email test polls it until it is non-null, so null
     * means no code has reached that target yet.
     */
    private String codeFor(String target) {
        return gateway.codeFor(target);
    }

    /** Opens the info page from Mine and taps the given row; returns the change screen it starts. */
    private Activity openChange(MainActivity main, int row) {
        MineFragmentTest.click(main, R.id.personal_info_rl);
        info(main).findViewById(row).performClick(); // Mine has an email_rl too
        // Waits up to 5000 ms for the started intent, then launches that activity so the test can
        // type into its fields.
        return AppDriver.launch(AppDriver.waitStarted(main, 5000));
    }

    private static View info(MainActivity main) {
        // The page is found under tag "6". If the fragment is absent, this fails with
        // NullPointerException rather than an assertion.
        return main.getSupportFragmentManager().findFragmentByTag("6").getView();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    @Test
    public void changesMobileWithTheCodeTheServerSent() throws Exception {
        listenToGateway();
        ActivityController<MainActivity> main = MineFragmentTest.openMine();
        Activity change = openChange(main.get(), R.id.mobile_rl);

        type(change, R.id.account_edit, "13700000009");
        MineFragmentTest.click(change, R.id.get_code_btn);
        Button getCode = (Button) change.findViewById(R.id.get_code_btn);
        until(() -> !getCode.isEnabled());
        assertEquals("120秒后重新获取", getCode.getText().toString());
        String code = codeFor("13700000009");

        // Picks a wrong code that always differs from the sent one: "111111" when the sent code is
        // "000000", otherwise "000000".
        type(change, R.id.code_edit, code.equals("000000") ? "111111" : "000000");
        MineFragmentTest.click(change, R.id.confirm_change_btn);
        until(() -> change.getString(R.string.update_mobile_fail).equals(lastToast()));
        // After a wrong code, the failure toast shows and the screen stays open for a retry.
        assertFalse(change.isFinishing());

        type(change, R.id.code_edit, code);
        MineFragmentTest.click(change, R.id.confirm_change_btn);
        until(change::isFinishing);
        assertEquals("手机号修改成功", lastToast());
        // Pausing and resuming Main makes the info page re-read and show the new number. The name
        // check shows the other fields survive the change.
        main.pause().resume();
        assertEquals("13700000009", ((TextView) info(main.get()).findViewById(R.id.mobile_text)).getText().toString());
        assertEquals("张伟", ((TextView) info(main.get()).findViewById(R.id.name_text)).getText().toString());
        // Running the clock 120,000 ms ends the countdown, so the button is enabled again with its
        // original label.
        AppDriver.run(120_000, 0);
        assertTrue(getCode.isEnabled());
        assertEquals(change.getString(R.string.mine_mobile_get_code), getCode.getText().toString());
    }

    @Test
    public void emailChangeRefusesEmptyFieldsAndCodesForAnotherAddress() throws Exception {
        listenToGateway();
        MainActivity main = MineFragmentTest.openMine().get();
        Activity change = openChange(main, R.id.email_rl);

        // With the address empty, both get-code and confirm only show the email hint and send
        // nothing.
        MineFragmentTest.click(change, R.id.get_code_btn);
        assertEquals(change.getString(R.string.mine_email_hint), lastToast());
        MineFragmentTest.click(change, R.id.confirm_change_btn);
        assertEquals(change.getString(R.string.mine_email_hint), lastToast());
        type(change, R.id.account_edit, "new@campus.example");
        MineFragmentTest.click(change, R.id.confirm_change_btn);
        // With an address but no code, confirm asks for the code instead.
        assertEquals(change.getString(R.string.mine_email_code_hint), lastToast());

        MineFragmentTest.click(change, R.id.get_code_btn);
        // The code arrives asynchronously, so this polls until the new address has one.
        until(() -> codeFor("new@campus.example") != null);
        // the code was issued for this address: it does not change the email to another one
        type(change, R.id.account_edit, "other@campus.example");
        type(change, R.id.code_edit, codeFor("new@campus.example"));
        // Clearing toasts first ensures the failure toast waited for below comes from this
        // confirm.
        ShadowToast.reset();
        MineFragmentTest.click(change, R.id.confirm_change_btn);
        until(() -> change.getString(R.string.update_mobile_fail).equals(lastToast()));
        // The refused change leaves no "email" key in the stored preferences.
        assertFalse(prefs().contains("email"));
    }
}
