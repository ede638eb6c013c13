/*
 * Report records are JSON objects: create stores the type, put adds string fields in a chain, and
 * send queues a POST of the record on one shared background thread, so reports go out one at a
 * time in the order sent.
 */
package com.bravavik.android.base.util;

import com.bravavik.android.base.data.FoxBaseSdkDsmLogRspBean;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One log record of a type, built with put() and posted as JSON to the report URL off the main
 * thread. The JVM system property "fox.report.url" replaces the default URL.
 */
public class LogReporter {
    static final String REPORT_URL = "https://log.fox-sdk.example/report";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final JSONObject record = new JSONObject();

    private LogReporter(int type) {
        put("type", String.valueOf(type));
    }

    public static LogReporter create(int type) {
        return new LogReporter(type);
    }

    public LogReporter put(String key, String value) {
        try {
            // A repeated key overwrites the earlier value; a JSON error is dropped so the chain
            // goes on.
            record.put(key, value);
        } catch (Exception ignored) {
        }
        return this;
    }

    /** Sends the record; the server's answer is not read. */
    public void send(final FoxBaseSdkDsmLogRspBean rsp) {
        // The record is turned into text now, so puts made after send do not change the posted
        // body.
        final String body = record.toString();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The property is read for each post, so setting it affects only later sends.
                    HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("fox.report.url", REPORT_URL)).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    // getResponseCode makes the request complete; a failure or timeout is only
                    // printed, with no retry.
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
