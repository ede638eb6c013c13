/*
 * Configures a WebView for ad pages and routes link clicks, page and progress updates, and
 * downloads out of it. Every constructor calls init, which picks the context used for intents,
 * toasts and system services, applies the settings, and installs a WebViewClient, a
 * WebChromeClient and a DownloadListener. Deep links are handed to other apps and ordinary URLs
 * load in place. Downloads go to DownloadManager when the storage permission is granted, or to an
 * external ACTION_VIEW handler otherwise. The optional webViewCallback receives page-finished,
 * progress and deep-link events, and each event path checks it for null first.
 */
package com.dorlenex.hyadxsdk.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorlenex.hyadxsdk.global.Global;
import com.dorlenex.hyadxsdk.opensdk.HyAdXOpenPluginBaseActivity;
import com.dorlenex.hyadxsdk.utils.HyAdXAdUtils;
import com.dorlenex.hyadxsdk.utils.HyAdXErrorHandler;
import com.dorlenex.hyadxsdk.utils.HyAdXIntentUtils;
import com.dorlenex.hyadxsdk.utils.HyAdXLog;

public class HyAdXWebView extends WebView {

    private WebViewClient webViewClient;
    /**
     * The context for startActivity, Toast and getSystemService; when the view is hosted by a
     * plugin activity, this is that activity's proxy rather than the plugin itself.
     */
    private Context mContext;
    /**
     * Null until setOnWebViewCallback is called; every event path checks it before use.
     */
    private webViewCallback webViewCallback;

    public HyAdXWebView(Context context) {
        super(context);
        init(context);
    }

    public HyAdXWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HyAdXWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HyAdXWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public HyAdXWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init(context);
    }

    private void init(Context context) {
        // A plugin activity is swapped for the activity returned by getProxyActivity, so every
        // launch and toast below goes through that activity instead.
        if(context instanceof HyAdXOpenPluginBaseActivity){
            mContext = ((HyAdXOpenPluginBaseActivity)context).getProxyActivity();
        }else{
            mContext = context;
        }
        getSettings().setJavaScriptEnabled(true);// 等同于 webSettings.setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Mixed content mode exists only from API 21, so older versions keep the WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // These file-URL settings need API 16; turning both off stops pages loaded from file URLs
        // reaching other files or other origins through scripts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowFileAccessFromFileURLs(false);
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                HyAdXLog.Debug("tan", "shouldOverrideUrlLoading: " + url);

                boolean loadingUrl = false;
                try {
                    // Deep links, as judged by isDeepLink, are always consumed here and return
                    // true, so the WebView never tries to load them itself.
                    if (url != null && HyAdXIntentUtils.isDeepLink(url)) {
                        if (HyAdXIntentUtils.canHandleApplicationUrl(mContext, url)) {
                            // 可以处理的，直接跳转
                            if(url.startsWith("weixin://")){
                                HyAdXIntentUtils.startAppByPackageName(mContext, "com.tencent.mm");
                            }else{
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                mContext.startActivity(intent);
                            }
                            // The callback fires only once the launch call has returned without
                            // throwing.
                            if(webViewCallback != null) {
                                webViewCallback.onDeeplinkJumped(view,url);
                            }
                            return true;
                        } else {
                            // 无法处理的给出提示
                            String appName = HyAdXIntentUtils.getAppNameByDpLink(url);
                            if(appName.length() != 0){
                                Toast.makeText(mContext, "未安装"+appName+"，无法跳转", Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        }
                    }
                } catch (Exception e) {
                    HyAdXErrorHandler.handler(e);
                    Toast.makeText(mContext, "跳转"+url+"失败！", Toast.LENGTH_SHORT).show();
                    return true;
                }
                // Other URLs load in this same view and are reported as handled; a null URL
                // returns false and leaves it to the WebView.
                if(url != null){
                    loadingUrl = true;
                    view.loadUrl(url);
                }
                return loadingUrl;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if(webViewCallback != null) {
                    webViewCallback.onPageFinished(webView, s);
                }
            }

            // Any certificate error cancels the load, so pages with invalid certificates are not
            // shown.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        };
        setWebViewClient(webViewClient);
        setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if(webViewCallback != null){
                    webViewCallback.onProgressChanged(view,newProgress);
                }
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String minetype, long contentLength) {
                HyAdXLog.Debug("tan","url:"+url+" ua:"+userAgent+" contentDisposition:" + contentDisposition + " minetype:"+minetype+" contentLength:"+contentLength);
                // 判断是否有外部存储权限，如果没有，调起系统browser下载
                if(HyAdXAdUtils.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setNotificationVisibility(
                            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    // The name comes from the URL, Content-Disposition and MIME type; for example,
                    // a URL ending in /app.apk with no disposition gives app.apk.
                    String fileName = URLUtil.guessFileName(url, contentDisposition, minetype);
                    HyAdXLog.Debug("tan","fileName:"+fileName);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

                    DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                    long downloadId = dm.enqueue(request);
                    // The enqueue id is narrowed to int and used as the cache key, mapping this
                    // download to its guessed file name.
                    Global.downloadGuessUrlCache.put((int) downloadId,fileName);
                    HyAdXLog.Debug("tan","downloadId:{}" + downloadId);
                    Toast.makeText(mContext,"开始下载"+fileName,Toast.LENGTH_LONG).show();
                }else{
                    // 调起系统browser调用系统下载
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    // 调起了系统浏览器
                    mContext.startActivity(i);
                }
            }
        });
    }

    /**
     * Replaces any earlier callback; passing null stops all forwarding.
     */
    public void setOnWebViewCallback(webViewCallback webViewCallback){
        this.webViewCallback = webViewCallback;
    }

    /**
     * onDeeplinkJumped is reported only after another app was launched, never for deep links that
     * went unhandled or failed.
     */
    public interface webViewCallback{
        void onPageFinished(WebView view, String url);
        void onProgressChanged(WebView view, int newProgress);
        void onDeeplinkJumped(WebView view, String url);
    }
}
