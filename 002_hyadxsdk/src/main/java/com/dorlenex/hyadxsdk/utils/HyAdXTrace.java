package com.dorlenex.hyadxsdk.utils;

import android.net.Uri;

import com.dorlenex.hyadxsdk.context.HyAdXConst;
import com.dorlenex.hyadxsdk.global.Global;

import java.util.ArrayList;
import java.util.Collections;

/** Sends the SDK's own events to the trace URL. */
public class HyAdXTrace {

    /** The JVM system property "hyadx.trace.url" when set, else the mode's constant. */
    static String traceUrl() {
        // The property lets a JVM test point traces at its own server.
        return System.getProperty("hyadx.trace.url",
                HyAdXConst.DEBUG_MODE ? HyAdXConst.TRACE_DEBUG_URL : HyAdXConst.TRACE_URL);
    }

    /**
     * A null searchId or ext is sent as an empty value.
     */
    public static void send(String event, String searchId, String ext) {
        // Parameters are appended directly, so the trace URL must already end in "?" or "&".
        String url = traceUrl() + "event=" + Uri.encode(event)
                + "&searchId=" + Uri.encode(searchId == null ? "" : searchId)
                + "&ext=" + Uri.encode(ext == null ? "" : ext)
                + "&pkg=" + Uri.encode(Global.appPackage);
        // Wrapped in an ArrayList because pingHttp takes that type.
        HyAdXAdUtils.pingHttp(new ArrayList<>(Collections.singletonList(url)));
    }
}
