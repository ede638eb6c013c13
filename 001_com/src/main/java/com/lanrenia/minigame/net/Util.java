package com.lanrenia.minigame.net;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class Util {

    /**
     * Signs the parameters present now: non-null entries sorted by key, joined as k=v with '&', the
     * app key appended directly, then the lower-case MD5 hex of that string.
     * E.g. {gid=1, os=android} with key "k" signs "gid=1&os=androidk".
     */
    public static String getSign(Map<String, Object> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts by key, so the sign does not depend on the caller's map order; a null key
        // throws.
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(appKey);
        return md5(sb.toString());
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // %02x gives two digits per byte, e.g. 0x0a gives "0a" and -1 gives "ff".
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device id where READ_PHONE_STATE is granted and the system gives it, else "". */
    public static String getMachineImei(Context context) {
        // Without the permission getDeviceId throws a SecurityException; "" means no id.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        // Newer platforms throw even with the permission, and that too gives "".
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The active network's type: "WIFI", "MOBILE", or "NONE" when offline. */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as NONE.
        if (info == null || !info.isConnected()) return "NONE";
        // Every other connected type, Ethernet included, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
