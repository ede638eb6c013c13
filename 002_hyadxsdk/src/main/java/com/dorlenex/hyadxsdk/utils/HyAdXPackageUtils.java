package com.dorlenex.hyadxsdk.utils;

import android.content.pm.PackageInfo;

import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;

public class HyAdXPackageUtils {
    /** The package name read from an APK file, or null when it can't be read. */
    public static String getAPKPageName(String apkPath) {
        // Reads through the context held by HyAdXSdk. Flags 0 ask for package info only, without
        // components.
        PackageInfo info = HyAdXSdk.getContext().getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? null : info.packageName;
    }
}
