/*
 * Handles taps on an ad view. Each click pings the click URLs, notifies the ad listener and
 * reports the running click count to the click callback. A download ad (interaction type 2) starts
 * one APK download on its first click and shows progress on an optional bar. When the download
 * finishes, the download-end URLs are pinged, the install-end URLs are stored under the APK's
 * package name, and the system installer is launched. Any failure in that path, and every
 * non-download click, goes to goToWebView. It tries the deep link first and otherwise opens the
 * SDK web view for the search id.
 */
package com.dorlenex.hyadxsdk.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.dorlenex.hyadxsdk.activity.HyAdXActivityWebView;
import com.dorlenex.hyadxsdk.download.HyAdXDownloadAsyncTask;
import com.dorlenex.hyadxsdk.global.Global;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.opensdk.HyAdXOpenUtils;
import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;
import com.dorlenex.hyadxsdk.ui.widget.HyAdXProcessBar;
import com.dorlenex.hyadxsdk.utils.HyAdXAdUtils;
import com.dorlenex.hyadxsdk.utils.HyAdXErrorHandler;
import com.dorlenex.hyadxsdk.utils.HyAdXIntentUtils;
import com.dorlenex.hyadxsdk.utils.HyAdXLog;
import com.dorlenex.hyadxsdk.utils.HyAdXPackageUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class HyAdXGoDetailListener implements View.OnClickListener {

    private String TAG = "HyAdXGoDetailListener";

    private Context context;

    /**
     * cUrl is the APK address for a download ad and the fallback navigation target otherwise.
     */
    private String cUrl;
    private String dpUrl;
    private String searchId;
    /**
     * The value 2 marks a download ad; any other value goes straight to goToWebView.
     */
    private int interactionType;
    private ArrayList<String> clickUrls;
    private ArrayList<String> dpClksUrls;
    private ArrayList<String> downloadStartUrls;
    private ArrayList<String> downloadEndUrls;
    private ArrayList<String> installStartUrls;
    private ArrayList<String> installEndUrls;
    private HyAdXListener hyAdXListener;
    /**
     * Clicks on this listener so far; it never resets, so it also limits the download to once.
     */
    private int count;
    private ClickCallback clickCallback;
    private HyAdXProcessBar hyAdXProcessBar;

    public HyAdXGoDetailListener(Context context, String searchId) {
        this.context = context;
        this.searchId = searchId;
    }


    public void setCUrl(String cUrl) {
        this.cUrl = cUrl;
    }

    public void setDpUrl(String dpUrl) {
        this.dpUrl = dpUrl;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public void setClickUrls(ArrayList<String> clickUrls) {
        this.clickUrls = clickUrls;
    }

    public void setDpClksUrls(ArrayList<String> dpClksUrls) {
        this.dpClksUrls = dpClksUrls;
    }

    public void setDownloadStartUrls(ArrayList<String> downloadStartUrls) {
        this.downloadStartUrls = downloadStartUrls;
    }

    public void setDownloadEndUrls(ArrayList<String> downloadEndUrls) {
        this.downloadEndUrls = downloadEndUrls;
    }

    public void setInstallStartUrls(ArrayList<String> installStartUrls) {
        this.installStartUrls = installStartUrls;
    }

    public void setInstallEndUrls(ArrayList<String> installEndUrls) {
        this.installEndUrls = installEndUrls;
    }

    public void setHyAdXListener(HyAdXListener hyAdXListener) {
        this.hyAdXListener = hyAdXListener;
    }

    public void setHyAdXProcessBar(HyAdXProcessBar hyAdXProcessBar){
        this.hyAdXProcessBar = hyAdXProcessBar;
    }

    public void setClickCallback(ClickCallback clickCallback) { this.clickCallback = clickCallback; }

    @Override
    public void onClick(View view) {

        // Tracking and the listener fire on every click, including repeat clicks on a download ad
        // that do nothing else.
        HyAdXAdUtils.pingHttp(clickUrls);

        if (this.hyAdXListener != null) {
            this.hyAdXListener.onAdClick(200, this.searchId);
        }

        // Incremented before the callback, so the first click reports 1.
        count++;

        if (this.clickCallback != null) {
            this.clickCallback.clicked(count);
        }


        // 下载类广告：只在第一次点击时开始下载
        if (interactionType == 2) {
            try {
                // Repeat clicks return here: the second click sees count 2 and returns without
                // downloading or opening a page.
                if (count > 1) {
                    return;
                }

                HyAdXDownloadAsyncTask hyAdXDownloadAsyncTask = new HyAdXDownloadAsyncTask("tmp.apk", "hy_sdk_download", true, new HyAdXDownloadAsyncTask.HyAdXDownloadCallback() {
                    @Override
                    public void onPreExecute() {

                        if (hyAdXProcessBar != null) {
                            hyAdXProcessBar.setText("开始下载");
                        }

                        HyAdXAdUtils.pingHttp(downloadStartUrls);
                    }

                    @Override
                    public void onProgressChanged(int progress) {

                        HyAdXLog.Debug(TAG, "onProgressChanged: " + progress);

                        if (hyAdXProcessBar != null) {
                            hyAdXProcessBar.setProgress(progress);
                            hyAdXProcessBar.setText("正在下载...  " + progress + "%");
                        }
                    }

                    @Override
                    public void onFinish(File file) {

                        try {

                            if (hyAdXProcessBar != null) {
                                hyAdXProcessBar.setText("下载完成");
                            }

                            HyAdXAdUtils.pingHttp(downloadEndUrls);

                            // Storing by the APK's package name lets the install-end URLs be found
                            // later by package name; the value is null if the setter was never
                            // called.
                            Global.DownloadPkgToInstallComplete.put(HyAdXPackageUtils.getAPKPageName(file.getAbsolutePath()), installEndUrls);

                            Intent intent = new Intent();
                            // NEW_TASK lets startActivity work from a non-Activity context, and
                            // the read grant lets the installer open a content URI.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//7.0以上要加
                            intent.setAction(Intent.ACTION_VIEW);


                            // From API 24, file URIs cannot be handed to other apps. A content URI
                            // is therefore built through the provider's static getUriForFile,
                            // loaded by name through reflection. The authority is the host package
                            // name plus ".HyAdXOpenFileProvider".
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                try {
                                    final Class<?> providerClass = HyAdXSdk.getContext().getClassLoader().loadClass("com.dorlenex.hyadxopensdk.fileprovider.HyAdXOpenFileProvider");

                                    final Method getUriForFile = providerClass.getMethod("getUriForFile", Context.class, String.class, File.class);

                                    Uri contentUri = (Uri) getUriForFile.invoke(null, context, context.getPackageName() + ".HyAdXOpenFileProvider", file);

                                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                } catch (Throwable e) {
                                    HyAdXErrorHandler.handler(e);
                                    // Rethrown so the outer catch abandons the install and falls
                                    // back to goToWebView.
                                    throw e;
                                }
                            } else {
                                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");// 创建URI
                            }
                            context.startActivity(intent);

                            // Install-start URLs are pinged once the installer intent is sent, not
                            // when installation actually begins.
                            HyAdXAdUtils.pingHttp(installStartUrls);

                        } catch (Throwable e) {
                            HyAdXErrorHandler.handler(e);
                            goToWebView();
                        }
                    }
                });

                // After execute the click returns; goToWebView runs only if building or executing
                // the task throws.
                hyAdXDownloadAsyncTask.execute(cUrl);
                return;
            } catch (Throwable e) {
                HyAdXErrorHandler.handler(e);
            }

        }

        goToWebView();

    }

    private void goToWebView() {

        // A non-empty dpUrl takes priority; with dpUrl null, cUrl is used.
        String doUrl = cUrl;

        if (dpUrl != null && !dpUrl.isEmpty()) {
            doUrl = dpUrl;
        }

        boolean deeplinkSuccess = false;
        // doUrl must be non-null, since isEmpty is called outside the try.
        if (!doUrl.isEmpty()) {
            try {

                // Only a URL seen as a deep link that an installed app can handle is opened
                // directly; the deep-link click URLs are pinged after the activity is started.
                if (HyAdXIntentUtils.isDeepLink(doUrl)) {

                    if (HyAdXIntentUtils.canHandleApplicationUrl(context, doUrl)) {
                        HyAdXLog.Debug("tan", "shouldOverrideUrlLoading2: " + doUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(doUrl));
                        HyAdXOpenUtils.gotoActivity(context, intent);
                        HyAdXAdUtils.pingHttp(dpClksUrls);
                        deeplinkSuccess = true;
                    } else {
                        HyAdXLog.Debug(TAG, "onClick: 未安装支持跳转" + doUrl + "的应用");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                HyAdXLog.Debug(TAG, "跳转" + doUrl + "失败！");
            }
        }

        // Every other outcome, whether a plain URL, no app able to handle it, or an exception,
        // opens the SDK web view, which receives only the search id as an extra.
        if (!deeplinkSuccess) {
            Intent intent = new Intent(context, HyAdXActivityWebView.class);
            intent.putExtra("SearchId", searchId);
            HyAdXOpenUtils.gotoActivity(context, intent);
        }
    }

    /**
     * Receives the running click count after every click, before any download or navigation.
     */
    public interface ClickCallback {
        void clicked(int count);
    }

}
