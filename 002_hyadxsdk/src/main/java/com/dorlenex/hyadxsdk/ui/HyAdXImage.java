/*
 * Fetches one image per call on a shared two-thread pool, decodes it with BitmapFactory and posts
 * the bitmap to the ImageView on the main looper. A null or empty URL returns before any work.
 * Undecodable data and network errors leave the view unchanged, with errors sent to the error
 * handler. The context argument is not used.
 */
package com.dorlenex.hyadxsdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dorlenex.hyadxsdk.utils.HyAdXErrorHandler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image URL off the main thread and sets the bitmap on the view on the main thread.
 */
public class HyAdXImage {
    /**
     * At most two images download at once; further calls wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void setImageURL(Context context, final String url, final ImageView imageView) {
        if (url == null || url.isEmpty()) return;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    InputStream in = conn.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    conn.disconnect();
                    // decodeStream returns null for data it can't decode, and then nothing is
                    // posted.
                    if (bitmap == null) return;
                    // There is no check that the view still wants this URL: if one view gets two
                    // URLs, whichever download finishes last sets the image.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    HyAdXErrorHandler.handler(e);
                }
            }
        });
    }
}
