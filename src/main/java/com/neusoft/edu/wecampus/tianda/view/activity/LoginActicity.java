/*
 * Runs the sign-in screen: it checks the entered username, password and picture code, then hands
 * the credentials to LoginPresenter, which answers through loginSuccess or loginFail. initView
 * builds the presenter and binds the widgets before initEvent wires their listeners. initView also
 * posts a delayed message, so the license or privacy popup appears a second later unless
 * preferences show both were accepted. A spannable notice turns two parts of one sentence into
 * links that open those popups on demand. A successful login copies the returned profile into
 * preferences, where other screens read fields such as idNumber, and then replaces this screen
 * with MainActivity.
 */
package com.neusoft.edu.wecampus.tianda.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.UserInfoEntity;
import com.neusoft.edu.wecampus.tianda.presenter.LoginPresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.ILoginView;
import com.neusoft.edu.wecampus.tianda.util.FastClickUtil;
import com.neusoft.edu.wecampus.tianda.util.MD5Util;
import com.neusoft.edu.wecampus.tianda.util.PreferenceUtil;
import com.neusoft.edu.wecampus.tianda.util.StringUtils;
import com.neusoft.edu.wecampus.tianda.util.ToastUtil;
import com.neusoft.edu.wecampus.tianda.util.VerificationCodeUtil;
import com.neusoft.edu.wecampus.tianda.view.activity.base.BaseActivity;
import com.neusoft.edu.wecampus.tianda.view.widget.AcceptLicensePop;
import com.neusoft.edu.wecampus.tianda.view.widget.AcceptSecretPop;
import com.neusoft.edu.wecampus.tianda.view.widget.loadlayout.LoadlingDialog;

public class LoginActicity extends BaseActivity implements ILoginView, View.OnClickListener {

    private String TAG = "LoginActicity";
    Button mLoginBTN;              //login button
    EditText mUsernameET;          //please input your username or your student number
    EditText mPasswordET;          //please input your password
    EditText mVerifyCodeET;        //please input verification code
    CheckBox mycheckBox;           //accept box
    ImageView verify_code_image;   //display the verification code

    /**
     * Tracks whether the password field currently shows plain text. The eye toggle flips it first
     * and then picks the transformation and icon from the new value.
     */
    boolean isShowPassword = false;
    TextView service_info_title;
    ImageView password_show_icon;

    private LoginPresenter mLoginPresenter;

    AcceptLicensePop acceptLicensePop;
    AcceptSecretPop acceptSecretPop;
    private View.OnClickListener listener = new View.OnClickListener() {//accept box
        @Override
        public void onClick(View view) {
            boolean isChecked = mycheckBox.isChecked();

        }
    };


    //login accord to user info
    void doLogin() {
        // Nothing is validated until the acceptance box is ticked; otherwise only the license
        // notice is shown. The checks run in order: username, password, code present, code
        // matching. Only the first one that fails shows a toast.
        if (mycheckBox.isChecked()) {
            String username = mUsernameET.getText().toString();
            String password = mPasswordET.getText().toString();
            String verify_code = mVerifyCodeET.getText().toString();
            // The expected code is read from VerificationCodeUtil at submit time and lowercased,
            // as is the typed code below, so typing "AbC" matches "abc". The bitmap shown in
            // verify_code_image has to stay in step with this value.
            String ask_yzm_id = VerificationCodeUtil.getInstance().getCode().toLowerCase();
            if (StringUtils.isEmpty(username)) {
                ToastUtil.show(getString(R.string.username_null));
            } else if (StringUtils.isEmpty(password)) {
                ToastUtil.show(getString(R.string.pwd_null));
            } else if (StringUtils.isEmpty(verify_code)) {
                ToastUtil.show(getString(R.string.yzm_null));
            } else if (!verify_code.toLowerCase().equals(ask_yzm_id)) {
                ToastUtil.show(getString(R.string.yzm_error));
            } else {
                // The loading dialog opened here stays up until loginSuccess or loginFail hides
                // it.
                LoadlingDialog.showDialogForLoading(this, getString(R.string.loading_wait));
                login(username, password);
            }
        } else {
            ToastUtil.show(R.string.license_accept_notice);
        }
    }

    //login
    private void login(String username, String password) {
        mLoginPresenter.login(username, password);
    }

