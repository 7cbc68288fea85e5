package com.neusoft.edu.wecampus.tianda.view.activity;

import android.Manifest;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.ljy.devring.util.FileUtil;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.AppVersionInfoEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.UnreadCountEntity;
import com.neusoft.edu.wecampus.tianda.presenter.HomePresenter;
import com.neusoft.edu.wecampus.tianda.presenter.VersionPresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IHomeView;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IVersionView;
import com.neusoft.edu.wecampus.tianda.util.BadgeUtils;
import com.neusoft.edu.wecampus.tianda.util.CalendarRemindUtil;
import com.neusoft.edu.wecampus.tianda.util.DynamicPermission;
import com.neusoft.edu.wecampus.tianda.util.PreferenceUtil;
import com.neusoft.edu.wecampus.tianda.util.StringUtils;
import com.neusoft.edu.wecampus.tianda.util.ToastUtil;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;
import com.neusoft.edu.wecampus.tianda.view.activity.base.BaseActivity;
import com.neusoft.edu.wecampus.tianda.view.activity.base.CommonAction;
import com.neusoft.edu.wecampus.tianda.view.fragment.HomeFragment;
import com.neusoft.edu.wecampus.tianda.view.fragment.MineFragment;
import com.neusoft.edu.wecampus.tianda.view.fragment.NewsFragment;
import com.neusoft.edu.wecampus.tianda.view.fragment.PersonInfoFragment;
import com.neusoft.edu.wecampus.tianda.view.fragment.QRCodeFragment;
import com.neusoft.edu.wecampus.tianda.view.fragment.ServiceFragment;
import com.neusoft.edu.wecampus.tianda.view.fragment.WebviewFragment;
import com.neusoft.edu.wecampus.tianda.view.fragment.base.BaseFragment;
import com.neusoft.edu.wecampus.tianda.view.widget.AcceptLicensePop;
import com.neusoft.edu.wecampus.tianda.view.widget.AcceptSecretPop;
import com.neusoft.edu.wecampus.tianda.view.widget.BaseDialog;
import com.neusoft.edu.wecampus.tianda.view.widget.loadlayout.LoadlingDialog;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.api.UPushSettingCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 首页
 */

public class MainActivity extends BaseActivity implements IVersionView, IHomeView {
    private String TAG = MainActivity.class.getSimpleName();

    long startTime = 0;

    private RelativeLayout menuHomeRl;
    private ImageView menuHomeImg;
    private TextView menuHomeTv;
    private RelativeLayout menuNewsRl;
    private ImageView menuNewsImg;
    private TextView menuNewsTv;
    private RelativeLayout menuQrCodeRl;
    private ImageView menuQrCodeImg;
    private TextView menuQrCodeTv;
    private RelativeLayout menuServiceRl;
    private ImageView menuServiceImg;
    private TextView menuServiceTv;
    private RelativeLayout menuMineRl;
    private ImageView menuMineImg;
    private TextView menuMineTv;

    private BaseFragment mCurrentFragment;
    private HomeFragment mHomeFragment;
    private ServiceFragment mServiceFragment;
    private PersonInfoFragment mPersonInfoFragment;
    private QRCodeFragment mQRCodeFragment;

