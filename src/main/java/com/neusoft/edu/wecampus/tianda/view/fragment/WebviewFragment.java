/*
 * Shows a web page in a WebView, sending login fields as extra request headers on each load and
 * exposing a JavaScript bridge whose user-data, encryption and geolocation answers are given only
 * while the current page's host matches the launch URL's host or the configured server host.
 * mPageHost carries that host from the page callbacks to the bridge thread. File-chooser and
 * download requests first pass through a DynamicPermission set on MainActivity. Choosers then
 * return through onActivityResult into the pending WebView callback. Downloads run on a background
 * thread that saves into the public Downloads directory and then opens the file.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.edu.wecampus.tianda.R;
import com.neusoft.edu.wecampus.tianda.util.DESCoderThirdUtils;
import com.neusoft.edu.wecampus.tianda.util.DESCoderUtils;
import com.neusoft.edu.wecampus.tianda.util.DateUtil;
import com.neusoft.edu.wecampus.tianda.util.DynamicPermission;
import com.neusoft.edu.wecampus.tianda.util.FileOpen;
import com.neusoft.edu.wecampus.tianda.util.MD5Util;
import com.neusoft.edu.wecampus.tianda.util.PreferenceUtil;
import com.neusoft.edu.wecampus.tianda.util.ToastUtil;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;
import com.neusoft.edu.wecampus.tianda.view.activity.MainActivity;
import com.neusoft.edu.wecampus.tianda.view.fragment.base.BaseFragment;
import com.neusoft.edu.wecampus.tianda.view.widget.loadlayout.LoadlingDialog;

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
 * 功能：网页界面
 */
public class WebviewFragment extends BaseFragment implements DownloadListener {

    /**
     * delete_rl is revealed by onBackPressed after an in-page back step and then closes the whole
     * screen; back_rl carries the page name and routes taps to onBackPressed.
     */
    private RelativeLayout delete_rl, back_rl;
    private TextView back_text;

    protected WebView mWebView;

    // 标题
    protected String mTitle = null;
    // 网页的url
    protected String mUrl = null;

    /**
     * Page name from the "webName" argument, shown as the back bar's text.
     */
    private String mWebName = null;

    // 当前页面的主机：在主线程记下，桥接口在 JavaBridge 线程读取
    private volatile String mPageHost = null;

    // the request code
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;

