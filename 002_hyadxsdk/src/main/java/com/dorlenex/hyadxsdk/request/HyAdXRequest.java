/*
 * Sends one ad request for a slot and delivers the parsed answer. Run builds the JSON payload on
 * the calling thread from the slot, its size, HyAdXSdk's media id and the device fields in Global,
 * so init must run first. It then posts the payload on a shared thread pool. A 200 answer is
 * parsed into HyAdXRespBody and cached in Global.RespBody by search id, where other screens look
 * it up. Status and body reach the listener on the main looper: network or parse failures become
 * RESPONSE_INVALID, and other HTTP statuses pass through with a null body.
 */
package com.dorlenex.hyadxsdk.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.dorlenex.hyadxsdk.context.HyAdXConst;
import com.dorlenex.hyadxsdk.global.Global;
import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;
import com.dorlenex.hyadxsdk.utils.HyAdXErrorHandler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One ad request for a slot: posts the slot, its size, the media id and the device fields to the
 * ADX server off the main thread and answers on the main thread.
 */
public class HyAdXRequest {
    /**
     * Shared by every request. The cached pool makes threads as needed and reuses idle ones, so
     * concurrent requests don't queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context context;
    private final String adslotId;
    private final int height;
    private final int width;
    /**
     * Read on the main thread only when the answer arrives, so a listener set after Run still gets
     * it; with none set the answer is dropped.
     */
    private hyAdxOnResponseLinstener listener;

    public interface hyAdxOnResponseLinstener {
        /** status is the HTTP status, or RESPONSE_INVALID for a 200 whose body can't be read. */
        void onResponse(int status, View view, HyAdXRespBody respBody);
    }

    public HyAdXRequest(Context context, String adslotId, int height, int width) {
        this.context = context;
        this.adslotId = adslotId;
        this.height = height;
        this.width = width;
    }

    public void sethyAdxOnResponseLinstener(hyAdxOnResponseLinstener listener) {
        this.listener = listener;
    }

    /** The ADX URL: the JVM system property "hyadx.adx.url" when set, else the constant. */
    static String adxUrl() {
        // Example: with DEBUG_MODE false and no property set, this returns ADX_RELEASE_URL.
        return System.getProperty("hyadx.adx.url",
                HyAdXConst.DEBUG_MODE ? HyAdXConst.ADX_DEBUG_URL : HyAdXConst.ADX_RELEASE_URL);
    }

    public void Run() {
        // Built before the hand-off, so the Global reads and the network-type lookup happen on the
        // caller's thread.
        final String payload = body().toString();
        // Bound to the main looper explicitly, so Run can be called from any thread and still
        // answer on the main one.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                HyAdXRespBody respBody = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(adxUrl()).openConnection();
                    conn.setConnectTimeout(HyAdXConst.CONNECT_TIMEOUT);
                    conn.setReadTimeout(HyAdXConst.READ_TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // The body must be written and closed before getResponseCode, which finishes
                    // the exchange and reads the status.
                    OutputStream out = conn.getOutputStream();
                    out.write(payload.getBytes(StandardCharsets.UTF_8));
                    out.close();
                    status = conn.getResponseCode();
                    if (status == 200) {
                        try {
                            respBody = HyAdXRespBody.parse(read(conn.getInputStream()));
                            // An answer without a searchId is still delivered but is not cached,
                            // so anything that looks it up by id won't find it.
                            if (respBody.searchId != null) {
                                // Locks on the shared map itself; other code touching
                                // Global.RespBody must take the same lock for this to exclude it.
                                synchronized (Global.RespBody) {
                                    Global.RespBody.put(respBody.searchId, respBody);
                                }
                            }
                        } catch (Exception e) {
                            HyAdXErrorHandler.handler(e);
                            // Clears the body so an answer that failed while being read or cached
                            // is never delivered alongside the error status.
                            respBody = null;
                            status = HyAdXConst.RESPONSE_INVALID;
                        }
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    HyAdXErrorHandler.handler(e);
                    // A timeout, unreachable host or failed write ends here, and any status
                    // already read is replaced by RESPONSE_INVALID.
                    status = HyAdXConst.RESPONSE_INVALID;
                }
                final int finalStatus = status;
                final HyAdXRespBody finalBody = respBody;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view argument is always null from this class; only the status and
                        // body carry the result.
                        if (listener != null) listener.onResponse(finalStatus, null, finalBody);
                    }
                });
            }
        });
    }

    /**
     * If a put fails, the error is logged and the object is returned with only the fields added
     * before it.
     */
    private JSONObject body() {
        JSONObject body = new JSONObject();
        try {
            body.put("adslotId", adslotId);
            body.put("width", width);
            body.put("height", height);
            // Before init this is the empty string that HyAdXSdk starts with.
            body.put("mediaId", HyAdXSdk.getMediaId());
            JSONObject device = new JSONObject();
            device.put("imei", Global.imei);
            device.put("oaid", Global.oaid);
            device.put("androidid", Global.androidid);
            device.put("appPackage", Global.appPackage);
            device.put("hyUid", Global.hyUid);
            device.put("numCores", Global.numCores);
            device.put("os", "android");
            device.put("osVersion", Build.VERSION.RELEASE);
            device.put("model", Build.MODEL);
            device.put("networkType", networkType());
            body.put("device", device);
        } catch (Exception e) {
            HyAdXErrorHandler.handler(e);
        }
        return body;
    }

    /**
     * No active or connected network gives UNKNOWN, Wi-Fi gives WIFI, and cellular networks map by
     * subtype. The 2G subtypes listed below give 2G, LTE gives 4G and NR gives 5G. A subtype of
     * NETWORK_TYPE_UNKNOWN gives UNKNOWN, and any other subtype, UMTS for example, falls through
     * to 3G.
     */
    private int networkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return HyAdXConst.NETWORK_TYPE_UNKNOWN;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return HyAdXConst.NETWORK_TYPE_WIFI;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return HyAdXConst.NETWORK_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return HyAdXConst.NETWORK_TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return HyAdXConst.NETWORK_TYPE_5G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return HyAdXConst.NETWORK_TYPE_UNKNOWN;
            default:
                return HyAdXConst.NETWORK_TYPE_3G;
        }
    }

    /**
     * Reads the whole stream into memory, closes it and decodes it as UTF-8, whatever charset the
     * server declares.
     */
    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
