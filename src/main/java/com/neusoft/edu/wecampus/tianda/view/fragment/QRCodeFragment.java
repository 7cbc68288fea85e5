/*
 * Shows the user's personal QR code with a live clock and, when the school gate state reports
 * valid, a masked name and department that can be revealed. obtainData starts the clock and asks
 * QRCodePresenter for the code text and the gate state, using the stored ID number. The presenter
 * answers through the IQRCodeView callbacks, which draw the code, start a three-minute expiry
 * countdown, and switch between the name panel and the authorization link. Tapping the expiry
 * overlay or the refresh button requests both again behind a loading dialog, and onDestroy stops
 * the clock loop and the countdown.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.SchoolGateEntity;
import com.neusoft.edu.wecampus.tianda.presenter.QRCodePresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IQRCodeView;
import com.neusoft.edu.wecampus.tianda.util.PreferenceUtil;
import com.neusoft.edu.wecampus.tianda.util.QrCodeUtils;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;
import com.neusoft.edu.wecampus.tianda.view.activity.WebDetailActivity;
import com.neusoft.edu.wecampus.tianda.view.fragment.base.BaseFragment;
import com.neusoft.edu.wecampus.tianda.view.widget.loadlayout.LoadlingDialog;

/**
 * 个人二维码
 */

public class QRCodeFragment extends BaseFragment implements IQRCodeView {

