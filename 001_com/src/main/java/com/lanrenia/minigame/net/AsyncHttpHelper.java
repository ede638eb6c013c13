/*
 * Runs HTTP GETs on a thread pool and hands each result back through a main-looper Handler. Every
 * get overload ends in request, which adds the non-null parameters to the query and queues fetch.
 * fetch reads the whole body as UTF-8 and turns a non-2xx status into an IOException. The keyed
 * Callback overload passes the url it was given, without the parameters, as key.
 */
package com.lanrenia.minigame.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP GET off the main thread; the body or the failure is handed back on the main thread.
 */
public class AsyncHttpHelper {
    /**
     * A cached pool starts a thread per concurrent request and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void get(final String url, Map<String, Object> params, final Callback callback) {
        request(url, params, new Callback1() {
            @Override
            public void onResponse(String data) {
                callback.onResponse(url, data);
            }

            @Override
            public void onFailure(Throwable tr) {
                callback.onFailure(url, tr);
            }
        });
    }

    public static void get(String url, Map<String, Object> params, Callback1 callback) {
        request(url, params, callback);
    }

    public static void get(String url, Callback1 callback) {
        request(url, Collections.<String, Object>emptyMap(), callback);
    }

    private static void request(String url, Map<String, Object> params, final Callback1 callback) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Null values are left out and others go in as String.valueOf, with Uri.Builder doing
            // the encoding; e.g. {gid=7, os=null} on "/config" gives "/config?gid=7".
            if (e.getValue() != null) builder.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        final String full = builder.build().toString();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An IOException from here, including a bad status, reaches onFailure; both
                    // outcomes are posted, so the callbacks run on the main thread.
                    final String body = fetch(full);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                        }
                    });
                } catch (final IOException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            int code = conn.getResponseCode();
            // Only 200 to 299 count as success; e.g. 404 fails with "HTTP 404 for" followed by the
            // full URL.
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads in 4 KB chunks until the end of the stream.
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Disconnects on success and failure alike.
            conn.disconnect();
        }
    }
}
