/*
 * Shows the web page whose URL and title come from intent extras in a WebView, with a title bar
 * that steps back through the page history. onCreate and refreshData load pages through loadUrl,
 * which adds request headers: an encrypted id number, a timestamp, and a digest built from the
 * password and that timestamp. The current page host is kept in mPageHost, set at creation and on
 * each page start. The JavaScript bridge "neueduInterface" reads it and returns user data or
 * encryption only when the host matches the starting URL's host or the server_url host. File
 * uploads and WebView downloads first go through a fresh DynamicPermission. A download runs on a
 * worker thread, saves into the public Downloads directory and then opens the file. Chooser
 * results come back in onActivityResult and go to whichever WebView callback is pending.
 */
package com.neusoft.edu.wecampus.tianda.view.activity;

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
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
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
import com.neusoft.edu.wecampus.tianda.util.DynamicPermission;
import com.neusoft.edu.wecampus.tianda.util.FileOpen;
import com.neusoft.edu.wecampus.tianda.util.MD5Util;
import com.neusoft.edu.wecampus.tianda.util.PreferenceUtil;
import com.neusoft.edu.wecampus.tianda.util.ToastUtil;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;
import com.neusoft.edu.wecampus.tianda.view.activity.base.BaseActivity;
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

public class WebDetailActivity extends BaseActivity implements DownloadListener {
    /**
     * One request code serves both chooser intents; onActivityResult matches on it and then picks
     * the pending callback.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    protected String mUrl = null;
    protected WebView mWebView;
    private String mWebName = null;
    private String jsonObject;
    private RelativeLayout back_rl;
    private TextView back_text;
    private RelativeLayout delete_rl;
    /**
     * Holds the single-Uri callback from the openFileChooser overloads; it is set when the chooser
     * is requested and cleared once a result is delivered.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Holds the multi-Uri callback from onShowFileChooser; onActivityResultAboveL delivers to it
     * and clears it.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private Context mContext;
    /**
     * Replaced by every upload or download request, so onRequestPermissionsResult always forwards
     * to the most recent one.
     */
    public DynamicPermission dynamicPermission;
    boolean isFisrst = true;
    // 当前页面的主机：在主线程记下，桥接口在 JavaBridge 线程读取
    private volatile String mPageHost = null;