    /**
     * Pending callback for the single-Uri openFileChooser overloads; it is answered once in
     * onActivityResult and then cleared.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser; onActivityResultAboveL answers it and clears both
     * callbacks, so a later chooser request starts with nothing pending.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Both values go into the arguments bundle so initView can read them back when the view is
     * built, including after the fragment is recreated.
     */
    public static WebviewFragment newInstance(String weburl, String webName) {
        WebviewFragment fragment = new WebviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("webName", webName);
        bundle.putString("weburl", weburl);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the arguments, wires the back bar, configures the WebView and installs its clients
     * before issuing the first load, so the first page's callbacks reach those clients.
     */
    @Override
    protected void initView() {

        if (getArguments() != null) {
            mUrl = getArguments().getString("weburl");
            mWebName = getArguments().getString("webName");
            // Seeds the host from the launch URL so bridge calls made before the first
            // onPageStarted still have a host to check.
            mPageHost = Uri.parse(mUrl).getHost();
        }

        final ProgressBar myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        delete_rl = (RelativeLayout) findViewById(R.id.delete_rl);
        back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        back_text = (TextView) findViewById(R.id.back_text);
        back_text.setText(mWebName);
        back_rl.setVisibility(View.VISIBLE);
        back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mWebView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = mWebView.getSettings();
        // Exposes this fragment's @JavascriptInterface methods to page scripts under the name
        // neueduInterface; only annotated methods are callable from the page.
        mWebView.addJavascriptInterface(this, "neueduInterface");
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(true); //启用缩放
        webSettings.setDisplayZoomControls(false); //隐藏缩放控件
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.setInitialScale(90);

        webSettings.setJavaScriptEnabled(true); //启用JavaScript
        webSettings.setAppCacheEnabled(true); //启用缓存
        webSettings.setDomStorageEnabled(true); //启用DOM存储
        webSettings.setDatabaseEnabled(true); //启用数据库存储
        //硬件加速
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Mixed-content mode exists from Lollipop on; compatibility mode lets a secure page load
        // some insecure subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs on the main thread for each navigation; the volatile write makes the new
                // host visible to bridge calls on the JavaBridge thread.
                mPageHost = Uri.parse(url).getHost();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The WebView becomes visible and the loading dialog shown by loadUrl is hidden
                // once a page finishes.
                mWebView.setVisibility(View.VISIBLE);
                LoadlingDialog.hideDialogForLoading();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("html5", "start url------>>>:" + url);
                try {
                    // Any scheme not starting with "http" (for example tel: or an app's own
                    // scheme) is handed to the system as ACTION_VIEW, and returning true stops the
                    // WebView from loading it; http and https return false so the WebView loads
                    // them itself.
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    // startActivity throws when no installed app handles the scheme; the toast
                    // reports that and false is returned.
                    e.printStackTrace();
                    Toast.makeText(getContext(), "您所打开的第三方App未安装！", Toast.LENGTH_SHORT).show();
                }
                return false;
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; for any other value it is made visible again if an earlier
                // page hid it, then set to the new progress.
                if (newProgress == 100) {
                    myProgressBar.setVisibility(View.GONE);
                } else {
                    if (myProgressBar.getVisibility() == View.GONE)
                        myProgressBar.setVisibility(View.VISIBLE);
                    myProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            // These three overloads carry no @Override; each stores the single-Uri callback and
            // opens the plain any-type chooser only when the permission check calls operation.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                ((MainActivity) getActivity()).dynamicPermission = new DynamicPermission(getContext(), new DynamicPermission.PassPermission() {
                    @Override
                    public void operation() {
                        openImageChooserActivity();
                    }
                });
                ((MainActivity) getActivity()).dynamicPermission.getPermissionStart();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                ((MainActivity) getActivity()).dynamicPermission = new DynamicPermission(getContext(), new DynamicPermission.PassPermission() {
                    @Override
                    public void operation() {
                        openImageChooserActivity();
                    }
                });
                ((MainActivity) getActivity()).dynamicPermission.getPermissionStart();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                ((MainActivity) getActivity()).dynamicPermission = new DynamicPermission(getContext(), new DynamicPermission.PassPermission() {
                    @Override
                    public void operation() {
                        openImageChooserActivity();
                    }
                });
                ((MainActivity) getActivity()).dynamicPermission.getPermissionStart();
            }

