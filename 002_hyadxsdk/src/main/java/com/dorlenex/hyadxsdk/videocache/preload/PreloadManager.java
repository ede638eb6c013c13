/*
 * Downloads video URLs on one background thread into a hyadx_video folder under the app cache,
 * naming each file by the hex MD5 of its URL, so getPlayUrl can return a file URI once a copy is
 * complete. A download writes to a .part file and renames it to the .video name only after the
 * whole body has been written; on any failure the .part file is deleted. getInstance returns one
 * shared manager per cache directory.
 */
package com.dorlenex.hyadxsdk.videocache.preload;

import android.content.Context;

import com.dorlenex.hyadxsdk.utils.HyAdXErrorHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches ad videos into the app's cache in the background, one at a time in the order added, so
 * the player can play the local copy once it is complete.
 */
public class PreloadManager {
    /**
     * Shared manager, read and replaced only inside the synchronized getInstance.
     */
    private static PreloadManager instance;
    private final File dir;
    /**
     * A single thread runs downloads one at a time, in the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private PreloadManager(Context context) {
        dir = new File(context.getApplicationContext().getCacheDir(), "hyadx_video");
    }

    public static synchronized PreloadManager getInstance(Context context) {
        // Builds a new manager when none exists yet or the context's cache directory differs from
        // the one the current manager writes under.
        if (instance == null || !instance.dir.getParentFile().equals(context.getApplicationContext().getCacheDir())) {
            instance = new PreloadManager(context);
        }
        return instance;
    }

    /** position is the ad's place in the feed; tasks run in the order they are added. */
    public void addPreloadTask(final String url, int position) {
        // A URL that already has a complete copy is not queued again.
        if (getCacheFile(url).exists()) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File done = getCacheFile(url);
                // Checked again on the worker because the same URL may have been queued twice
                // before the first download finished; the second task then does nothing.
                if (done.exists()) return;
                File part = new File(dir, done.getName() + ".part");
                try {
                    // The folder is created on first use, on the worker thread.
                    if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("can't create " + dir);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    // Only status 200 is accepted; a 404 or 206, for example, throws, and the
                    // catch below deletes the .part file.
                    if (conn.getResponseCode() != 200) throw new IOException("HTTP " + conn.getResponseCode());
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                    } finally {
                        // Disconnects whether the copy finished or threw.
                        conn.disconnect();
                    }
                    // The rename is what makes the file visible to getCacheFile, so a half-written
                    // body is not returned by getPlayUrl.
                    if (!part.renameTo(done)) throw new IOException("can't keep " + done);
                } catch (Exception e) {
                    // Removes any partial file so a later add starts from nothing.
                    part.delete();
                    HyAdXErrorHandler.handler(e);
                }
            }
        });
    }

    /** The cached file's URI once complete, else the URL itself. */
    public String getPlayUrl(String url) {
        File file = getCacheFile(url);
        // Falls back to the remote URL while the download is pending or after it has failed.
        return file.exists() ? android.net.Uri.fromFile(file).toString() : url;
    }

    File getCacheFile(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 reads the digest as unsigned, and %032x pads with leading
            // zeros, so every name is 32 hex digits plus .video.
            return new File(dir, String.format("%032x", new BigInteger(1, md5)) + ".video");
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so this is reached only if the
            // digest itself fails.
            throw new IllegalStateException(e);
        }
    }
}