    /** 页面 url 和标题由 intent 传入 */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_webview_v7);
        mContext = this;
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.myProgressBar);

        mWebName = getIntent().getStringExtra("WEBVIEW_NAME_KEY");
        mUrl = getIntent().getStringExtra("WEBVIEW_URL_KEY");
        // Seeds the host from the starting URL so bridge calls made before the first onPageStarted
        // are still checked against a real host.
        mPageHost = Uri.parse(mUrl).getHost();
        LogUtil.e("onCreate url", mUrl);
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
        // Kept invisible until onPageFinished, while the loading dialog from loadUrl is showing.
        mWebView.setVisibility(View.INVISIBLE);
        WebSettings webSettings = mWebView.getSettings();
        // Exposes this activity to page script as neueduInterface; only its @JavascriptInterface
        // methods are callable, and they run on the WebView's bridge thread.
        mWebView.addJavascriptInterface(this, "neueduInterface");
        webSettings.setSupportZoom(true);
        // 隐藏缩放按钮
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        //适应页面
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Initial zoom of 90 percent, applied together with the wide viewport and overview mode
        // above.
        mWebView.setInitialScale(90);

        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);

        // 如果有 JavaScript 存储问题要打开数据库存储
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 根据 Cache-Control 判断是否需要载网络上取数据
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load some http subresources instead of blocking all mixed
            // content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 如果自己设置 WebViewClient()，请求不会跳转系统浏览器
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every navigation updates the host before the new page's script can run, so
                // bridge checks follow redirects and in-page links.
                mPageHost = Uri.parse(url).getHost();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Reveals the WebView and closes the dialog opened in loadUrl.
                mWebView.setVisibility(View.VISIBLE);
                // 页面加载完成，关闭 Dialog
                LoadlingDialog.hideDialogForLoading();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtil.e("html5", "start url------>>>:" + url);

                // Returning false lets the WebView load http and https links itself. Those in-page
                // navigations bypass loadUrl and so carry none of the extra headers.
                try {
                    // http/https 在 WebView 中打开，其他协议交给系统处理
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        // 没有能处理该 url 的应用时会抛异常，所以要放在 try-catch 里
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true; //已经处理
                    } else {
                        return false; //http或https,
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // When no app handles the scheme, the user sees a toast and the method falls
                    // through to return false, leaving the URL to the WebView.
                    Toast.makeText(getContext(), "您所打开的第三方App未安装！", Toast.LENGTH_SHORT).show();
                }

                return false;

            }
        });
        // 创建一个类继承自 WebChromeClient ，主要方便我们辅助 WebView 处理 JS 的对话框、网站图标、网页标题以及网页加载进度等。
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again and updates it, so a
                // later navigation brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE); // 加载完成，隐藏progressBar
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE); // 开始加载，设置progressBar可见
                    }
                    progressBar.setProgress(newProgress);

                }
                super.onProgressChanged(view, newProgress);
            }

            // The three openFileChooser overloads take the single-Uri callback form. Each stores
            // the callback and, once DynamicPermission passes, opens the single-select chooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                dynamicPermission = new DynamicPermission(getContext(), new DynamicPermission.PassPermission() {
                    @Override
                    public void operation() {
                        openImageChooserActivity();
                    }
                });
                dynamicPermission.getPermissionStart();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                dynamicPermission = new DynamicPermission(getContext(), new DynamicPermission.PassPermission() {
                    @Override
                    public void operation() {
                        openImageChooserActivity();
                    }
                });
                dynamicPermission.getPermissionStart();

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;

                dynamicPermission = new DynamicPermission(getContext(), new DynamicPermission.PassPermission() {
                    @Override
                    public void operation() {
                        openImageChooserActivity();
                    }
                });
                dynamicPermission.getPermissionStart();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true commits to calling filePathCallback later; onActivityResultAboveL
                // does this, with null if the pick is cancelled.
                uploadMessageAboveL = filePathCallback;

                dynamicPermission = new DynamicPermission(getContext(), new DynamicPermission.PassPermission() {
                    @Override
                    public void operation() {
                        openImageChooserActivityWithParam();
                    }
                });
                dynamicPermission.getPermissionStart();
                return true;
            }

        });
        // Downloads started by the page go through a permission check before downLoadFile runs
        // with the page's cookie.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                dynamicPermission = new DynamicPermission(getContext(), new DynamicPermission.PassPermission() {
                    @Override
                    public void operation() {
                        downLoadFile(url, getContext());
                    }
                });
                dynamicPermission.getPermissionStart();
            }
        });

        // Starts with an empty map; loadUrl fills in the identity headers.
        Map<String, String> extraHeaders = new HashMap<String, String>();

        loadUrl(mUrl, extraHeaders);

    }

    /**
     * Reloads the starting URL rather than the page currently shown.
     */
    public void refreshData() {
        Map<String, String> extraHeaders = new HashMap<String, String>();
        loadUrl(mUrl, extraHeaders);
    }

    /**
     * If the stored id number is null, nothing is loaded and the loading dialog stays open.
     */
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        // 重新显示 Dialog
        LoadlingDialog.showDialogForLoading(getContext(), getString(R.string.loading_wait));

        LogUtil.e("html5", "start url------>>>:" + url);
        String idNumberStr = PreferenceUtil.getString(getContext(), "idNumber", "");
        String pwdStr = PreferenceUtil.getString(getContext(), "KEY_USER_PWD", "");
        String ttStr = "";
        String enpStr = "";
        if (idNumberStr != null) {
            String encodeStr = "";
            try {
                // Order matters when a step throws. If desEncode fails, all three header values
                // stay empty. If the digest step fails, idnumber and tt are sent but enp stays
                // empty.
                encodeStr = DESCoderThirdUtils.desEncode(idNumberStr);

                ttStr = String.valueOf(System.currentTimeMillis());
                enpStr = MD5Util.MD5(pwdStr.toLowerCase() + ttStr);
                LogUtil.e("html5", "enpStr full ------>>>:" + enpStr);
                // Keeps the characters at indexes 5 through 27 of the digest, 23 characters in
                // all. The server must apply the same cut to the same lowercased password plus the
                // same tt value.
                enpStr = enpStr.substring(5, 28);

                LogUtil.e("html5", "idNumberStr ------>>>:" + encodeStr);
                LogUtil.e("html5", "ttStr ------>>>:" + ttStr);
                LogUtil.e("html5", "enpStr ------>>>:" + enpStr);

            } catch (Exception e) {
                e.printStackTrace();
            }
            idNumberStr = encodeStr;

            // URLs containing "appScanLogin" are tagged "neumobilescan"; every other URL gets
            // "neumobile".
            if (url.contains("appScanLogin")) {
                extraHeaders.put("source", "neumobilescan");
            } else {
                extraHeaders.put("source", "neumobile");
            }
            extraHeaders.put("idnumber", idNumberStr);
            extraHeaders.put("tt", ttStr);
            extraHeaders.put("enp", enpStr);
            mWebView.loadUrl(url, extraHeaders);
        }

    }

    @Override
    public void onBackPressed() {

        // With history present, the close button delete_rl appears so the user can leave at once,
        // and the view steps back one page. Without history the activity finishes.
        if (mWebView.canGoBack()) {
            delete_rl.setVisibility(View.VISIBLE);
            delete_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mWebView.goBack();
        } else {
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here: it steps back or finishes, but unlike onBackPressed it
        // never shows delete_rl. False is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Lets callers query and drive the WebView history without touching mWebView.
     */
    public boolean canGoBack() {
        if (mWebView.canGoBack()) {
            return true;
        }
        return false;
    }

    public void goBack() {
        mWebView.goBack();
    }


    @JavascriptInterface
    public String getUserNumberID() {
        LogUtil.e("html5", "start getUserNumberID");
        String wmStr = PreferenceUtil.getString(WebDetailActivity.this, "idNumber", "");
        // Called from page script; the stored id number is returned only to a trusted host, and
        // any other host gets an empty string.
        if (wmStr != null && isTrustedHost(mPageHost)) {

            return wmStr;
        } else {

            return "";
        }
    }

    @JavascriptInterface   //被 js 调用
    public String getUserUnitID() {
        LogUtil.e("html5", "start getUserUnitID");
        String unitID = PreferenceUtil.getString(WebDetailActivity.this, "unitUid", "");

        // Same host rule as getUserNumberID, applied to the stored unit id.
        if (unitID != null && isTrustedHost(mPageHost)) {
            return unitID;
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public String getUserUnitName() {
        LogUtil.e("html5", "start getUserUnitName");
        String unitName = PreferenceUtil.getString(WebDetailActivity.this, "unitName", "");

        // Same host rule, applied to the stored unit name.
        if (unitName != null && isTrustedHost(mPageHost)) {
            return unitName;
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public String getUserName() {
        LogUtil.e("html5", "start getUserName");
        String userName = PreferenceUtil.getString(WebDetailActivity.this, "userName", "");

        // Same host rule, applied to the stored user name.
        if (userName != null && isTrustedHost(mPageHost)) {

            return userName;
        } else {

            return "";
        }
    }

    @JavascriptInterface   //被 js 调用
    public String encryptReqString(String code) {

        LogUtil.e("zhmzhm", code);

        try {
            // Encrypts with DESCoderUtils only for a trusted host. An untrusted host or an
            // encryption exception both yield an empty string.
            if (isTrustedHost(mPageHost)) {
                return DESCoderUtils.desEncode(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** 用户信息和加密只给 app 自己打开的网页所在主机和服务器（server_url）主机上的页面 */
    private boolean isTrustedHost(String host) {
        return host != null && (host.equalsIgnoreCase(Uri.parse(mUrl).getHost())
                || host.equalsIgnoreCase(Uri.parse(getString(R.string.server_url)).getHost()));
    }

    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(WebDetailActivity.this, toast, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void close() {
        finish();
    }

    @JavascriptInterface
    public void GoToHome() {
        // Posts finish to the main looper so it runs on the UI thread, not on the bridge thread
        // that called this method.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                LogUtil.e("zhm test gotohome");
                finish();

            }
        });
    }

    @JavascriptInterface
    public void refreshCalendarList() {
        LogUtil.e("zhmzhm", "refreshCalendarList");
        // Sets result code 10086 before finishing so the activity that started this one can tell
        // the calendar list needs reloading.
        setResult(10086);
        finish();
    }

    @Override
    protected void setContentLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void obtainData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void clearCookies(Context context) {
        // Clears the WebView's back history, saved form data and cache; passing true also removes
        // the cache's disk files.
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.clearCache(true);

    }

    // 下载文件
    protected void downLoadFile(final String path, final Context context) {
        // The dialog cannot be cancelled, so it stays until the worker thread dismisses it, on
        // success or on any exception.
        final ProgressDialog pd; // 进度条对话框
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(getString(R.string.downloading_file));
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // The cookie is read on the calling thread before the worker starts, so the download
        // request carries the WebView's session for that URL.
        final String cookie = getCookie(getContext(), path);

        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(path, pd, cookie);
                    // Waits 3000 ms after the file is written and before it is opened.
                    sleep(3000);
                    openFile(file, context);
                    pd.dismiss(); // 结束掉进度条对话框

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
        // Initializes the legacy sync manager before CookieManager is used; a null or empty cookie
        // is returned as "".
        CookieSyncManager.createInstance(context);
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null && cookie.length() > 0) {
            return cookie;
        }
        return "";
    }

    public File getFileFromServer(String path, ProgressDialog pd, String cookie) throws Exception {
        // 如果相等的话表示sd卡存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestProperty("cookie", cookie);
            // Asking for an uncompressed body keeps the Content-Length header equal to the bytes
            // actually read, so the progress maximum matches the total.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            String fileName = "";
            final int responseCode = conn.getResponseCode();

            // For any response other than 200, fileName stays empty. The path check below then
            // rejects it, because the file resolves to the Downloads directory itself.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String disposition = conn.getHeaderField("Content-Disposition");
                if (disposition != null && disposition.contains("filename=")) {
                    String name = "filename=";
                    int index = disposition.indexOf(name);

                    // Example: `attachment; filename="a%20b.pdf"` becomes `"a%20b.pdf"` after the
                    // cut, `a%20b.pdf` after the quotes are removed, and "a b.pdf" after decoding
                    // further down.
                    fileName = disposition.substring(index + name.length())
                            .replaceAll("\"", "");       //服务器的返回是用双引号，文件名在下面统一解码
                } else {
                    //没有含文件名的响应头字段，则从URL中提取
                    String filePath = conn.getURL().getFile();
                    // Uses the last path segment of the final URL after redirects. For example,
                    // "/files/report.pdf" gives "report.pdf".
                    fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

                }
            }

            // 获取到文件的大小
            pd.setMax(conn.getContentLength());

            InputStream is = conn.getInputStream();
            LogUtil.e("html5", "path url------>>>:" + path);
            LogUtil.e("html5", "fileName url------>>>:" + fileName);
            fileName = URLDecoder.decode(fileName, "UTF-8");
            LogUtil.e("html5", "fileName url------>>>:" + fileName);
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(downloadDir, fileName);
            // Requires the canonical path to lie strictly inside Downloads. A name like "../x"
            // resolves outside and is rejected, and an empty name resolves to Downloads itself and
            // is rejected too.
            if (!file.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
                is.close();
                throw new IOException("Invalid file name: " + fileName);
            }

            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            try {
                // The label is recomputed after each 1024-byte read in megabytes. For example,
                // 1572864 bytes read gives "1.50M" before the slash.
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    // 获取当前下载量
                    pd.setProgress(total);
                    double max = pd.getMax();
                    pd.setProgressNumberFormat(String.format("%.2fM/%.2fM", total / 1024d / 1024d, max / 1024d / 1024d));
                }
            } finally {
                // Closing in finally keeps streams from staying open when a read or write throws;
                // the exception still reaches the caller.
                fos.close();
                bis.close();
                is.close();
            }
            return file;
        } else {
            return null;
        }

    }

    //打开该文件
    protected void openFile(File file, Context context) {
        FileOpen.openFile(context, file);
    }

    private void openImageChooserActivity() {
        // Single-select chooser for the single-Uri callback, wrapped in a system chooser titled
        // "File Chooser".
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * 打开文件选择，允许多选
     */
    private void openImageChooserActivityWithParam() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Multi-select is allowed here because onShowFileChooser's callback accepts an array of
        // Uris.
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(i, FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * 把文件选择结果交给网页的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FILE_CHOOSER_RESULT_CODE) {

            // Nothing is pending, for example after a result was already delivered, so the result
            // is ignored.
            if (null == uploadMessage && null == uploadMessageAboveL) {
                return;
            }
            // Null on cancel or when no data came back. The single-Uri callback still receives it,
            // which completes the request.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

            // The multi-Uri callback is served first when both are pending.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Several picks usually arrive as ClipData, giving one Uri per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A single data string overrides the ClipData array, so the callback then gets
                // exactly one Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Null is delivered when the pick is cancelled or there is no intent. Clearing the field
        // afterwards lets a later chooser request start fresh.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the DynamicPermission created by the latest upload or download
        // request.
        dynamicPermission.permissionRequestOperation(requestCode, permissions, grantResults);
    }

    @Override
    public void onDownloadStart(final String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        // This listener method downloads straight away; the WebView itself uses the anonymous
        // listener set in onCreate, which asks for permission first.
        downLoadFile(url, getContext());
    }

}