    @Override
    protected void obtainData() {

    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_login);

    }

    @Override
    protected void initView() {
        // The presenter gets this activity as its ILoginView, so results come back through
        // loginSuccess and loginFail.
        mLoginPresenter = new LoginPresenter(this);
        mLoginBTN = (Button) findViewById(R.id.login_btn);
        mUsernameET = (EditText) findViewById(R.id.username_et);
        mPasswordET = (EditText) findViewById(R.id.password_et);
        mVerifyCodeET = (EditText) findViewById(R.id.verify_code_et);
        service_info_title = (TextView) findViewById(R.id.service_info_title);
        password_show_icon = (ImageView) findViewById(R.id.password_show_icon);
        // Posts the agreement check 1000 ms later instead of running it now. onDestroy removes the
        // message if the screen closes before it fires.
        mAcceptPopHandler.sendEmptyMessageDelayed(SHOW_ACCEPT_LICENSE_POP, 1000);
        mycheckBox = (CheckBox) findViewById(R.id.check_box);
        mycheckBox.setOnClickListener(listener);
        // The box starts unticked on every launch, so doLogin refuses until the user ticks it,
        // whatever acceptance is stored in preferences.
        mycheckBox.setChecked(false);
        verify_code_image = (ImageView) findViewById(R.id.verify_code_image);
        // Shows the first picture code. doLogin compares the input with
        // VerificationCodeUtil.getCode(), so this bitmap and that code must stay in step.
        verify_code_image.setImageBitmap(VerificationCodeUtil.getInstance().getBitmap());// 设置图片
    }

    @Override
    protected void initEvent() {
        int color = getResourceColor(R.color.white_f9);
        setBarColor(color, 0, color, 0);
        mLoginBTN.setOnClickListener(this);
        // refresh the verification code
        verify_code_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FastClickUtil.isTooFast drops taps that come too close together, so rapid
                // tapping does not request a bitmap on every tap.
                if (FastClickUtil.isTooFast()) {
                    return;
                }
                verify_code_image.setImageBitmap(VerificationCodeUtil.getInstance().getBitmap());
            }
        });
        String bar_text = getString(R.string.tip_info_full);
        String service_text = getString(R.string.service_info);
        String secret_text = getString(R.string.seceet_info);
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(bar_text);

        final ClickableSpan service_click_span = new ClickableSpan() {//click event
            @Override
            public void onClick(View widget) {
                if (FastClickUtil.isTooFast()) {
                    return;
                }
                // Passes is_first as false, unlike the handler's automatic call, which passes
                // true.
                showAcceptLicensePop(false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Paints the link text in one fixed color. Because super is not called, the
                // default link styling, including the underline, is not applied.
                ds.setColor(Color.parseColor("#004C9D"));
            }
        };
        final ClickableSpan secret_click_span = new ClickableSpan() {//点击事件
            @Override
            public void onClick(View widget) {
                if (FastClickUtil.isTooFast()) {
                    return;
                }
                showAcceptsecretPop(false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#004C9D"));
            }
        };
        // Finds each link text inside the full notice. Both must occur in tip_info_full, because
        // indexOf returns -1 otherwise and a span cannot start there.
        int s_start = bar_text.indexOf(service_text);
        int p_start = bar_text.indexOf(secret_text);
        // Each span covers exactly 8 characters from its start, not the length of service_text or
        // secret_text. For example, a start of 10 makes characters 10 to 17 clickable.
        spannable.setSpan(service_click_span, s_start, s_start + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(secret_click_span, p_start, p_start + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        service_info_title.setMovementMethod(LinkMovementMethod.getInstance());

        // An alpha of 00 makes the tap highlight fully transparent, so pressing a link shows no
        // colored background.
        service_info_title.setHighlightColor(Color.parseColor("#00ffffff"));
        service_info_title.setText(spannable);
        findViewById(R.id.password_show_rl).setOnClickListener(new View.OnClickListener() {//显示密码
            @Override
            public void onClick(View v) {
                isShowPassword = !isShowPassword;
                if (isShowPassword) {
                    //show password
                    mPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    password_show_icon.setBackgroundResource(R.mipmap.password_show);

                } else {
                    //set invisible password
                    mPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    password_show_icon.setBackgroundResource(R.mipmap.password_hide);
                }
                //set the position to be last data
                mPasswordET.setSelection(mPasswordET.getText().length());
            }
        });
        findViewById(R.id.forget_password).setOnClickListener(new View.OnClickListener() {//忘记密码
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with an https URI hands the page to whatever app handles web links;
                // the password reset happens outside this app.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://sso.campus.example/cas/pwd?locale=zh_CN");
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        findViewById(R.id.account_activation).setOnClickListener(new View.OnClickListener() {//账户激活
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("https://sso.campus.example/cas/activate");
                intent.setData(content_url);
                startActivity(intent);
            }
        });
    }

    //login echo
    @Override
    public void loginSuccess(UserInfoEntity entity) {
        //登录成功
        LoadlingDialog.hideDialogForLoading();
        // Takes the success path when the entity is null or when either result or msg is null. A
        // response carrying both result and msg is shown as a message, and the user stays on this
        // screen.
        if (entity == null || entity.getResult() == null || entity.getMsg() == null) {
            // saveUserInfo ignores a null entity, so a null response still moves on to
            // MainActivity without saving anything.
            saveUserInfo(entity);
            //login successfully
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            // finish removes the login screen, so Back from MainActivity does not return here.
            finish();
        } else {
            ToastUtil.show(entity.getMsg());
            LoadlingDialog.hideDialogForLoading();
        }
    }

    @Override
    public void loginFail(int code, String msg) {
        LoadlingDialog.hideDialogForLoading();
        // Only code -100 shows the presenter's own message; every other code shows a generic retry
        // text.
        if (code == -100) {
            ToastUtil.show(msg);
        } else {
            //login failed,try again
            ToastUtil.show("登陆失败,请重试");
            LoadlingDialog.hideDialogForLoading();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                doLogin();

                break;
            default:
                break;
        }
    }

    private static final int SHOW_ACCEPT_LICENSE_POP = 1;

    //the service agreement
    public void showAcceptLicensePop(Boolean is_first) {
        // Builds a new popup on every call and replaces the reference held in the field. The popup
        // is centered over the main_ll view.
        acceptLicensePop = new AcceptLicensePop(getContext(), is_first, true);
        acceptLicensePop.showAtLocation(findViewById(R.id.main_ll), Gravity.CENTER, 0, 0);
    }

    //the privacy agreement
    public void showAcceptsecretPop(Boolean is_first) {
        acceptSecretPop = new AcceptSecretPop(getContext(), is_first, true);
        acceptSecretPop.showAtLocation(findViewById(R.id.main_ll), Gravity.CENTER, 0, 0);
    }


    /**
     * A Handler built without arguments binds to the looper of the thread that creates the
     * activity, which is the main thread, so handleMessage runs on the UI thread.
     */
    private Handler mAcceptPopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_ACCEPT_LICENSE_POP:
                    // Shows at most one popup: the license one while it is not accepted, otherwise
                    // the privacy one while that is not accepted, and nothing when both flags are
                    // true. A missing flag reads as false.
                    boolean isAcceptLicense = PreferenceUtil.getBoolean(LoginActicity.this, "KEY_IS_ACCEPT_LICENSE", false);
                    if (!isAcceptLicense) {
                        showAcceptLicensePop(true);
                    } else {
                        boolean isAcceptSecret = PreferenceUtil.getBoolean(LoginActicity.this, "KEY_IS_ACCEPT_SECRET", false);
                        if (!isAcceptSecret) {
                            showAcceptsecretPop(true);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * save the user info
     */
    private void saveUserInfo(UserInfoEntity loginResult) {
        // Stores each profile field under its own key; ModifyEmailActivity and
        // ModifyMobileActivity read idNumber from here.
        if (loginResult != null) {
            String password = mPasswordET.getText().toString();

            PreferenceUtil.putString(this, "userUid", loginResult.getUSER_UID());
            PreferenceUtil.putString(this, "idNumber", loginResult.getID_NUMBER());
            PreferenceUtil.putString(this, "userName", loginResult.getUSER_NAME());
            PreferenceUtil.putString(this, "avatarSId", loginResult.getAVATAR_S_ID());
            PreferenceUtil.putString(this, "avatarMId", loginResult.getAVATAR_M_ID());
            PreferenceUtil.putString(this, "avatarPId", loginResult.getAVATAR_P_ID());
            PreferenceUtil.putString(this, "avatarLId", loginResult.getAVATAR_L_ID());
            PreferenceUtil.putString(this, "idType", loginResult.getID_TYPE());
            PreferenceUtil.putString(this, "unitUid", loginResult.getUNIT_UID());
            PreferenceUtil.putString(this, "unitName", loginResult.getUNIT_NAME());
            PreferenceUtil.putString(this, "unitNameAbbr", loginResult.getUNIT_NAME_ABBR());
            PreferenceUtil.putString(this, "email", loginResult.getEMAIL());
            PreferenceUtil.putString(this, "birthday", loginResult.getBIRTHDAY());
            PreferenceUtil.putString(this, "cardType", loginResult.getCARD_TYPE());
            PreferenceUtil.putString(this, "cardId", loginResult.getCARD_ID());
            PreferenceUtil.putString(this, "mobile", loginResult.getMOBILE());
            PreferenceUtil.putString(this, "wechatId", loginResult.getWECHAT_ID());
            // The password typed on this screen is stored as its MD5Util digest, while
            // KEY_USER_PWD keeps the value returned in the entity.
            PreferenceUtil.putString(this, "password", MD5Util.MD5(password));
            PreferenceUtil.putString(this, "KEY_USER_PWD", loginResult.getUSER_PWD());

        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed message so the handler does not try to show a popup over a
        // destroyed activity.
        mAcceptPopHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
