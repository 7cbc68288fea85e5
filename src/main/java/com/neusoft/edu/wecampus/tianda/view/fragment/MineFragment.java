/*
 * Implements the "mine" tab: it shows the user's name, ID number, app version and six summary
 * figures (mail, assets, card, network, cloud disk and books), handles the menu rows, and runs
 * logout and app updates. initView sets up a hidden WebView that loads the portal page with
 * identity headers unless an avatar path is already cached. When that page finishes, a background
 * thread downloads the avatar using the WebView's cookies, stores its path and signals the
 * main-thread handler to show it. obtainData fills zero placeholders and asks MinePresenter for
 * the summary, which arrives in getSubgroupTotalInfoSuccess. The version row asks VersionPresenter
 * for the server version, which may lead to an APK download and install.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ljy.devring.util.FileUtil;
import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.model.entity.AppVersionInfoEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.SubgroupEntity;
import com.neusoft.edu.wecampus.tianda.presenter.MinePresenter;
import com.neusoft.edu.wecampus.tianda.presenter.VersionPresenter;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IMineView;
import com.neusoft.edu.wecampus.tianda.presenter.iview.IVersionView;
import com.neusoft.edu.wecampus.tianda.util.BadgeUtils;
import com.neusoft.edu.wecampus.tianda.util.DESCoderThirdUtils;
import com.neusoft.edu.wecampus.tianda.util.MD5Util;
import com.neusoft.edu.wecampus.tianda.util.PreferenceUtil;
import com.neusoft.edu.wecampus.tianda.util.StringUtils;
import com.neusoft.edu.wecampus.tianda.util.ToastUtil;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;
import com.neusoft.edu.wecampus.tianda.view.activity.LoginActicity;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;
import com.neusoft.edu.wecampus.tianda.view.activity.base.BaseActivity;
import com.neusoft.edu.wecampus.tianda.view.activity.base.CommonAction;
import com.neusoft.edu.wecampus.tianda.view.fragment.base.BaseFragment;
import com.neusoft.edu.wecampus.tianda.view.widget.BaseDialog;
import com.neusoft.edu.wecampus.tianda.view.widget.CircleImageView;
import com.neusoft.edu.wecampus.tianda.view.widget.loadlayout.LoadlingDialog;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.api.UPushSettingCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the view for two presenters. Their callbacks (getAppVersionSuccess/Fail and
 * getSubgroupTotalInfoSuccess/Fail) are the only places that results from the server reach the UI.
 */
public class MineFragment extends BaseFragment implements IVersionView, IMineView {

    /**
     * Clickable rows that initEvent wires to MainActivity screens, to the portal feedback page, to
     * the public ICP record site and to the logout dialog.
     */
    private RelativeLayout personInfoRl ,unbindRl,qrcode_rl,feedback_rl,icp_rl;
    private CircleImageView avaterImg;
    /**
     * Each summary text view shows a count or amount followed by a unit string. obtainData sets it
     * to "0 <unit>" and getSubgroupTotalInfoSuccess overwrites it.
     */
    private TextView nameText,idNUmberText,version_text,email_text,device_text,card_text,net_text,pan_text,book_text;
    private RelativeLayout email_rl,device_rl,card_rl,net_rl,pan_rl,book_rl;
    private VersionPresenter mVersionPresenter;
    private MinePresenter mMinePresenter;
    /**
     * Push client, used only by the logout flow to delete the alias bound to the ID number and to
     * turn off push.
     */
    private PushAgent mPushAgent;
    /**
     * Never shown to the user. It loads the portal with identity headers so that its cookies can
     * be reused for the avatar download.
     */
    private WebView webview;
    private ProgressDialog pd;

    /**
     * Stores the single argument under the key "agrs1" in the fragment's arguments bundle.
     */
    public static MineFragment newInstance( String agrs1) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", agrs1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {

