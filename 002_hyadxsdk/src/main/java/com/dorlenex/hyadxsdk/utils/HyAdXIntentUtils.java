package com.dorlenex.hyadxsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class HyAdXIntentUtils {

    /** Any link that is not a web page (http or https) is a deep link into an app. */
    public static boolean isDeepLink(String url) {
        String lower = url.toLowerCase();
        return !lower.startsWith("http://") && !lower.startsWith("https://") && lower.contains(":");
    }

    /**
     * Asks whether any installed activity could open url before the app tries to start it.
     */
    public static boolean canHandleApplicationUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // MATCH_DEFAULT_ONLY keeps only activities whose filter has CATEGORY_DEFAULT, which an
        // implicit startActivity needs.
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Returns false when the package has no launcher entry, for example when it is not installed.
     */
    public static boolean startAppByPackageName(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) return false;
        // Needed when context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** The name of the app a deep link's scheme belongs to, or "" when unknown. */
    public static String getAppNameByDpLink(String url) {
        // A URL with no scheme yields null here and maps to "".
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) return "";
        // The scheme is matched ignoring case. Two alipay spellings share one name.
        switch (scheme.toLowerCase()) {
            case "weixin":
                return "微信";
            case "alipays":
            case "alipay":
                return "支付宝";
            case "taobao":
                return "淘宝";
            default:
                return "";
        }
    }
}
