/*
 * Holds SDK-wide state set by init: the application context, the media id, and the device fields
 * in Global that every ad request sends. On init with a new application context it also registers
 * a package-added receiver. The receiver removes the new package's entry from
 * Global.DownloadPkgToInstallComplete and pings the stored URLs, so a package's stored list is
 * sent at most once. Requests and downloads read getContext and getMediaId, so init must come
 * first.
 */
package com.dorlenex.hyadxsdk.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;

import com.dorlenex.hyadxsdk.global.Global;
import com.dorlenex.hyadxsdk.utils.HyAdXAdUtils;

import java.util.ArrayList;

/**
 * The SDK's entry: keeps the application context and the media id, fills the device fields in
 * Global, and listens for installed packages to send their install-complete reports.
 */
public class HyAdXSdk {
    private static Context context;
    private static String mediaId = "";

    public static synchronized void init(Context ctx, String mediaId) {
        // Re-running init with the same app only refreshes the fields, so the receiver is not
        // registered twice.
        boolean first = context != ctx.getApplicationContext();
        context = ctx.getApplicationContext();
        HyAdXSdk.mediaId = mediaId;
        Global.appPackage = context.getPackageName();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is sent as an empty string rather than null.
        Global.androidid = androidId == null ? "" : androidId;
        Global.numCores = Runtime.getRuntime().availableProcessors();
        if (first) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            BroadcastReceiver installed = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (intent.getData() == null) return;
                    ArrayList<String> urls;
                    synchronized (Global.DownloadPkgToInstallComplete) {
                        // The intent's data has the form "package:com.example.app", and the
                        // scheme-specific part is the bare package name used as the key.
                        urls = Global.DownloadPkgToInstallComplete.remove(intent.getData().getSchemeSpecificPart());
                    }
                    HyAdXAdUtils.pingHttp(urls);
                }
            };
            // RECEIVER_EXPORTED exists only from API 33, so older releases use the two-argument
            // registration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(installed, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(installed, filter);
            }
        }
    }

    public static Context getContext() {
        return context;
    }

    public static String getMediaId() {
        return mediaId;
    }
}