        // Both presenters must exist before obtainData and initEvent run, because those methods
        // call them.
        mVersionPresenter = new VersionPresenter(this);
        mMinePresenter = new MinePresenter(this);
        mPushAgent = PushAgent.getInstance(getActivity());
        personInfoRl = (RelativeLayout)findViewById(R.id.personal_info_rl);
        unbindRl = (RelativeLayout)findViewById(R.id.unbind_rl);
        qrcode_rl = (RelativeLayout)findViewById(R.id.qrcode_rl);
        feedback_rl = (RelativeLayout)findViewById(R.id.feedback_rl);
        icp_rl = (RelativeLayout)findViewById(R.id.icp_rl);
        avaterImg = (CircleImageView)findViewById(R.id.avater_img);
        nameText = (TextView)findViewById(R.id.name_text);
        idNUmberText = (TextView)findViewById(R.id.idnumber_text);
        version_text = (TextView)findViewById(R.id.version_text);
        email_rl = (RelativeLayout)findViewById(R.id.email_rl);
        email_text  = (TextView)findViewById(R.id.email_text);
        device_rl  = (RelativeLayout)findViewById(R.id.device_rl);
        device_text  = (TextView)findViewById(R.id.device_text);
        card_rl  = (RelativeLayout)findViewById(R.id.card_rl);
        card_text  = (TextView)findViewById(R.id.card_text);
        net_rl  = (RelativeLayout)findViewById(R.id.net_rl);
        net_text  = (TextView)findViewById(R.id.net_text);
        pan_rl  = (RelativeLayout)findViewById(R.id.pan_rl);
        pan_text  = (TextView)findViewById(R.id.pan_text);
        book_rl  = (RelativeLayout)findViewById(R.id.book_rl);
        book_text  = (TextView)findViewById(R.id.book_text);
        webview = (WebView)findViewById(R.id.webview);

