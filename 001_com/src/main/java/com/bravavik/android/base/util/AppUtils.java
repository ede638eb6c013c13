/*
 * Static helpers around other apps: installApk hands an APK file to the system installer,
 * isAppInstalled asks the package manager for the package, and openApp starts the package's
 * launcher activity; none of them keeps state.
 */
package com.bravavik.android.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.dorlenex.hyadxopensdk.fileprovider.HyAdXOpenFileProvider;

import java.io.File;

public class AppUtils {

    /** Asks the system to install the APK; from N on through a content URI of the app's file provider. */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // activity; the read grant lets the installer open a content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // The authority is the app's package name plus ".HyAdXOpenFileProvider"; an
                // IOException from the provider is rethrown unchecked as IllegalStateException.
                uri = HyAdXOpenFileProvider.getUriForFile(context, context.getPackageName() + ".HyAdXOpenFileProvider", apk);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0, since only existence matters here; NameNotFoundException means the package
            // is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the app's launcher activity; false when it has none. */
    public static boolean openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) return false;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
