/*
 * Lets the signed-in user change the bound email in two steps: request a code for the typed
 * address, then confirm with that code. Both requests go through PersonPresenter together with the
 * idNumber saved at login. Replies arrive through the IPersonView callbacks, the same set
 * ModifyMobileActivity implements. A loading dialog covers each request until a callback hides it,
 * and a successful code request starts a countdown on the code button.
 */
package com.neusoft.edu.wecampus.tianda.view.activity;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.GetCodeEntity;
import com.neusoft.edu.wecampus.tianda.presenter.PersonPresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IPersonView;
import com.neusoft.edu.wecampus.tianda.util.CountDownTimerUtils;
import com.neusoft.edu.wecampus.tianda.util.PreferenceUtil;
import com.neusoft.edu.wecampus.tianda.util.StringUtils;
import com.neusoft.edu.wecampus.tianda.util.ToastUtil;
import com.neusoft.edu.wecampus.tianda.view.activity.base.BaseActivity;
import com.neusoft.edu.wecampus.tianda.view.widget.loadlayout.LoadlingDialog;

public class ModifyEmailActivity extends BaseActivity implements IPersonView {

    private EditText account_edit,code_edit;
    private Button get_code_btn,confirm_btn,cancel_btn;
    private PersonPresenter mPersonPresenter;
    /**
     * Created only after a code has been sent successfully, so it stays null until then; onDestroy
     * checks for that.
     */
    private CountDownTimerUtils countDownTimerUtils;

    @Override
    protected void obtainData() {

    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_change_email);
    }

    @Override
    protected void initView() {
        // The presenter reports back to this activity through the IPersonView callbacks below.
        mPersonPresenter = new PersonPresenter(this);
        account_edit = (EditText) findViewById(R.id.account_edit);
        code_edit = (EditText) findViewById(R.id.code_edit);
        get_code_btn = (Button) findViewById(R.id.get_code_btn);
        confirm_btn = (Button) findViewById(R.id.confirm_change_btn);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //send the email verification code
        get_code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = account_edit.getText().toString();
                // An empty address stops here with a hint, before any dialog is shown or request
                // is sent.
                if (StringUtils.isEmpty(account)) {
                    ToastUtil.show(getString(R.string.mine_email_hint));
                    return;
                }
                LoadlingDialog.showDialogForLoading(ModifyEmailActivity.this, getString(R.string.loading));
                // idNumber is written by LoginActicity.saveUserInfo. If nothing was saved, the
                // empty-string default is passed to the presenter.
                String id_number = PreferenceUtil.getString(getContext(),"idNumber","");
                mPersonPresenter.sendEmailCode(id_number,account);
            }
        });

        //change the email
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = account_edit.getText().toString();
                String code = code_edit.getText().toString();

                // The address is checked before the code, so when both are empty only the address
                // hint appears.
                if (StringUtils.isEmpty(account)) {
                    ToastUtil.show(getString(R.string.mine_email_hint));
                    return;
                }
                if (StringUtils.isEmpty(code)) {
                    ToastUtil.show(getString(R.string.mine_email_code_hint));
                    return;
                }
                LoadlingDialog.showDialogForLoading(getContext(), getString(R.string.loading_wait));
                String id_number = PreferenceUtil.getString(getContext(),"idNumber","");
                mPersonPresenter.updateEmail(id_number,account,code);
            }
        });

    }

    @Override
    public void sendMobileCodeSuccess(GetCodeEntity entity) {
        LoadlingDialog.hideDialogForLoading();
        // Any result other than the exact string "true", null included, counts as failure. The
        // null test comes first, so equals is never called on null.
        if (entity.getResult() == null || !entity.getResult().equals("true")) {
            ToastUtil.show(R.string.get_sms_code_fail);
            LoadlingDialog.hideDialogForLoading();
        } else {
            ToastUtil.show(R.string.get_sms_code_ok);
            ColorStateList whiteColor = getResources().getColorStateList(R.color.white);
            // A total of 120000 ms with a 1000 ms interval gives 120 one-second ticks on
            // get_code_btn. The strings and white color are handed to CountDownTimerUtils for the
            // button's text and color.
            countDownTimerUtils = new CountDownTimerUtils(getContext(), get_code_btn, 120000L, 1000L,"",getString(R.string.get_code_count),getString(R.string.mine_mobile_get_code),whiteColor);
            countDownTimerUtils.start();
        }
    }

    @Override
    public void sendMobileCodeFail(int code, String msg) {
        // Shows the same text as a non-"true" result and also closes the loading dialog opened by
        // the code request.
        ToastUtil.show(R.string.get_sms_code_fail);
        LoadlingDialog.hideDialogForLoading();
    }

    @Override
    public void updateMobileSuccess(GetCodeEntity entity) {
        LoadlingDialog.hideDialogForLoading();
        // Follows the same rule as the code request: only a result of "true" counts as success.
        if (entity.getResult() == null || !entity.getResult().equals("true")) {
            ToastUtil.show(R.string.update_mobile_fail);
            LoadlingDialog.hideDialogForLoading();
        } else {
            ToastUtil.show(entity.getMessage());
            // The email is read from the field when the reply arrives, so the stored value is
            // whatever the field holds at that moment, not necessarily what was sent.
            PreferenceUtil.putString(getContext(),"email",account_edit.getText().toString());
            finish();
        }
    }

    @Override
    public void updateMobileFail(int code, String msg) {
        ToastUtil.show(R.string.update_mobile_fail);
        LoadlingDialog.hideDialogForLoading();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimerUtils != null) {
            // Cancelling stops the countdown from updating the button after the screen is gone.
            countDownTimerUtils.cancel();
        }
        super.onDestroy();
    }
}