        webview = (WebView)findViewById(R.id.webview);
        // Kept invisible: the page is loaded for its session cookies and its onPageFinished hook,
        // not for display.
        webview.setVisibility(View.INVISIBLE);
        WebSettings settings = webview.getSettings();
        // 支持缩放(适配)
        settings.setSupportZoom(true);
        // 设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        //自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The value is a percentage, so 90 starts the page at 90 percent scale.
        webview.setInitialScale(90);
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        settings.setJavaScriptEnabled(true);
        // Enables the app cache, DOM storage and database storage, which clearCookies later wipes
        // through WebStorage.deleteAllData.
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // MIXED_CONTENT_COMPATIBILITY_MODE lets an https page load some http sub-resources. The
        // setter only exists from Lollipop onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 门户页：身份头只发给门户自己的主机
        final String portalUrl = "https://portal.example/tp_up/view?m=up#act=portal/viewhome";
        // This client keeps identity headers on in-portal navigation and starts the avatar
        // download once a page has loaded.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The "avatarLId" preference is used directly as the avatar download URL. This
                // fires after every finished page, so each in-portal navigation starts another
                // download.
                downLoadFile(PreferenceUtil.getString(getContext(), "avatarLId", ""));
            }


            // Uri.getHost can return null for relative or odd URLs. TextUtils.equals treats two
            // nulls as equal, so only a matching host is reloaded with headers.
            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 站外链接不带身份头，交给 WebView 自己打开
                if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(portalUrl).getHost())) {
                    return false;
                }
                // Same-host links are reloaded through loadUrl so that a fresh timestamp and hash
                // are sent each time. Returning true stops the WebView's own header-less load.
                loadUrl(url);

                return true;
            }

        });


        // A cached avatar path skips the portal load entirely, so no fresh download happens until
        // the preference is cleared, for example by logout.
        if (StringUtils.isEmpty(PreferenceUtil.getString(getContext(), "KEY_AVATER_FILE_PATH", ""))){
            loadUrl(portalUrl);
        }else {
            // Only shows the saved file. If the file no longer exists, the Glide failure callback
            // falls back to the default head icon.
            refreshAvaterLogo(new File(PreferenceUtil.getString(getContext(), "KEY_AVATER_FILE_PATH", "")));
        }






    }



    /**
     * Sends four extra headers with each request: source, the DES-encoded ID number, the
     * millisecond timestamp "tt", and "enp", which is derived from the stored password and that
     * same timestamp. Any failure while building the headers is only printed, and the load still
     * goes ahead with whichever values were already set.
     */
    public void loadUrl(String url) {
        LogUtil.e("html5","start url------>>>:" + url);

        String enp = "";

        // Both values are read from preferences on every call, so after logout clears preferences
        // the headers carry empty strings.
        String idNumber = PreferenceUtil.getString(getContext(), "idNumber","");
        String password = PreferenceUtil.getString(getContext(), "KEY_USER_PWD", "");
        String encyIdNumber = "";
        String timestamp = "";
        if (idNumber != null){
            // 加密身份证
            try {
                // The timestamp is taken inside the try block, after encoding succeeds, so a
                // failing encoder leaves both idnumber and tt as empty strings.
                encyIdNumber = DESCoderThirdUtils.desEncode(idNumber);
                timestamp = String.valueOf(System.currentTimeMillis());
                // 密码小写加时间戳取MD5
                enp = MD5Util.MD5(password.toLowerCase() + timestamp);
                // Keeps characters 5 through 27 of the digest string. For a 32-character digest
                // that is 23 characters. A shorter string makes substring throw, which the catch
                // swallows, and enp keeps the full digest.
                enp = enp.substring(5,28);
            } catch (Exception e) {
                e.printStackTrace();
            }


            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("source","neumobile");
            extraHeaders.put("idnumber",encyIdNumber);
            extraHeaders.put("tt",timestamp);
            extraHeaders.put("enp",enp);
            // The headers apply only to this top-level request, not to the sub-resources the page
            // loads.
            webview.loadUrl(url,extraHeaders);
        }
    }


    /**
     * Relies on initView having bound the text views and created mMinePresenter.
     */
    @Override
    protected void obtainData() {
        // The default passed to getString is the no-name text. So an absent key shows that text
        // through the else branch, and a stored empty string shows it through this branch.
        if (StringUtils.isEmpty(PreferenceUtil.getString(getContext(),"userName", getString(R.string.no_name)))){
            nameText.setText(R.string.no_name);
        }else {
            nameText.setText(PreferenceUtil.getString(getContext(),"userName", getString(R.string.no_name)));
        }
        if (StringUtils.isEmpty(PreferenceUtil.getString(getContext(),"idNumber", getString(R.string.no_idnumber)))){
            idNUmberText.setText(R.string.no_idnumber);
        }else {
            idNUmberText.setText(PreferenceUtil.getString(getContext(),"idNumber", getString(R.string.no_idnumber)));
        }
        // Placeholders shown until the summary callback arrives. They remain in place if the
        // request fails.
        email_text.setText("0 " + getString(R.string.mine_feng));
        device_text.setText("0 " + getString(R.string.mine_yuan));
        card_text.setText("0 " + getString(R.string.mine_yuan));
        net_text.setText("0 " + getString(R.string.mine_yuan));
        pan_text.setText("0 " + getString(R.string.mine_gb));
        book_text.setText("0 " + getString(R.string.mine_ben));


        // The result comes back asynchronously through getSubgroupTotalInfoSuccess or
        // getSubgroupTotalInfoFail.
        mMinePresenter.getSubgroupTotalInfo(PreferenceUtil.getString(getContext(),"idNumber",""));




        refreshVersionInfo();
    }


    /**
     * Returns the cookie header that CookieManager holds for the WebView's current URL, or "" when
     * there is no WebView or no cookie.
     */
    private String getCookie(Context context) {

        String cookieString = "";
        if (webview != null) {

            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            // CookieManager.getCookie returns null when nothing is stored for the URL, and the
            // check below turns that into "".
            cookieString = cookieManager.getCookie(webview.getUrl());

            if (cookieString != null) {
                return cookieString;
            }
        }

        return "";
    }

    /**
     * Reads the cookie on the calling thread, which is the WebView callback thread, before
     * starting the worker. The worker then does only network and file work, plus writing the
     * resulting path to preferences.
     */
    protected void downLoadFile(final String url) {
        final String cookie =  getCookie(getActivity());
        new Thread() {

            @Override
            public void run() {
                try {
                    // The result is stored in the shared avaterFile field, which the handler later
                    // reads on the main thread. If the method returns null because storage is
                    // unmounted, the next line throws, the catch swallows it, and no message is
                    // sent.
                    avaterFile = getAvaterFromServer(url, cookie);
                    LogUtil.e(avaterFile.getAbsolutePath());
                    PreferenceUtil.putString(getContext(), "KEY_AVATER_FILE_PATH",avaterFile.getAbsolutePath());
                    // Waits three seconds after the file is written before telling the handler to
                    // display it.
                    sleep(3000);
                    // Message code 1 makes mAvaterHandler call refreshAvaterLogo with avaterFile.
                    mAvaterHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();

    }

     /**
      * Loads the file through Glide into the circular avatar. The check on getActivity skips the
      * load once the fragment is detached.
      */
     private void refreshAvaterLogo(File avaterFile) {
        if (getActivity() != null){
            Glide.with(getContext()).load(Uri.fromFile(avaterFile)).into(new ImageViewTarget<Drawable>(avaterImg) {
                // Left empty so that the target does not set the image itself. The two callbacks
                // below set the view explicitly.
                @Override
                protected void setResource(Drawable resource) {

                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    super.onResourceReady(resource, transition);
                    avaterImg.setImageDrawable(resource);
                }

                // Any decode or missing-file failure shows the bundled default head icon instead.
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    avaterImg.setImageResource(R.mipmap.head_icon);
                }
            });
        }
    }

    /**
     * Shows "V" plus the installed versionName, for example "V2.1.0". If the package lookup fails,
     * the text is left unchanged.
     */
    private void refreshVersionInfo() {
        String pName = getActivity().getApplicationContext().getPackageName();

        PackageInfo pinfo = null;
        try {
            pinfo = getActivity().getPackageManager().getPackageInfo(pName, 0);
            version_text.setText("V" + pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Every row handler casts the host activity to MainActivity, so this fragment must be hosted
     * by that activity.
     */
    @Override
    protected void initEvent(){
        personInfoRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).showPersonalFragment();
            }
        });
        qrcode_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).showPersonalCodeFragment();
            }
        });

        feedback_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).showWebViewFragment(getString(R.string.mine_feedback), "https://portal.example/tp_up/view?m=up&hideheader=true&hidemenu=true&hidefooter=true#tab=1&act=up/appletPage/problem");
            }
        });
        icp_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).showWebViewFragment(getString(R.string.mine_icp),"https://beian.miit.gov.cn");
            }
        });


        //关于weCampus
        findViewById(R.id.about_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).showAcceptLicensePop();
            }
        });
        //隐私协议
        findViewById(R.id.secret_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ((MainActivity)getActivity()).showAcceptsecretPop();
            }
        });
        //版本
        findViewById(R.id.version_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is hidden in both version callbacks, on success and on
                // failure.
                LoadlingDialog.showDialogForLoading(getContext(),getString(R.string.loading_wait));
                mVersionPresenter.getAppVersionInfo();
            }
        });

        //退出登录
        unbindRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "yes" label is attached as the negative button and runs the logout, while
                // the positive "no" button only dismisses the dialog.
                BaseDialog.Builder builder = new BaseDialog.Builder(getActivity());
                BaseDialog com_dialog = builder
                        .setTitle(R.string.logout_title)
                        .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The ID number is read before clearAllSharepreference runs
                                // further down. After that, the alias could no longer be found.
                                dialog.dismiss();
                                // 登出后移除推送别名
                                String idNumber = PreferenceUtil.getString(getContext(), "idNumber", "");
                                mPushAgent.deleteAlias(idNumber, "WeCampus", new UTrack.ICallBack() {
                                    @Override
                                    public void onMessage(boolean b, String s) {
                                        LogUtil.e("push", "isSuccess: " + b + "   " + s);
                                    }
                                });
                                // Turns push off entirely. A failure is ignored, and logout
                                // continues either way.
                                mPushAgent.disable(new UPushSettingCallback() {
                                    @Override
                                    public void onSuccess() {
                                        LogUtil.e("push", "disable success");
                                    }

                                    @Override
                                    public void onFailure(String s, String s1) {
                                    }
                                });

                                // 通知数字清零
                                BadgeUtils.setCount(0, getActivity());
                                ((BaseActivity) getActivity()).clearAllSharepreference();
                                // Removes WebView cookies and web storage, so the next portal load
                                // has to start a fresh session.
                                clearCookies(getContext());


                                // ShortcutManager is looked up by class, which needs API 25 or
                                // higher.
                                getActivity().getSystemService(ShortcutManager.class).removeAllDynamicShortcuts();
                                // Written after the preferences were cleared, so the license and
                                // privacy acceptance survive logout and are not asked again.
                                PreferenceUtil.putBoolean(getContext(), "KEY_IS_ACCEPT_LICENSE", true);
                                PreferenceUtil.putBoolean(getContext(), "KEY_IS_ACCEPT_SECRET", true);
                                // Starts the login screen, and then CommonAction.OutSign runs the
                                // app-wide sign-out.
                                Intent intent = new Intent(getActivity(), LoginActicity.class);
                                startActivity(intent);
                                CommonAction.getInstance().OutSign();
                            }
                        })
                        .setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                com_dialog.show();
            }
        });
    }


    /**
     * Clears WebView session and persistent cookies and all web storage. It uses the API that
     * matches the platform level.
     */
    public void clearCookies(Context context) {
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Drops session cookies first. The branch below then removes persistent cookies and makes
        // sure the change is written out.
        cookieManager.removeSessionCookie();
        // On Lollipop and above, removeAllCookies and flush replace the deprecated removeAllCookie
        // and CookieSyncManager.sync pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
        // Also wipes localStorage, the database storage and the app cache that initView enabled.
        WebStorage.getInstance().deleteAllData();
    }




    //版本信息
    @Override
    public void getAppVersionSuccess(AppVersionInfoEntity[]  entitys) {
        LoadlingDialog.hideDialogForLoading();
        // Only the first entry is checked, so the server must return at least one element. An
        // empty array throws here.
        checkUpadteResult(entitys[0]);
    }

    /**
     * Shows a failure toast and closes the loading dialog opened by the version row.
     */
    @Override
    public void getAppVersionFail(int statusCode, String errorMsg) {
        ToastUtil.show(R.string.get_version_fail);
        LoadlingDialog.hideDialogForLoading();
    }


    /**
     * Shows the "latest version" toast when the download URL or the server version is empty, or
     * when the server version is not greater. Otherwise it offers the download.
     */
    public void checkUpadteResult(final AppVersionInfoEntity versionInfo) {


        String pName = getActivity().getApplicationContext().getPackageName();
        String nativeVersion = "";

        PackageInfo pinfo = null;
        try {
            pinfo = getActivity().getPackageManager().getPackageInfo(pName, 0);
            nativeVersion = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String serverVersion = versionInfo.getvERSION();
        // The download URL is checked before the version string. With a version but no URL, the
        // user is still told the app is current.
        if (TextUtils.isEmpty(versionInfo.gethTML_URL())) {
            ToastUtil.show(R.string.get_version_last); //最新版本

        } else {
            if (TextUtils.isEmpty(serverVersion)) {
                ToastUtil.show(R.string.get_version_last); //最新版本

            } else {
                // A positive result means the server version is newer. For example, a server
                // "1.3.0" against a local "1.2.9" would lead to the dialog if compareVersion
                // orders versions numerically.
                if( StringUtils.compareVersion(serverVersion, nativeVersion) > 0) {
                    //有更新
                    BaseDialog.Builder builder = new BaseDialog.Builder(getContext());
                    // As in the logout dialog, the "yes" label is the negative button and starts
                    // downLoadApk, while "no" only closes the dialog.
                    BaseDialog dialog = builder
                            .setTitle("检测到新版本V"+versionInfo.getvERSION()+",是否立即下载新版本?")
                            .setMessage(versionInfo.getdESCRIPTION())
                            .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    downLoadApk(versionInfo.gethTML_URL(), getContext());

                                }
                            })
                            .setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            })
                            .create();
                    dialog.show();

                }else{
                    ToastUtil.show(R.string.get_version_last); //最新版本
                }

            }

        }
    }


    /**
     * Shows a non-cancellable horizontal progress dialog, then downloads and installs on a worker
     * thread. After starting the installer, it clears local state in the same way logout does.
     */
    protected void downLoadApk(final String url, final Context context) {
            // This local dialog is passed into getFileFromServer, which updates its maximum and
            // progress while bytes arrive.
            final ProgressDialog pd = new ProgressDialog(context);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMessage("正在下载更新");
             pd.setCancelable(false);
             pd.setCanceledOnTouchOutside(false);
            pd.show();

        new Thread() {

            @Override
            public void run() {
                try {
                    // A null return, when external storage is not mounted, makes installApk throw
                    // on file.getName. The catch then closes the dialog and shows the failure
                    // toast.
                    File file = getFileFromServer(url, pd);
                    // Waits three seconds after the download completes before starting the
                    // installer.
                    sleep(3000);
                    // Only launches the system install screen. The code below runs right away and
                    // does not wait for the install to finish.
                    installApk(file, context);
                    pd.dismiss(); //结束掉进度条对话框

                    // 通知数字清零
                    BadgeUtils.setCount(0, getActivity());
                    ((BaseActivity) getActivity()).clearAllSharepreference();
                    // The same cleanup as logout: badge, preferences, cookies and shortcuts are
                    // cleared, and then the two acceptance flags are written back as true.
                    clearCookies(getContext());
                    getActivity().getSystemService(ShortcutManager.class).removeAllDynamicShortcuts();
                    PreferenceUtil.putBoolean(getContext(), "KEY_IS_ACCEPT_LICENSE", true);
                    PreferenceUtil.putBoolean(getContext(), "KEY_IS_ACCEPT_SECRET", true);

                } catch (Exception e) {
                    // Any failure in the download, the install launch or the cleanup closes the
                    // dialog and shows the "download failed" toast.
                    pd.dismiss();
                    ToastUtil.show("下载更新失败");
                    e.printStackTrace();
                }
            }

        }.start();

    }

    /**
     * Streams the APK into the file named "wecampus.apk" in the external cache directory,
     * reporting bytes to the dialog. It returns null when external storage is not mounted.
     */
    public File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set. The content length that follows is -1 when the
            // server sends none, which becomes the dialog's maximum.
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            // Each download writes to the same file name, replacing the previous APK.
            File file = FileUtil.getFile(FileUtil.getExternalCacheDir(getActivity()), "wecampus.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            try {
                // Progress is shown in mebibytes. For example, 1048576 bytes of a 5242880-byte
                // file gives "1.00M/5.00M".
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    //获取当前下载量
                    pd.setProgress(total);
                    double max = pd.getMax();
                    pd.setProgressNumberFormat(String.format("%.2fM/%.2fM", total /1024.0 /1024.0, max/1024.0/1024.0));
                }
            } finally {
                // Closes the streams even when reading or writing throws. The exception still
                // reaches the caller.
                fos.close();
                bis.close();
                is.close();
            }
            return file;
        } else {
            return null;
        }
    }

    /**
     * Opens the system installer only when the text after the last dot is "apk". For
     * "wecampus.apk", the substring is "apk". Any other name does nothing.
     */
    protected void installApk(File file, Context context) {
        String fileName = file.getName();
        String suffix = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        if (suffix.equals("apk")) {//判断被调用方的类型是否为apk
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contenUri = FileProvider.getUriForFile(getContext(), "com.neusoft.edu.wecampus.tianda.fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contenUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            startActivity(intent);
        }
    }


   /**
    * Written by the avatar download thread and read by mAvaterHandler on the main thread after the
    * three-second delay.
    */
   File avaterFile;
    /**
     * Downloads the avatar with the portal cookie into the public Downloads directory. The file
     * name comes from Content-Disposition or, without that header, from the last path segment of
     * the final URL. Returns null when external storage is not mounted.
     */
    public File getAvaterFromServer(String path,String cookie) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);


            // Sends the cookie string read from the WebView so that the server sees the same
            // session the portal page opened.
            conn.setRequestProperty("cookie",cookie);
            // Asks for an uncompressed body, so the bytes read are exactly the file's bytes.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();

            int responseCode = conn.getResponseCode();
            String fileName = "";
            // The file name is set only on HTTP 200. Otherwise it stays "", which resolves to the
            // Downloads directory itself and fails the containment check below.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String contentDisposition = conn.getHeaderField("Content-Disposition");
                if (contentDisposition != null && contentDisposition.length() >= 1) {

                    // Takes everything after "filename=", which is 9 characters long, URL-decodes
                    // it and strips quotes. For example, filename="a%20b.jpg" becomes "a b.jpg".
                    fileName = URLDecoder.decode(contentDisposition.substring(contentDisposition.indexOf("filename=") + 9), "UTF-8").replaceAll("\"", "");
                } else {

                    // Without the header, uses the last segment of the final URL's path. For
                    // example, "/files/head.png" gives "head.png".
                    String fileFullName = conn.getURL().getFile();
                    fileName = fileFullName.substring(fileFullName.lastIndexOf("/") + 1);
                }
            }

            InputStream is = conn.getInputStream();
            LogUtil.e("html5","path url------>>>:" + path);
            LogUtil.e("html5","fileName url------>>>:" + fileName);
            // Decodes again. A name that was already decoded in the branch above is decoded a
            // second time, so a literal "%" sequence in it would also be expanded.
            fileName = URLDecoder.decode(fileName, "UTF-8");
            LogUtil.e("html5","fileName url------>>>:" + fileName);
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(downloadDir, fileName);
            // Rejects any name whose canonical path leaves the Downloads directory, for example
            // "../x.png" or an empty name. The stream is closed before throwing.
            if (!file.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
                is.close();
                throw new IOException("Invalid file name: " + fileName);
            }
            // Overwrites any existing file of the same name in Downloads.
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            try {
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);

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

    /**
     * Created on the thread that builds the fragment, so handleMessage runs there. That is the
     * main thread, and Glide and the view are touched there.
     */
    private Handler mAvaterHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Code 1 comes from the avatar download thread. Code 0 is accepted and ignored.
                case 1:
                    refreshAvaterLogo(avaterFile);
                    break;
                case 0:
                    break;
            }
        }
    };

    /**
     * Each of the six fields arrives as a string. Empty, "undefined", "null", unparsable or
     * unexpected values all fall back to "0 <unit>", and each field is handled in its own try
     * block so that one bad field cannot affect the others.
     */
    @Override
    public void getSubgroupTotalInfoSuccess(SubgroupEntity subgroupEntity) {
        //email
        // 未读邮件数 = UNREAD_EMAIL.count
        if (StringUtils.isEmpty(subgroupEntity.getuNREAD_EMAIL()) || subgroupEntity.getuNREAD_EMAIL().equals("undefined") || subgroupEntity.getuNREAD_EMAIL().equals("null")){
            email_text.setText( "0" + " " + getString(R.string.mine_feng));
        }else {
            try {
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonObject object = (JsonObject) parser.parse(subgroupEntity.getuNREAD_EMAIL());  //创建JsonObject对象
                // The count is shown as received. A missing "count" key makes get return null, and
                // the resulting exception is caught and shows 0.
                if (StringUtils.isEmpty(object.get("count").getAsString()) || object.get("count").getAsString().equals("undefined")){
                    email_text.setText("0" + " " + getString(R.string.mine_feng));
                }else{
                    email_text.setText(object.get("count").getAsString() + " " + getString(R.string.mine_feng));
                }
            } catch (Exception e) {
                email_text.setText( "0" + " " + getString(R.string.mine_feng));
            }
        }

        // DEVICE = ASSETS.MANY(资产)
        if (StringUtils.isEmpty(subgroupEntity.getaSSETS()) || subgroupEntity.getaSSETS().equals("undefined") || subgroupEntity.getaSSETS().equals("null")){
            device_text.setText("0" + " " + getString(R.string.mine_yuan));
        }else {
            try {
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonObject object = (JsonObject) parser.parse(subgroupEntity.getaSSETS());  //创建JsonObject对象
                // Zero or negative amounts, or a missing "MANY", show 0. Positive amounts are
                // formatted with thousands separators.
                if (object.get("MANY") == null || object.get("MANY").getAsDouble() <=0){
                    device_text.setText("0" + " " + getString(R.string.mine_yuan));
                }else{
                    // The fractional part is dropped. For example, 12345.6 is shown as "12,345".
                    String strInteger = formatCurrencyTenThou(object.get("MANY").getAsDouble());

                    device_text.setText(strInteger + " " + getString(R.string.mine_yuan));
                }
            } catch (Exception e) {
                device_text.setText("0" + " " + getString(R.string.mine_yuan));
            }
        }


        // CARD
        if (StringUtils.isEmpty(subgroupEntity.getyKT()) || subgroupEntity.getyKT().equals("undefined") || subgroupEntity.getyKT().equals("null")){
            card_text.setText("0" + " " + getString(R.string.mine_yuan));
        }else {
            try {
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonObject object = (JsonObject) parser.parse(subgroupEntity.getyKT());  //创建JsonObject对象
                // The balance is read only when "result" is true. "message" holds a second JSON
                // document as a string, which is parsed on its own.
                if (object.get("result") != null && object.get("result").getAsBoolean()){

                    if (object.get("message") != null){
                        try {
                            JsonObject object2 = (JsonObject) parser.parse(object.get("message").getAsString());
                            if (object2 != null){
                                if (object2.get("balance") != null){
                                    // The balance is divided by 100, so 1234 is shown as 12.34
                                    // yuan. When "message" or "balance" is absent, the placeholder
                                    // is left unchanged.
                                    double _card = object2.get("balance").getAsDouble() / 100;
                                    card_text.setText(_card+  " " + getString(R.string.mine_yuan));
                                }
                            }
                        } catch (Exception e) {
                            card_text.setText("0" + " " + getString(R.string.mine_yuan));
                        }
                    }
                }else{
                    card_text.setText("0" + " " + getString(R.string.mine_yuan));
                }
            } catch (Exception e) {
                card_text.setText("0" + " " + getString(R.string.mine_yuan));
            }
        }


        //NETSITE  WF_BALANCE
        if (StringUtils.isEmpty(subgroupEntity.getwF_BALANCE()) || subgroupEntity.getwF_BALANCE().equals("null")){
            net_text.setText("0" + " " + getString(R.string.mine_yuan));
        }else {
            // The network balance is shown as the raw string, without parsing, and the "undefined"
            // check used for the other fields is not applied here.
            net_text.setText(subgroupEntity.getwF_BALANCE() + " " + getString(R.string.mine_yuan));
        }

        //PangVC
        if (StringUtils.isEmpty(subgroupEntity.getwPAN()) || subgroupEntity.getwPAN().equals("undefined") || subgroupEntity.getwPAN().equals("请求失败")){
            pan_text.setText("0" + " " + getString(R.string.mine_gb));
        }else {
            try {
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonObject object = (JsonObject) parser.parse(subgroupEntity.getwPAN());  //创建JsonObject对象
                // "result" is itself a JSON string. The "no such user" value and a missing result
                // both show 0.
                if (object.get("result") == null || object.get("result").getAsString().equals("无此用户")){
                    pan_text.setText("0" + " " + getString(R.string.mine_gb));
                }else{

                    JsonParser parser2 = new JsonParser();  //创建JSON解析器
                    JsonObject object2 = (JsonObject) parser2.parse(object.get("result").getAsString());  //创建JsonObject对象

                    if (object2 != null){
                        if (object2.get("space") != null && object2.get("usedSize") != null){

                            // Free space in GiB is total minus used, with each converted from
                            // bytes through 1024 three times. For example, 10737418240 and
                            // 5368709120 give "5.00".
                            String _pan= String.format("%.2f", object2.get("space").getAsDouble()/1024/1024/1024 - object2.get("usedSize").getAsDouble()/1024/1024/1024);
                            pan_text.setText(_pan + " " + getString(R.string.mine_gb));
                        }
                    }
                }
            } catch (Exception e) {
                pan_text.setText("0" + " " + getString(R.string.mine_gb));
            }
        }

        //Book_vc
        if (StringUtils.isEmpty(subgroupEntity.getbOOKS()) || subgroupEntity.getbOOKS().equals("undefined") || subgroupEntity.getbOOKS().equals("null")){
            book_text.setText("0" + " " + getString(R.string.mine_ben));
        }else {
            try {
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonObject object = (JsonObject) parser.parse(subgroupEntity.getbOOKS());  //创建JsonObject对象


                // Only a "success" message counts. The number of books is the length of the "data"
                // array.
                if (object.get("message") != null && object.get("message").getAsString().equals("success")){
                    if (object != null && object.get("data") != null){
                        // A "data" value that is not an array throws, and the catch shows 0.
                        int  _book = object.get("data").getAsJsonArray().size();
                        book_text.setText(_book+  " " + getString(R.string.mine_ben));
                    }

                }else{
                    book_text.setText("0" + " " + getString(R.string.mine_ben));
                }
            } catch (Exception e) {
                book_text.setText("0" + " " + getString(R.string.mine_ben));
            }
        }


    }

    /**
     * Drops the fraction of d and inserts a comma every three digits from the right, keeping a
     * leading "-" for negative input. Note that -0.0 equals its absolute value, so it is treated
     * as positive.
     */
    public String formatCurrencyTenThou(double d) {
        String s=d+"";
        s=s.replace("$","");
        if(StringUtils.isEmpty(s)){
            return "0";
        }
        String op="";
        boolean isPositive=false;
        // The test is true for zero and positive values, so only a negative d gets the minus sign.
        if(d == Math.abs(d)){
            //正数
            isPositive=true;
        }else{
            isPositive=false;
        }
        d=Math.abs(d);
        // Casting to int truncates, and values above Integer.MAX_VALUE are clamped to it.
        int n=(int)d;
        s=n+"";
        int k = 0;
        // Every inserted comma makes the string one character longer, so the next insertion point
        // k grows by 4. For "1234567", the loop runs with i=0 (k=3) to give "1234,567", then with
        // i=1 (k=7) to give "1,234,567", and stops at i=2 because (9-3)/3 is 2.
        for (int i = 0; i < Math.floor((s.length() - (1 + i)) / 3); i++) {
            k = (i * 4) + 3;
            s = s.substring(0, s.length() - k) + "," +  s.substring(s .length() - k);
        }
        return (isPositive==false?"-":op)+s;
    }

    /**
     * Nothing is updated, so the zero placeholders from obtainData stay visible.
     */
    @Override
    public void getSubgroupTotalInfoFail(int statusCode, String errorMsg) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops avatar messages that are still queued. A download thread that is still running can
        // post another message afterward.
        mAvaterHandler.removeCallbacksAndMessages(null);
    }
}