    private VersionPresenter mVersionPresenter;
    private WebviewFragment mWebviewFragment;
    private NewsFragment mNewsFragment;
    private MineFragment mMineFragment;
    private HomePresenter mHomePresenter;
    // 判断那个在前台
    private int mCurrentBottomIndex = 0;
    // 错误状态位数据,每隔几秒取一次是否改密的数据
    Handler passwordStateHandler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String idNumber = PreferenceUtil.getString(getContext(), "idNumber", "");
            String password = PreferenceUtil.getString(getContext(), "KEY_USER_PWD", "");
            mHomePresenter.getIsPwdError(idNumber, password);
            passwordStateHandler.postDelayed(this, 4000L);
        }
    };
    private PushAgent mPushAgent;
    AcceptLicensePop acceptLicensePop;
    AcceptSecretPop acceptSecretPop;

    /**
     * 添加activity touch事件接口
     */
    public interface FragmentTouchListener {
        boolean onTouchEvent(MotionEvent ev);
    }

    private ArrayList<FragmentTouchListener> mFragmentTouchListeners = new ArrayList<>();

    public void registerFragmentTouchListener(FragmentTouchListener listener) {
        mFragmentTouchListeners.add(listener);
    }

    public void unRegisterFragmentTouchListener(FragmentTouchListener listener) {
        mFragmentTouchListeners.remove(listener);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                refreshNoticeCount();
                mHandler.sendEmptyMessageDelayed(2, 6000);
            }
        }
    };

    public DynamicPermission dynamicPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String isGray = PreferenceUtil.getString(this, "KEY_IS_GRAY", "false");
        if (isGray != null && isGray.equals("true")) {
            // 全局变灰
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
        // 添加桌面快捷方式
        addFastMenu();
    }

    private void addFastMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("source", "fastmenucode");

            Intent intentScan = new Intent(this, MainActivity.class);
            intentScan.setAction(Intent.ACTION_VIEW);
            intentScan.putExtra("source", "fastmenuscan");

            ShortcutInfo shortCodeInfo = new ShortcutInfo.Builder(this, "fastmenuscan")
                    .setShortLabel(getString(R.string.menu_bottom_code))
                    .setLongLabel(getString(R.string.menu_bottom_code))
                    .setIcon(Icon.createWithResource(this, R.mipmap.scan))
                    .setIntent(intentScan)
                    .build();

            ShortcutInfo shortInfo = new ShortcutInfo.Builder(this, "fastmenucode")
                    .setShortLabel(getString(R.string.qrcode))
                    .setLongLabel(getString(R.string.qrcode))
                    .setIcon(Icon.createWithResource(this, R.mipmap.code))
                    .setIntent(intent)
                    .build();
            List<ShortcutInfo> lists = new ArrayList<>();
            lists.add(shortCodeInfo);
            lists.add(shortInfo);
            getSystemService(ShortcutManager.class).setDynamicShortcuts(lists);
        }
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        mServiceFragment = ServiceFragment.newInstance(getString(R.string.menu_bottom_service));
        mVersionPresenter = new VersionPresenter(this);
        mHomePresenter = new HomePresenter(MainActivity.this);
        menuHomeRl = (RelativeLayout) findViewById(R.id.menu_home_rl);
        menuHomeImg = (ImageView) findViewById(R.id.menu_home_bg);
        menuHomeTv = (TextView) findViewById(R.id.menu_home_text);

        menuNewsRl = (RelativeLayout) findViewById(R.id.menu_news_rl);
        menuNewsImg = (ImageView) findViewById(R.id.menu_news_bg);
        menuNewsTv = (TextView) findViewById(R.id.menu_news_text);

        menuQrCodeRl = (RelativeLayout) findViewById(R.id.menu_qrcode_rl);
        menuQrCodeImg = (ImageView) findViewById(R.id.menu_qrcode_bg);
        menuQrCodeTv = (TextView) findViewById(R.id.menu_qrcode_text);

        menuServiceRl = (RelativeLayout) findViewById(R.id.menu_service_rl);
        menuServiceImg = (ImageView) findViewById(R.id.menu_service_bg);
        menuServiceTv = (TextView) findViewById(R.id.menu_service_text);

        menuMineRl = (RelativeLayout) findViewById(R.id.menu_mine_rl);
        menuMineImg = (ImageView) findViewById(R.id.menu_mine_bg);
        menuMineTv = (TextView) findViewById(R.id.menu_mine_text);
        //友盟推送
        mPushAgent = PushAgent.getInstance(this);
        // 开启推送
        mPushAgent.enable(new UPushSettingCallback() {
            @Override
            public void onSuccess() {
                LogUtil.e("zhm", "enable success");
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
        String idNumber = PreferenceUtil.getString(getContext(), "idNumber", "");
        mPushAgent.addAlias(idNumber, "WeCampus", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtil.e("zhm", "isSuccess: " + isSuccess + "   " + message);
            }
        });
    }

    @Override
    protected void obtainData() {
        setDefaultFragment();
        changeBottomMenu();
        mVersionPresenter.getAppVersionInfo();
    }

    @Override
    protected void initEvent() {
        menuHomeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTabSelected(0);
            }
        });
        menuNewsRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTabSelected(1);
            }
        });
        menuQrCodeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] permissions = {Manifest.permission.CAMERA};
                dynamicPermission = new DynamicPermission(MainActivity.this, permissions, getString(R.string.scan_camera_purpose), new DynamicPermission.PassPermission() {
                    @Override
                    public void operation() {
                        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE).setViewType(1).setErrorCheck(true).create();
                        ScanUtil.startScan(MainActivity.this, 10010, options);
                    }
                });
                dynamicPermission.getPermissionStart();
            }
        });
        menuServiceRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTabSelected(3);
            }
        });
        menuMineRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dynamicPermission = new DynamicPermission(MainActivity.this, null, getString(R.string.mine_permission_purpose), new DynamicPermission.PassPermission() {
                    @Override
                    public void operation() {
                        onTabSelected(4);
                    }
                });
                dynamicPermission.getPermissionStart();
            }
        });

        // 点击返回
        this.setOnKeyListener(new OnKeyClickListener() {
            @Override
            public void clickBack() {
                if (mCurrentFragment instanceof WebviewFragment) {
                    // webView的返回操作交给它自己处理
                    ((WebviewFragment) mCurrentFragment).onBackPressed();
                } else if (mCurrentFragment instanceof PersonInfoFragment) {
                    secondFragmentBack();
                } else if (mCurrentFragment instanceof QRCodeFragment) {
                    secondFragmentBack();
                } else {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - startTime >= 2000) {
                        ToastUtil.show(getString(R.string.exit_confirm));
                        startTime = currentTime;
                    } else {
                        finish();
                    }
                }
            }
        });
        String idNumber = PreferenceUtil.getString(getContext(), "idNumber", "");
        String stringExtra = getIntent().getStringExtra("source");
        if (stringExtra != null && stringExtra.equals("fastmenucode")) {
            if (idNumber.isEmpty() || idNumber.equals("")) {
                gotoLogin();
            } else {
                //个人二维码
                mCurrentBottomIndex = 0;
                showPersonalCodeFragment();
            }

        } else if (stringExtra != null && stringExtra.equals("fastmenuscan")) {
            if (idNumber.isEmpty() || idNumber.equals("")) {
                gotoLogin();
            } else {
                //扫一扫
                String[] permissions = {Manifest.permission.CAMERA};
                dynamicPermission = new DynamicPermission(this, permissions, getString(R.string.scan_camera_purpose), new DynamicPermission.PassPermission() {
                    @Override
                    public void operation() {
                        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE).setViewType(1).setErrorCheck(true).create();
                        ScanUtil.startScan(MainActivity.this, 10010, options);
                    }
                });
                dynamicPermission.getPermissionStart();
            }

        }
    }

    /**
     * 登录过期跳转
     */

    public void gotoLogin() {
        String idNumber = PreferenceUtil.getString(getContext(), "idNumber", "");
        mPushAgent.deleteAlias(idNumber, "WeCampus", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogUtil.e("zhm", "isSuccess: " + isSuccess + "   " + message);
            }
        });
        mPushAgent.disable(new UPushSettingCallback() {
            @Override
            public void onSuccess() {
                LogUtil.e("zhm", "disable success");
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
        BadgeUtils.setCount(0, this);
        clearAllSharepreference();
        clearCookies();
        // 快捷方式只在 API 25 及以上添加
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            getSystemService(ShortcutManager.class).removeAllDynamicShortcuts();
        }
        PreferenceUtil.putBoolean(getContext(), "KEY_IS_ACCEPT_LICENSE", true);
        PreferenceUtil.putBoolean(getContext(), "KEY_IS_ACCEPT_SECRET", true);
        startActivity(new Intent(this, LoginActicity.class));
        CommonAction.getInstance().OutSign();
    }

    /**
     * 刷新消息页面发送消息条数
     **/
    public void refreshNoticeCount() {
        String idNumber = PreferenceUtil.getString(this, "idNumber", "");
        mHomePresenter.unReadMsg(idNumber);
    }

    private void setDefaultFragment() {
        if (mHomeFragment == null) {
            mHomeFragment = HomeFragment.newInstance(getString(R.string.menu_bottom_home));
        }
        if (!mHomeFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.tb, mHomeFragment, "1").commitAllowingStateLoss();
            mCurrentFragment = mHomeFragment;
            mCurrentFragment.setUserVisibleHint(true);
        }
    }

    public void onTabSelected(int position) {
        Log.d(TAG, "onTabSelected() called with: position = [" + position + "]");

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                if (mHomeFragment == null) {
                    mHomeFragment = HomeFragment.newInstance(getString(R.string.menu_bottom_home));
                }
                mCurrentBottomIndex = 0;
                addOrShowFragment(mHomeFragment, "1");
                changeBottomMenu();
                break;
            case 1:
                if (mNewsFragment == null) {
                    mNewsFragment = NewsFragment.newInstance(getString(R.string.menu_bottom_news));
                }
                mCurrentBottomIndex = 1;
                addOrShowFragment(mNewsFragment, "2");
                changeBottomMenu();
                break;
            case 3:
                if (mServiceFragment == null) {
                    mServiceFragment = ServiceFragment.newInstance(getString(R.string.menu_bottom_service));
                }
                mCurrentBottomIndex = 3;
                addOrShowFragment(mServiceFragment, "4");
                changeBottomMenu();
                break;
            case 4:
                if (mMineFragment == null) {
                    mMineFragment = MineFragment.newInstance(getString(R.string.menu_bottom_mine));
                }
                mCurrentBottomIndex = 4;
                addOrShowFragment(mMineFragment, "5");
                changeBottomMenu();
                break;
            default:
                break;
        }
        transaction.commitAllowingStateLoss();

    }

    public void showWebViewFragment(String title, String url) {
        WebviewFragment lastWebviewFragment = mWebviewFragment;
        mWebviewFragment = WebviewFragment.newInstance(url, title);
        addOrShowFragment(mWebviewFragment, "5");
        if (lastWebviewFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(lastWebviewFragment).commitAllowingStateLoss();
        }
    }

    public void showPersonalFragment() {
        mPersonInfoFragment = PersonInfoFragment.newInstance("");
        addOrShowFragment(mPersonInfoFragment, "6");
    }

    public void showPersonalCodeFragment() {
        mQRCodeFragment = QRCodeFragment.newInstance(getString(R.string.menu_bottom_service));
        addOrShowFragment(mQRCodeFragment, "8");
    }

    public void gotoNewsFragment(int tab) {
        if (mNewsFragment == null) {
            mNewsFragment = NewsFragment.newInstance(getString(R.string.menu_bottom_news));
        }
        mNewsFragment.refreshTab(tab);
        mCurrentBottomIndex = 1;
        addOrShowFragment(mNewsFragment, "2");
        changeBottomMenu();
    }

    /**
     * 二级菜单页面返回默认
     */
    public void secondFragmentBack() {
        clearCookies();
        switch (mCurrentBottomIndex) {
            case 0:
                onTabSelected(0);
                break;
            case 1:
                onTabSelected(1);
                break;
            case 2:
                onTabSelected(2);
                break;
            case 3:
                onTabSelected(3);
                break;
            case 4:
                onTabSelected(4);
                break;
        }
    }

    /**
     * 清除webview缓存
     */
    public void clearCookies() {
        // 清除cookie即退出登录
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
        WebStorage.getInstance().deleteAllData();
    }


    private void addOrShowFragment(BaseFragment fragment, String TAG) {

        if (mCurrentFragment == fragment) {
            return;
        }

        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(mCurrentFragment).add(R.id.tb, fragment, TAG).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().hide(mCurrentFragment).show(fragment).commitAllowingStateLoss();
        }
        mCurrentFragment.setUserVisibleHint(false);
        mCurrentFragment = fragment;
        mCurrentFragment.setUserVisibleHint(true);
    }

    public void showAcceptLicensePop() {
        acceptLicensePop = new AcceptLicensePop(getContext(), false,false);
        acceptLicensePop.showAtLocation(findViewById(R.id.main_ll), Gravity.CENTER, 0, 0);
    }
    public void showAcceptsecretPop() {
        acceptSecretPop = new AcceptSecretPop(getContext(), false,false);
        acceptSecretPop.showAtLocation(findViewById(R.id.main_ll), Gravity.CENTER, 0, 0);
    }


    /**
     * 设置底部menu按钮选择色
     */
    private void changeBottomMenu() {
        Resources resource = getResources();
        ColorStateList textSelectColor = resource.getColorStateList(R.color.colorPrimary);
        ColorStateList textNormalColor = resource.getColorStateList(R.color.gray_9);

        if (mCurrentFragment instanceof HomeFragment) {
            menuHomeImg.setBackgroundResource(R.mipmap.bottom_menu_home_s);
            menuHomeTv.setTextColor(textSelectColor);

            menuNewsImg.setBackgroundResource(R.mipmap.bottom_menu_news_n);
            menuNewsTv.setTextColor(textNormalColor);

            menuQrCodeImg.setBackgroundResource(R.mipmap.tab_code);
            menuQrCodeTv.setTextColor(textNormalColor);

            menuServiceImg.setBackgroundResource(R.mipmap.bottom_menu_service_n);
            menuServiceTv.setTextColor(textNormalColor);

            menuMineImg.setBackgroundResource(R.mipmap.bottom_menu_mine_n);
            menuMineTv.setTextColor(textNormalColor);
        } else if (mCurrentFragment instanceof MineFragment) {
            menuHomeImg.setBackgroundResource(R.mipmap.bottom_menu_home_n);
            menuHomeTv.setTextColor(textNormalColor);

            menuNewsImg.setBackgroundResource(R.mipmap.bottom_menu_news_n);
            menuNewsTv.setTextColor(textNormalColor);

            menuQrCodeImg.setBackgroundResource(R.mipmap.tab_code);
            menuQrCodeTv.setTextColor(textNormalColor);

            menuServiceImg.setBackgroundResource(R.mipmap.bottom_menu_service_n);
            menuServiceTv.setTextColor(textNormalColor);

            menuMineImg.setBackgroundResource(R.mipmap.bottom_menu_mine_s);
            menuMineTv.setTextColor(textSelectColor);
        } else if (mCurrentFragment instanceof NewsFragment) {
            menuHomeImg.setBackgroundResource(R.mipmap.bottom_menu_home_n);
            menuHomeTv.setTextColor(textNormalColor);

            menuNewsImg.setBackgroundResource(R.mipmap.bottom_menu_news_s);
            menuNewsTv.setTextColor(textSelectColor);

            menuQrCodeImg.setBackgroundResource(R.mipmap.tab_code);
            menuQrCodeTv.setTextColor(textNormalColor);

            menuServiceImg.setBackgroundResource(R.mipmap.bottom_menu_service_n);
            menuServiceTv.setTextColor(textNormalColor);

            menuMineImg.setBackgroundResource(R.mipmap.bottom_menu_mine_n);
            menuMineTv.setTextColor(textNormalColor);
        } else if (mCurrentFragment instanceof ServiceFragment) {
            menuHomeImg.setBackgroundResource(R.mipmap.bottom_menu_home_n);
            menuHomeTv.setTextColor(textNormalColor);

            menuNewsImg.setBackgroundResource(R.mipmap.bottom_menu_news_n);
            menuNewsTv.setTextColor(textNormalColor);

            menuQrCodeImg.setBackgroundResource(R.mipmap.tab_code);
            menuQrCodeTv.setTextColor(textNormalColor);

            menuServiceImg.setBackgroundResource(R.mipmap.bottom_menu_service_s);
            menuServiceTv.setTextColor(textSelectColor);

            menuMineImg.setBackgroundResource(R.mipmap.bottom_menu_mine_n);
            menuMineTv.setTextColor(textNormalColor);
        }
        else if (mCurrentFragment instanceof QRCodeFragment) {
            menuHomeImg.setBackgroundResource(R.mipmap.bottom_menu_home_n);
            menuHomeTv.setTextColor(textNormalColor);

            menuNewsImg.setBackgroundResource(R.mipmap.bottom_menu_news_n);
            menuNewsTv.setTextColor(textNormalColor);

            menuQrCodeImg.setBackgroundResource(R.mipmap.tab_code_s);
            menuQrCodeTv.setTextColor(textSelectColor);

            menuServiceImg.setBackgroundResource(R.mipmap.bottom_menu_service_n);
            menuServiceTv.setTextColor(textNormalColor);

            menuMineImg.setBackgroundResource(R.mipmap.bottom_menu_mine_n);
            menuMineTv.setTextColor(textNormalColor);
        }else {
            menuHomeImg.setBackgroundResource(R.mipmap.bottom_menu_home_s);
            menuHomeTv.setTextColor(textSelectColor);

            menuNewsImg.setBackgroundResource(R.mipmap.bottom_menu_news_n);
            menuNewsTv.setTextColor(textNormalColor);

            menuQrCodeImg.setBackgroundResource(R.mipmap.tab_code);
            menuQrCodeTv.setTextColor(textNormalColor);

            menuServiceImg.setBackgroundResource(R.mipmap.bottom_menu_service_n);
            menuServiceTv.setTextColor(textNormalColor);

            menuMineImg.setBackgroundResource(R.mipmap.bottom_menu_mine_n);
            menuMineTv.setTextColor(textNormalColor);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dynamicPermission.permissionRequestOperation(requestCode, permissions, grantResults);
    }

    private void testCal() {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(mCalendar.getTime().getTime() + 6000 * 1000);
        long begin = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(mCalendar.getTime().getTime() + 10 * 60 * 1000);
        long end = mCalendar.getTime().getTime();
        CalendarRemindUtil.addCalendarEvent(getContext(), "We校园测试日程", "We校园测试日程描述", begin, end, 10);
    }

    /**
     * 刷新首页应用
     */
    public void refreshHomeApp() {
        if (mHomeFragment != null) {
            mHomeFragment.refreshData();
        }
    }

    /**
     * 事件分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (FragmentTouchListener listener : mFragmentTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void getAppVersionSuccess(AppVersionInfoEntity[] entitys) {
        checkUpadteResult(entitys[0]);
    }

    @Override
    public void getAppVersionFail(int errorCode, String errorMsg) {
        LoadlingDialog.hideDialogForLoading();
    }

    @Override
    public void getUnreadCountSuccess(UnreadCountEntity unreadCountEntity) {
        if (mHomeFragment != null) {
            mHomeFragment.refreshNoticeCountInfo(unreadCountEntity);
        }
        //角标
        if (unreadCountEntity != null) {
            int msgCount = 0;
            int sys_num = unreadCountEntity.getSYS_NUM();
            msgCount = msgCount + sys_num;
            int todo_num = unreadCountEntity.getTODO_NUM();
            msgCount = msgCount + todo_num;
            int num = unreadCountEntity.getNUM();
            msgCount = msgCount + num;
            if (msgCount > 0) {
                if (msgCount > 99) {
                    if (BadgeUtils.setCount(99, this)) {
                        LogUtil.e("zhm", "设置角标成功");
                    } else {
                        LogUtil.e("zhm", "设置角标失败");
                    }
                } else {
                    if (BadgeUtils.setCount(msgCount, this)) {
                        LogUtil.e("zhm", "设置角标成功");
                    } else {
                        LogUtil.e("zhm", "设置角标失败");
                    }
                }
            } else {
                if (BadgeUtils.setCount(0, this)) {
                    LogUtil.e("zhm", "设置角标成功");
                } else {
                    LogUtil.e("zhm", "设置角标失败");
                }
            }
        } else {
            if (BadgeUtils.setCount(0, this)) {
                LogUtil.e("zhm", "设置角标成功");
            } else {
                LogUtil.e("zhm", "设置角标失败");
            }
        }
    }

    @Override
    public void getUnreadCountFail(int errorCode, String errorMsg) {

    }

    /**
     * 通过接口接收密码错误状态
     *
     * @param isPwdValid 密码是否仍然有效
     */
    @Override
    public void getIsPwdErrorSuccess(Boolean isPwdValid) {
        if (!isPwdValid) {
            ToastUtil.show(getString(R.string.password_has_change));
            String idNumber = PreferenceUtil.getString(getContext(), "idNumber", "");
            mPushAgent.deleteAlias(idNumber, "WeCampus", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    LogUtil.e("zhm", "isSuccess: " + isSuccess + "   " + message);
                }
            });
            mPushAgent.disable(new UPushSettingCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.e("zhm", "disable success");
                }

                @Override
                public void onFailure(String s, String s1) {
                }
            });
            BadgeUtils.setCount(0, this);
            clearAllSharepreference();
            clearCookies();
            PreferenceUtil.putBoolean(getContext(), "KEY_IS_ACCEPT_LICENSE", true);
            PreferenceUtil.putBoolean(getContext(), "KEY_IS_ACCEPT_SECRET", true);
            startActivity(new Intent(this, LoginActicity.class));
            CommonAction.getInstance().OutSign();
        }

    }

    @Override
    public void getIsPwdErrorFail(int errorCode, String errorMsg) {

    }

    @Override
    protected void onDestroy() {
        if (mHomeFragment != null) {
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(mHomeFragment);
            transaction.commitAllowingStateLoss();
        }
        if (mNewsFragment != null) {
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(mNewsFragment);
            transaction.commitAllowingStateLoss();
        }
        if (mQRCodeFragment != null) {
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(mQRCodeFragment);
            transaction.commitAllowingStateLoss();
        }
        if (mServiceFragment != null) {
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(mServiceFragment);
            transaction.commitAllowingStateLoss();
        }
        if (mMineFragment != null) {
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(mMineFragment);
            transaction.commitAllowingStateLoss();
        }
        super.onDestroy();
    }

    /**
     * 检查新版本并提示下载
     */
    public void checkUpadteResult(AppVersionInfoEntity versionInfo) {
        String packageName = this.getApplicationContext().getPackageName();
        String nativeVersion = "";
        try {
            nativeVersion = this.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String newVersion = versionInfo.getvERSION();
        if (!TextUtils.isEmpty(versionInfo.gethTML_URL()) && !TextUtils.isEmpty(newVersion)) {
            if (StringUtils.compareVersion(newVersion, nativeVersion) > 0) {
                BaseDialog.Builder builder = new BaseDialog.Builder(getContext());
                builder.setTitle("检测到新版本V" + versionInfo.getvERSION() + ",是否立即下载新版本?");
                builder.setMessage(versionInfo.getdESCRIPTION());

                builder.setNegativeButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                downLoadApk(versionInfo.gethTML_URL(), getContext());

                            }

                        });

                builder.setPositiveButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        }
    }

    protected void downLoadApk(final String downUrl, final Context context) {
        final ProgressDialog pd;    //进度条对话框
        {
            pd = new ProgressDialog(context);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMessage("正在下载更新");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        new Thread() {

            @Override
            public void run() {
                try {
                    File file = getFileFromServer(downUrl, pd);
                    sleep(3000);
                    installApk(file, context);
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    pd.dismiss(); //结束掉进度条对话框
                    ToastUtil.show("下载更新失败");
                    e.printStackTrace();
                }
            }

        }.start();
    }

    public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            File file = FileUtil.getFile(FileUtil.getExternalCacheDir(this), "wecampus.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            try {
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    //获取当前下载量
                    pd.setProgress(total);
                    double max = pd.getMax();
                    // 以MB显示已下载量/总大小
                    pd.setProgressNumberFormat(String.format("%.2fM/%.2fM", (double) total / 1024 / 1024, max / 1024 / 1024));
                }
            } finally {
                fos.close();
                bis.close();
                is.close();
            }
            return file;
        } else {
            return null;
        }
    }

    protected void installApk(File file, Context context) {
        String name = file.getName();
        //获取了文件的后缀
        String suffix = name.substring(name.lastIndexOf(".") + 1, name.length());
        if (!suffix.equals("apk")) {
            return;
        }
        if (!isSignedLikeThisApp(file)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(this, "com.neusoft.edu.wecampus.tianda.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * 校验安装包的包名与签名是否与当前应用一致
     */
    private boolean isSignedLikeThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo selfInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || selfInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            Signature[] archiveSignatures = archiveInfo.signatures;
            Signature[] selfSignatures = selfInfo.signatures;
            if (archiveSignatures == null || archiveSignatures.length == 0 || selfSignatures == null) {
                return false;
            }
            return Arrays.equals(archiveSignatures, selfSignatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPause() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        passwordStateHandler.removeCallbacks(runnable);
        super.onPause();
    }

    @Override
    protected void onResume() {
        mHandler.sendEmptyMessage(2);
        passwordStateHandler.postDelayed(runnable, 0);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 仅接收扫码响应返回码
        if (resultCode == RESULT_OK && data != null && requestCode == 10010) {
            if (data.getIntExtra("SCAN_RESULT_CODE", 0) != 0) {
                return;
            }
            // 从Intent中获取解码结果,这里获取到的是一个HmsScan对象
            HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
            // 返回码为0表示扫码成功,obj对应结果是一个HmsScan对象
            if (obj != null) {
                // 展示解析结果
                showWebViewFragment(getString(R.string.scan), obj.originalValue);

            }
        }
    }
}