    //二维码
    private ImageView qrCodeImage;
    //时间
    private TextView timeText;
    //授权查看
    private TextView gateText;
    //刷新二维码
    private RelativeLayout popRl;
    //刷新按钮
    private RelativeLayout refreshRl;
    //出入校授权外显
    private RelativeLayout gate_text_rl;
    //眼睛
    private ImageView ic_eye;
    //隐藏名字的内容
    private RelativeLayout rl_info;
    //姓名
    private TextView tv_name;
    //倒计时
    private CountDownTimer timer;
    //二维码和校门匹配关系接口
    private QRCodePresenter mQRCodePresenter;
    // 创建handler对象
    private Handler mHandler = new Handler() {
        // The no-argument Handler is bound to the looper of the thread that creates the fragment,
        // so message 0 updates timeText on that thread. timeText must already be bound when the
        // first message arrives.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String time = (String) msg.obj;
                timeText.setText(time);
            }
        }
    };
    // 每秒刷新时间的任务
    private MyThend mMyThend;


    public QRCodeFragment() {
    }

    public static QRCodeFragment newInstance(String args) {
        QRCodeFragment fragment = new QRCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("agrs1", args);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // The presenter is created here because obtainData and refreshCode call it, so initView
        // must run before either of them.
        mQRCodePresenter = new QRCodePresenter(this);
        qrCodeImage = (ImageView) findViewById(R.id.qr_code_img);
        timeText = (TextView) findViewById(R.id.time_text);
        gateText = (TextView) findViewById(R.id.gate_text_2);
        gate_text_rl = (RelativeLayout) findViewById(R.id.gate_text_rl);
        rl_info = (RelativeLayout) findViewById(R.id.rl_info);
        tv_name = (TextView) findViewById(R.id.tv_name);
        ic_eye = (ImageView) findViewById(R.id.ic_eye);
        popRl = (RelativeLayout) findViewById(R.id.qr_code_pop);
        refreshRl = (RelativeLayout) findViewById(R.id.refresh_rl);

    }

    @Override
    protected void obtainData() {
        // Starts the clock, then sends both presenter requests; their results come back through
        // the callbacks below.
        updateTime();
        String idNumber = PreferenceUtil.getString(getActivity(),
                "idNumber","");
        mQRCodePresenter.getQRCodeInfo(idNumber);
        mQRCodePresenter.getSchoolGateState(idNumber);
    }

    private void refreshCode(){
        // Unlike obtainData, refreshing shows a loading dialog. Both QR callbacks hide it; the
        // gate callbacks leave it alone.
        LoadlingDialog.showDialogForLoading(getActivity(),getString(R.string.loading_wait));
        String idNumber = PreferenceUtil.getString(getActivity(),
                "idNumber","");
        mQRCodePresenter.getQRCodeInfo(idNumber);
        mQRCodePresenter.getSchoolGateState(idNumber);
    }

    @Override
    protected void initEvent() {

        popRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshCode();
            }
        });

        refreshRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshCode();
            }
        });
        findViewById(R.id.back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).secondFragmentBack();
            }
        });


        // Opens the gate authorization page in WebDetailActivity, titled from gate_url, with the
        // address fixed in this call.
        gateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebDetailActivity.class);
                intent.putExtra("WEBVIEW_NAME_KEY", getString(R.string.gate_url));
                intent.putExtra("WEBVIEW_URL_KEY", "https://mobile.campus.example/prod-api/appLogin");
                startActivity(intent);
            }
        });
    }

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_qrcode;
    }

    @Override
    public void getQRCodeInfoSuccess(String s) {
        LoadlingDialog.hideDialogForLoading();
        // Renders the returned text as a 900×900 black-on-white bitmap and sets it as the view's
        // background; the other arguments are passed through to QrCodeUtils.
        BitmapDrawable bmpDraw = new BitmapDrawable(QrCodeUtils.createQRCodeBitmap(
                s, 900, 900, "UTF-8", "H", "1",
                Color.BLACK, Color.WHITE));
        qrCodeImage.setBackground(bmpDraw);

        popRl.setVisibility(View.GONE);

        // Cancelling an older countdown first stops it from showing the expiry overlay before the
        // new code's time is up.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        //添加倒计时
        timer = new CountDownTimer(180000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                popRl.setVisibility(View.VISIBLE);
                this.cancel();
            }
        }.start();
    }

    @Override
    public void getQRCodeInfoFail(int i, String s) {
        // On failure only the dialog is dismissed; the previous code and overlay state stay as
        // they were.
        LoadlingDialog.hideDialogForLoading();
    }

    @Override
    public void getSchoolGateInfoSuccess(SchoolGateEntity data) {
        LogUtil.e(data.getData());
        Gson gson = new Gson();
        // The data string is parsed into a JsonObject first, then mapped onto SchoolGateState to
        // read the valid flag.
        JsonObject jsonObject = gson.fromJson(data.getData(), JsonObject.class);
        SchoolGateEntity.SchoolGateState schoolGateState = gson.fromJson(jsonObject,SchoolGateEntity.SchoolGateState.class);
        int validCode = schoolGateState.getValid();
        LogUtil.e("isValid："+ validCode);
        if(validCode == 1){
            gate_text_rl.setVisibility(View.GONE);
            rl_info.setVisibility(View.VISIBLE);
            String userName = PreferenceUtil.getString(getContext(),"userName",getString(R.string.no_name));
            String department = PreferenceUtil.getString(getContext(), "unitNameAbbr","");
            // Builds the full and masked texts once. For example, userName "Alice" and department
            // "Physics" give "Alice（Physics）" and "A*e（P**s）".
            final String showResult = userName+"（"+department+"）";
            String hiddenName = getHideName(userName,0);
            String hiddenDepartment = getHideName(department,1);
            final String hideResult = hiddenName+"（"+hiddenDepartment+"）";

            tv_name.setText(hideResult);
            // Clicks swap between the two captured strings and switch the eye icon to match. A
            // later successful callback replaces the listener with one holding the newer strings.
            ic_eye.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(tv_name.getText().equals(showResult)){
                        tv_name.setText(hideResult);
                        ic_eye.setBackgroundResource(R.mipmap.password_show);
                    }else if (tv_name.getText().equals(hideResult)){
                        tv_name.setText(showResult);
                        ic_eye.setBackgroundResource(R.mipmap.password_hide);
                    }
                }
            });
        }else{
            gate_text_rl.setVisibility(View.VISIBLE);
            rl_info.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the first and last characters of the trimmed text, with "*" between them for type 0
     * and "**" for type 1; any other type gives just those two characters. Two characters become
     * the first plus "*" ("Bo" → "B*"), one character is returned trimmed, and null or blank input
     * is returned unchanged.
     */
    private String getHideName(String name,int type) {
        if (name == null || name.trim().isEmpty()) {
            return name;
        }
        String name_trim = name.trim();
        int nameLength = name_trim.length();
        //判断是否是两个字的名字
        if (nameLength == 2){
            return name_trim.charAt(0) + "*";
        }else if (nameLength == 1){
            return name_trim;
        }else {
            StringBuilder name_sbr = new StringBuilder();
            name_sbr.append(name_trim.charAt(0));
            if (type == 0){
                name_sbr.append("*");
            }else if (type == 1){
                name_sbr.append("**");
            }
            name_sbr.append(name_trim.charAt(nameLength-1));
            return name_sbr.toString();
        }
    }

    @Override
    public void getSchoolGateInfoFail(int i, String s) {
        // Shows the authorization link; the name panel's visibility is not changed here.
        gate_text_rl.setVisibility(View.VISIBLE);
    }

    // 创建方法获取当前时间
    public String getTime() {
        // The pattern comes from the date_format_str resource and is applied by
        // android.text.format.DateFormat.
        long time = System.currentTimeMillis();
        return DateFormat.format(getString(R.string.date_format_str), time).toString();
    }

    // 通过handler每秒刷新时间的任务
    class MyThend implements Runnable {
        /**
         * Sends the current time as message 0, then schedules itself again 1000 ms later, so the
         * clock keeps running until its callbacks are removed.
         */
        @Override
        public void run() {
            String time = getTime();
            Message msg = mHandler.obtainMessage();
            msg.obj = time;
            msg.what = 0;
            mHandler.sendMessage(msg);
            mHandler.postDelayed(this, 1000);
        }
    }

    // 调用此方法开始刷新时间
    private void updateTime() {
        // A delay of 0 runs the first update on the next pass of the message loop instead of one
        // second later.
        mMyThend = new MyThend();
        // 立即运行一次
        mHandler.postDelayed(mMyThend, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 消息队列即便销毁了，但是依然会进行延时消息
        // 移除消息队列里面所有的消息及回调
        mHandler.removeCallbacksAndMessages(null);
        // 移除刷新时间的任务
        mHandler.removeCallbacks(mMyThend);
        // The countdown is cancelled too, so its onFinish can't touch popRl after the fragment is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

}
