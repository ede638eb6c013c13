/*
 * Sends tracking GETs on a shared two-thread pool and checks whether the app holds a permission.
 * pingHttp copies the list, queues one request per non-empty URL and returns before any request is
 * made. Failures are passed to HyAdXErrorHandler.
 */
package com.dorlenex.hyadxsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HyAdXAdUtils {
    /**
     * With a fixed pool of 2, at most two pings run at once; the rest wait in the pool's queue in
     * the order they were submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    /**
     * Sends a GET to each tracking URL off the main thread. Returns false when there is nothing to
     * send (a null or empty list).
     */
    public static boolean pingHttp(ArrayList<String> urls) {
        if (urls == null || urls.isEmpty()) return false;
        // Iterates over a copy, so the caller can change its list after the call without affecting
        // this loop.
        for (final String url : new ArrayList<>(urls)) {
            if (url == null || url.isEmpty()) continue;
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(15000);
                        // Asking for the response code makes the request go out and waits for the
                        // status line; the body is not read.
                        conn.getResponseCode();
                        conn.disconnect();
                    } catch (Exception e) {
                        // A bad URL, timeout or network error is logged as a warning and affects
                        // only this one URL.
                        HyAdXErrorHandler.handler(e);
                    }
                }
            });
        }
        // Returns true once the list is non-empty, even if every entry was null or empty and
        // nothing was sent.
        return true;
    }

    public static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission grants if either the current IPC caller or this app itself
        // holds the permission.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
