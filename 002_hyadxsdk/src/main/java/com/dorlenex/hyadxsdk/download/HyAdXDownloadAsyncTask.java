/*
 * Downloads one URL into a folder under the app's internal files directory on AsyncTask's
 * background thread. Start, percentage and finish go to a caller-supplied callback on the main
 * thread. doInBackground prepares the folder, streams the body in 8 KB chunks and publishes a
 * percentage only when it changes. On any failure it reports to the error handler, deletes the
 * target file and returns null, and onPostExecute passes that null to onFinish.
 */
package com.dorlenex.hyadxsdk.download;

import android.os.AsyncTask;

import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;
import com.dorlenex.hyadxsdk.utils.HyAdXErrorHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into the app's files under dirName/fileName, with progress on the main thread.
 * onFinish gets the file, or null when the download failed.
 */
public class HyAdXDownloadAsyncTask extends AsyncTask<String, Integer, File> {

    /**
     * Each method runs on the main thread, through onPreExecute, onProgressUpdate and
     * onPostExecute.
     */
    public interface HyAdXDownloadCallback {
        void onPreExecute();

        void onProgressChanged(int percent);

        void onFinish(File file);
    }

    private final String fileName;
    private final String dirName;
    private final boolean replaceOld;
    private final HyAdXDownloadCallback callback;

    /** replaceOld: delete a file left under the same name before downloading. */
    public HyAdXDownloadAsyncTask(String fileName, String dirName, boolean replaceOld, HyAdXDownloadCallback callback) {
        this.fileName = fileName;
        this.dirName = dirName;
        this.replaceOld = replaceOld;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onPreExecute();
    }

    @Override
    protected File doInBackground(String... urls) {
        // Needs HyAdXSdk.init to have run first, since the files directory comes from its stored
        // context.
        File dir = new File(HyAdXSdk.getContext().getFilesDir(), dirName);
        File file = new File(dir, fileName);
        try {
            // An existing folder skips mkdirs, so only a folder that is both missing and
            // impossible to create fails here.
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("can't create " + dir);
            if (replaceOld && file.exists() && !file.delete()) throw new IOException("can't replace " + file);
            // Only the first argument of execute is used; any further URLs are ignored.
            HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status but 200 fails the download, including a 206 or a redirect that was not
            // followed.
            if (conn.getResponseCode() != 200) throw new IOException("HTTP " + conn.getResponseCode());
            // getContentLength is -1 when the server sends no length; the percentage then stays 0
            // for the whole download.
            long total = conn.getContentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    // The multiply is done in long so large files can't overflow. Example: total
                    // 1,000,000 and done 16,384 give 1,638,400 / 1,000,000 = 1 percent.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // With a known length this publishes at most 101 updates (0 to 100), however
                    // many chunks arrive.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        publishProgress(percent);
                    }
                }
            } finally {
                conn.disconnect();
            }
            return file;
        } catch (Exception e) {
            HyAdXErrorHandler.handler(e);
            // Deletes whatever is at the target path, partial or not; a false result from delete
            // is ignored.
            file.delete();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onProgressChanged(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        callback.onFinish(file);
    }
}
