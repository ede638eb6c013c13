/*
 * Notification and report helpers for app downloads. showNotification and cancelNotification
 * address one notification per download id through id.hashCode(). reportStatus posts a status
 * record through LogReporter. getFile and getDirectoryPath place files under the app's files
 * directory using FoxSDK's context, so FoxSDK.init must run before those two.
 */
package com.bravavik.android.base.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.bravavik.android.view.base.FoxSDK;
import com.dorlenex.hyadxopensdk.fileprovider.HyAdXOpenFileProvider;

import java.io.File;

public class DownloadUtils {
    private static final String CHANNEL = "fox_download";
    /** The log type of download status records sent by reportStatus. */
    static final int STATUS_LOG_TYPE = 0;

    /**
     * Shows (or updates) notification id, for order tmId: the progress while below 100; tapping it
     * installs the file when one is given, else opens the installed package.
     */
    public static void showNotification(Context context, String id, String title, String content, String pkg,
                                        int progress, File file, String tmId, int icon) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every call from O on; re-creating a channel with an
            // existing id adds no second channel, and low importance keeps progress updates
            // silent.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // setOnlyAlertOnce keeps repeated updates of the same notification from alerting again.
        builder.setSmallIcon(icon).setContentTitle(title).setContentText(content).setOnlyAlertOnce(true);
        builder.getExtras().putString("tmId", tmId);
        // E.g. progress 40 shows a 40-of-100 bar; 100 or more shows no bar, only title and text.
        if (progress < 100) builder.setProgress(100, progress, false);
        Intent tap = null;
        // A file wins over pkg; if its URI cannot be built, tap stays null and the notification
        // gets no tap action.
        if (file != null) {
            try {
                tap = new Intent(Intent.ACTION_VIEW).setDataAndType(HyAdXOpenFileProvider.getUriForFile(context,
                        context.getPackageName() + ".HyAdXOpenFileProvider", file), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (java.io.IOException ignored) {
            }
        } else if (!isEmpty(pkg)) {
            tap = context.getPackageManager().getLaunchIntentForPackage(pkg);
        }
        if (tap != null) {
            // The request code and the notification id are both id.hashCode(), so a later call for
            // the same id replaces both the notification and its pending intent.
            builder.setContentIntent(PendingIntent.getActivity(context, id.hashCode(), tap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).setAutoCancel(true);
        }
        nm.notify(id.hashCode(), builder.build());
    }

    public static void cancelNotification(Context context, String id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id.hashCode());
    }

    /** Reports a download status (2 started, 3 downloaded, 4 install started, 5 installed) for the slot. */
    public static void reportStatus(int status, String slotId) {
        // send returns at once; the post itself runs on LogReporter's background thread.
        LogReporter.create(STATUS_LOG_TYPE).put("status", String.valueOf(status)).put("slot_id", slotId).send(null);
    }

    public static File getFile(String dir, String name) {
        return new File(getDirectoryPath(dir), name);
    }

    /** The directory dir under the app's files, created when missing. */
    public static String getDirectoryPath(String dir) {
        File path = new File(FoxSDK.getContext().getFilesDir(), dir);
        path.mkdirs();
        return path.getAbsolutePath();
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