            // Stores the array callback and returns true, telling the WebView the callback will be
            // answered later from onActivityResultAboveL; the chooser with the camera option opens
            // only from the permission callback.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                ((MainActivity) getActivity()).dynamicPermission = new DynamicPermission(getContext(), new DynamicPermission.PassPermission() {
                    @Override
                    public void operation() {
                        openImageChooserActivityWithParam();
                    }
                });
                ((MainActivity) getActivity()).dynamicPermission.getPermissionStart();
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location only when the requesting origin's host passes isTrustedHost;
                // passing false for retain means the choice is not remembered, so each request
                // asks again.
                callback.invoke(origin, isTrustedHost(Uri.parse(origin).getHost()), false);//注意个函数，第二个参数就是是否同意定位权限（只给可信主机的网页），第三个是是否希望内核记住
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

        });
        //下载
        mWebView.setDownloadListener(new DownloadListener() {
            // Downloads started by the page run through the permission check before downLoadFile;
            // the fragment's own onDownloadStart skips that step.
            @Override
            public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {

                ((MainActivity) getActivity()).dynamicPermission = new DynamicPermission(getContext(), new DynamicPermission.PassPermission() {
                    @Override
                    public void operation() {
                        downLoadFile(url, getContext());
                    }
                });
                ((MainActivity) getActivity()).dynamicPermission.getPermissionStart();

            }
        });


        HashMap<String, String> extraHeaders = new HashMap<>();

        // Starts with an empty header map that loadUrl fills with the login fields.
        loadUrl(mUrl, extraHeaders);
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Reloads the launch URL with fresh login headers, so tt and enp are recomputed from the
     * current time.
     */
    public void refreshData() {
        HashMap<String, String> extraHeaders = new HashMap<>();

        loadUrl(mUrl, extraHeaders);
    }

    /**
     * 加载一个地址
     */
    public void loadUrl(String path, Map<String, String> param) {
        // Shown here and hidden only by onPageFinished.
        LoadlingDialog.showDialogForLoading(getContext(), getString(R.string.loading_wait));
        LogUtil.e("html5", "start url------>>>:" + path);
        // 1.身份证号；
        // 2.时间；
        // 3.md5(用户密码+时间)，取第6位到第28位；
        String idNumber = PreferenceUtil.getString(getContext(), "idNumber", "");
        // The password is read only to build enp; the id number goes out only DES-encoded.
        String password = PreferenceUtil.getString(getContext(), "KEY_USER_PWD", "");

        String idNumber_desEncrypt = "";
        String tt = "";
        String enp = "";

        // When idNumber is null no page is loaded. If encoding or hashing throws, any field not
        // yet set keeps its empty default and the page still loads with it.
        if (idNumber != null) {
            try {
                idNumber_desEncrypt = DESCoderThirdUtils.desEncode(idNumber);

                // tt is the current epoch time in milliseconds; the same string is sent as a
                // header and appended to the lowercased password before hashing.
                tt = String.valueOf(System.currentTimeMillis());
                enp = MD5Util.MD5(password.toLowerCase() + tt);
                // substring(5, 28) keeps indices 5 to 27, 23 characters; for a 32-character hex
                // digest that drops the first 5 and last 4 characters.
                enp = enp.substring(5, 28);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // URLs containing "appScanLogin" are tagged source=neumobilescan, all others
            // source=neumobile.
            if (path.contains("appScanLogin")) {
                param.put("source", "neumobilescan");
            } else {
                param.put("source", "neumobile");
            }
            param.put("idnumber", idNumber_desEncrypt);// 身份证号
            param.put("tt", tt);// 时间
            param.put("enp", enp);// md5(用户密码+时间)

            // The map goes out as extra HTTP request headers on this load only; links followed
            // inside the page are loaded by the WebView without them.
            mWebView.loadUrl(path, param);
        }
    }

    public void onBackPressed() {

        // With history, back steps one page and reveals delete_rl as a close button, except on the
        // fixed menu address, where back closes the screen instead; with no history it also
        // closes.
        if (mWebView.canGoBack()) {

            if (!"https://campus.example/menu".equals(mWebView.getUrl())) {
                delete_rl.setVisibility(View.VISIBLE);
                // The listener is set again on each back step; it leaves the screen through
                // secondFragmentBack rather than going back a page.
                delete_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity) getActivity()).secondFragmentBack();
                    }
                });
                mWebView.goBack();
            } else {
                ((MainActivity) getActivity()).secondFragmentBack();
            }

        } else {
            ((MainActivity) getActivity()).secondFragmentBack();
        }

    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    /**
     * Bridge getters run on the WebView's JavaBridge thread and check mPageHost; on an untrusted
     * host, or a null stored value, they return an empty string.
     */
    @JavascriptInterface
    public String getUserNumberID() {
        LogUtil.e("html5", "start getUserNumberID");
        String idNumber = PreferenceUtil.getString(getContext(), "idNumber", "");
        if (idNumber != null && isTrustedHost(mPageHost)) {
            return idNumber;
        }
        return "";
    }

    @JavascriptInterface
    public String getUserUnitID() {
        LogUtil.e("html5", "start getUserUnitID");
        String unitUid = PreferenceUtil.getString(getContext(), "unitUid", "");
        if (unitUid != null && isTrustedHost(mPageHost)) {
            return unitUid;
        }
        return "";
    }

    @JavascriptInterface
    public String getUserUnitName() {
        LogUtil.e("html5", "start getUserUnitName");
        String unitName = PreferenceUtil.getString(getContext(), "unitName", "");
        if (unitName != null && isTrustedHost(mPageHost)) {
            return unitName;
        }
        return "";
    }

    @JavascriptInterface
    public String getUserName() {
        LogUtil.e("html5", "start getUserName");
        String userName = PreferenceUtil.getString(getContext(), "userName", "");
        if (userName != null && isTrustedHost(mPageHost)) {
            return userName;
        }
        return "";
    }

    /**
     * Returns the DES-encoded text only for a trusted page; an untrusted host and an encoding
     * exception both give an empty string.
     */
    @JavascriptInterface
    public String encryptReqString(String src) {
        LogUtil.e("abcabc", "start encryptReqString");
        try {
            if (isTrustedHost(mPageHost)) {
                return DESCoderUtils.desEncode(src);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 用户信息、加密和定位只给 app 自己打开的网页所在主机和服务器（server_url）主机上的页面 */
    private boolean isTrustedHost(String host) {
        // Hosts are compared ignoring case against the launch URL's host and the server_url
        // resource's host, so a host that differs only in letter case still passes; a null host,
        // as from a URL with no host part, fails.
        return host != null && (host.equalsIgnoreCase(Uri.parse(mUrl).getHost())
                || host.equalsIgnoreCase(Uri.parse(getString(R.string.server_url)).getHost()));
    }

    @JavascriptInterface
    public void showToast(String content) {
        Toast.makeText(getActivity(), content, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void GoToHome() {
        // Bridge methods do not run on the UI thread, so the fragment navigation is posted to the
        // main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("abc test gotohome");
                ((MainActivity) getActivity()).secondFragmentBack();
            }
        });
    }

    /**
     * Set by the camera path before the chooser opens; onActivityResultAboveL falls back to it
     * when the result intent carries neither data nor clip data, which is taken as a photo
     * capture.
     */
    Uri imageUri;
    /**
     * The camera intent writes to Pictures/Image_<formatted current time>.jpg on external storage
     * and is offered beside a multi-select any-type picker in one chooser; both reply under
     * FILE_CHOOSER_RESULT_CODE.
     */
    private void openImageChooserActivityWithParam() {

        String imageFolderName = Environment.DIRECTORY_PICTURES + File.separator;
        File realFile = new File(Environment.getExternalStorageDirectory().toString() + File.separator + imageFolderName, "Image_" + DateUtil.formatDateByLong(System.currentTimeMillis()) + ".jpg");
        imageUri = Uri.fromFile(realFile);
        LogUtil.e("abc", "realFile：" + realFile + ", imageUri: " + imageUri);

        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.setType("*/*");
        chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
        chooserIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);//允许多选

        Intent chooseIntentShow = Intent.createChooser(chooserIntent, "选择你需要的操作");
        chooseIntentShow.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{i});

        startActivityForResult(chooseIntentShow, FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Single-pick any-type chooser for the single-Uri callback; multiple selection is not
     * requested here.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                FILE_CHOOSER_RESULT_CODE);
    }


    /**
     * Chooser results feed the callbacks: the array callback is preferred when set, otherwise the
     * single callback gets the picked Uri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == FILE_CHOOSER_RESULT_CODE) {

            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // result is null for a cancelled pick or a missing intent, so the single callback
            // still gets a value when nothing was chosen.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }

    /**
     * Multi-select returns only ClipData, so each clip item becomes one entry. A non-null
     * getDataString replaces those entries with a one-element array. With neither data nor clip
     * data the pending imageUri is sent, and a non-OK result sends null.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
            uploadMessage = null;
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // 多选时只有ClipData，没有Data
            if (intent != null && (intent.getData() != null || intent.getClipData() != null)) {
                //选择了文件
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                Uri[] results = null;
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
                uploadMessageAboveL.onReceiveValue(results);
            } else {
                //拍照的结果
                LogUtil.e("abc", "take photo imageUri: " + imageUri);
                if (imageUri != null) {
                    uploadMessageAboveL.onReceiveValue(new Uri[]{imageUri});
                } else {
                    uploadMessageAboveL.onReceiveValue(null);
                }
            }
        } else uploadMessageAboveL.onReceiveValue(null);
        // Both callbacks are cleared after the answer, as each WebView callback takes only one
        // value.
        uploadMessageAboveL = null;
        uploadMessage = null;
    }


    @Override
    protected int setContentLayout() {
        return R.layout.fragment_webview_v7;
    }

    @Override
    protected void obtainData() {

    }

    /**
     * Downloads at once, without the permission step that the listener set in initView applies.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        downLoadFile(url, getContext());
    }

    /**
     * The dialog is created and shown on the calling thread before the worker starts. The worker
     * saves the file, waits 3 seconds, opens it and then dismisses the dialog; on any exception it
     * dismisses the dialog and shows the load-failure toast.
     */
    protected void downLoadFile(final String url, final Context context) {
        final ProgressDialog pd;    //进度条对话框
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(getString(R.string.downloading_file));
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        // Read before the thread starts so the download request carries the WebView's cookies for
        // that URL.
        final String cookie = getCookie(getContext(), url);
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(url, pd, cookie);
                    sleep(3000);
                    openFile(file, context);
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    pd.dismiss();
                    e.printStackTrace();
                    ToastUtil.show(R.string.loadFail);
                }
            }
        }.start();
    }


    // 下载地址自己的 cookie
    private String getCookie(Context context, String url) {
        // CookieSyncManager.createInstance is called before CookieManager is used; a URL with no
        // cookies yields an empty string, so the cookie header is set to a non-null value.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(url);

        if (cookie != null) {
            return cookie;
        }

        return "";
    }

    //关于下载
    public File getFileFromServer(String path, ProgressDialog pd, String cookie) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Runs only when external storage is mounted; otherwise null is returned and
            // downLoadFile passes it to openFile.
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //设置超时间为5秒
            conn.setConnectTimeout(5 * 1000);
            // Asking for the identity encoding keeps the reported content length in step with the
            // bytes actually read, so the progress maximum matches.
            conn.setRequestProperty("cookie", cookie);
            //请求不压缩的响应
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            String fileName = "";
            int response = conn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                String disposition = conn.getHeaderField("Content-Disposition");
                // The name is the text after "filename=" in the last ";" segment that has it,
                // quotes removed: attachment; filename="a%20b.pdf" gives a%20b.pdf, decoded below
                // to "a b.pdf". Without that header the URL's last path segment is used, and
                // getFile includes any query, so /d/x.pdf?id=1 gives x.pdf?id=1.
                if (disposition != null && disposition.contains("filename=")) {
                    String strList[] = disposition.split(";");
                    for (int i = 0; i < strList.length; i++) {
                        if (strList[i].indexOf("filename=") >= 0) {
                            disposition = strList[i].substring(strList[i].indexOf("filename=") + 9);
                        }
                    }
                    fileName = disposition.replaceAll("\"", "");
                } else {
                    String filePath = conn.getURL().getFile();
                    fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                }
            }
            //获取文件大小
            int fileSize = conn.getContentLength();
            // The maximum is the Content-Length in bytes; getContentLength gives -1 when the
            // server sends no length.
            pd.setMax(fileSize);    //设置进度条的总长度
            InputStream is = conn.getInputStream();

            LogUtil.e("html5", "path url------>>>:" + path);
            LogUtil.e("html5", "fileName url------>>>:" + fileName);
            // URLDecoder follows form encoding, so a '+' in the name also becomes a space.
            fileName = URLDecoder.decode(fileName, "UTF-8");
            LogUtil.e("html5", "fileName url------>>>:" + fileName);
            //保存到公共下载目录
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(downloadDir, fileName);
            // The canonical path must lie inside the Downloads directory, so a decoded name such
            // as ../x.pdf, which resolves to its parent, is rejected with an IOException before
            // anything is written.
            if (!file.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
                is.close();
                throw new IOException("Invalid file name: " + fileName);
            }
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            try {
                byte[]  buffer = new byte[1024]; //初始化字节缓冲池
                int len;//当前一次往下读的字节长度
                int total = 0; //当前往下读的总长度
                while ((len = bis.read(buffer)) != -1) {//判断不等于末尾时
                    fos.write(buffer, 0, len);//0==off:偏移 len:写入的字节长度
                    total += len;
                    pd.setProgress(total);
                    double max = pd.getMax();
                    double seted = total;
                    // Progress text shows mebibytes with two decimals: 1572864 bytes read of
                    // 3145728 gives 1.50M/3.00M.
                    pd.setProgressNumberFormat(String.format("%.2fM/%.2fM", seted / 1024 / 1024, max / 1024 / 1024));

                }
            } finally {
                // Streams are closed whether or not copying fails; an exception still reaches
                // downLoadFile's handler.
                fos.close();
                bis.close();
                is.close();
            }
            return file;
        }
        return null;
    }

    protected void openFile(File file, Context context) {

        FileOpen.openFile(context, file);
    }
}
