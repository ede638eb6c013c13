/*
 * Shows a dialog that downloads an APK from the URL in a NewDownloadBean argument, reports each
 * step, and then leads the user to install or open the app. Three entry points check in the same
 * order: loadArguments (from onCreateView), onResume and the action button. If the bean's package
 * is installed the dialog goes to the open state; else if a finished file named hash(url)+"tm.apk"
 * exists it goes to the install state; else startDownload runs. startDownload builds an OkDownload
 * task that writes hash(url)+".apk" into the "tm" directory, and downloadListener turns its
 * callbacks into view states, status reports and notifications. All view changes go through
 * updateViewForState, which records the state read by the action button; most methods run their
 * own body only when PatchProxy.proxy reports the call as not supported.
 */
package com.bravavik.android.view.download;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.bravavik.android.R;
import com.bravavik.android.base.util.FoxBaseDownloadBar;
import com.bravavik.android.base.util.FoxBaseUtils;
import com.bravavik.android.base.util.AppUtils;
import com.bravavik.android.base.util.DownloadUtils;
import com.bravavik.android.base.util.TaskManager;
import com.bravavik.android.base.util.HashUtils;
import com.bravavik.android.base.util.FileHelper;
import com.bravavik.android.base.util.LogReporter;
import com.bravavik.android.base.util.ToastUtils;
import com.bravavik.android.view.base.FoxSDK;
import com.bravavik.android.view.imageloader.FoxImageView;
import com.bravavik.android.view.video.bean.NewDownloadBean;
import com.bravavik.android.view.video.utils.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

/**
 * Expected lifecycle: newInstance builds it with the bean bundle, showAllowingStateLoss adds it,
 * onCreate sets the style, onCreateView binds views and calls loadArguments, onViewCreated logs
 * the show, and onResume re-checks install and download status each time the host comes back to
 * the foreground.
 */
public class DownloadDialogFragment extends DialogFragment {
    /**
     * Static hook passed to every PatchProxy.proxy call in this class; the same pattern repeats in
     * each anonymous inner class with its own field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Replaced on each startDownload call; onResume reads it to avoid starting a second download
     * while this one is pending or running.
     */
    public DownloadTask downloadTask;
    /**
     * Read from the "data" argument in loadArguments; when it is null, downloading, reporting and
     * notifications are all skipped, and views fall back to fixed texts.
     */
    private NewDownloadBean downloadBean;
    private TextView titleView;
    private FoxImageView iconView;
    private TextView nameView;
    private TextView descView;
    private TextView actionButton;
    private FoxBaseDownloadBar progressBar;
    /**
     * Copied from downloadBean.getUrl(); its hash names both the partial file (hash + ".apk") and
     * the finished file (hash + "tm.apk"), so every file lookup depends on it being set first.
     */
    private String url;
    private RelativeLayout closeLayout;
    /**
     * Last state drawn by updateViewForState (1 to 5, 0 before any update); the action button uses
     * the value 5 to reset the progress bar before retrying.
     */
    private int state = 0;
    /**
     * Receives task callbacks for the task built in startDownload; the task is set to call back on
     * the UI thread, so view updates here run in order.
     */
    private DownloadListener1 downloadListener = new DownloadListener1() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
            // Listener methods only act when PatchProxy does not take the call; ids like this one
            // only tell the proxied methods apart.
            if (!PatchProxy.proxy(new Object[]{task, model}, this, changeQuickRedirect, false, 2169, new Class[]{DownloadTask.class, Listener1Assist.Listener1Model.class}, Void.TYPE).isSupported) {
                try {
                    // Callbacks can arrive after the dialog is dismissed, so UI work is done only
                    // while the dialog exists and is showing.
                    if (DownloadDialogFragment.this.getDialog() != null) {
                        if (DownloadDialogFragment.this.getDialog().isShowing()) {
                            DownloadDialogFragment.this.reportLog("AppId.66.101.1", 0);
                            // Passing "0" makes state 1 show the progress bar at zero; an empty
                            // string would leave the bar hidden.
                            DownloadDialogFragment.this.updateViewForState(1, "0");
                            if (DownloadDialogFragment.this.downloadBean != null) {
                                // styleControl 1 also adds a toast at start; any non-zero value
                                // enables the status-bar notifications used elsewhere.
                                if (DownloadDialogFragment.this.downloadBean.getStyleControl() == 1) {
                                    ToastUtils.show("开始下载");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
            if (!PatchProxy.proxy(new Object[]{task, new Long(currentOffset), new Long(totalLength)}, this, changeQuickRedirect, false, 2170, new Class[]{DownloadTask.class, Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                try {
                    if (DownloadDialogFragment.this.getDialog() != null) {
                        // The totalLength > 0 check avoids dividing by zero when the server gives
                        // no content length; such progress events are then simply not shown.
                        if (DownloadDialogFragment.this.getDialog().isShowing() && totalLength > 0) {
                            // Rounded whole percent for the bar; for example 512 of 2048 bytes
                            // gives 25.0, formatted as "25", which state 1 parses back with
                            // Integer.valueOf.
                            String formatProgress = String.format("%.0f", Float.valueOf(currentOffset * 100.0F / totalLength));
                            DownloadDialogFragment.this.updateViewForState(1, formatProgress);
                            if (DownloadDialogFragment.this.downloadBean != null) {
                                if (DownloadDialogFragment.this.downloadBean.getStyleControl() != 0) {
                                    // Notification id "1" is the progress channel, cancelled again
                                    // in taskEnd; the id "0" is used for the install and open
                                    // prompts.
                                    DownloadUtils.showNotification(FoxSDK.getContext(), "1",
                                            !DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getApplicationName()) ? DownloadDialogFragment.this.downloadBean.getApplicationName() : "正在下载",
                                            ".",
                                            !DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getPackageName()) ? DownloadDialogFragment.this.downloadBean.getPackageName() : "",
                                            (int) (currentOffset * 100L / totalLength), null,
                                            !DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getTmId()) ? DownloadDialogFragment.this.downloadBean.getTmId() : "",
                                            R.drawable.fox_notification_download);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause endCause, @Nullable Exception exc, @NonNull Listener1Assist.Listener1Model model) {
            // Handles every end cause, but only ERROR and COMPLETED change state; other causes
            // only cancel the task and clear the progress notification.
            if (!PatchProxy.proxy(new Object[]{task, endCause, exc, model}, this, changeQuickRedirect, false, 2171, new Class[]{DownloadTask.class, EndCause.class, Exception.class, Listener1Assist.Listener1Model.class}, Void.TYPE).isSupported) {
                try {
                    // Cancels the ended task, then removes the progress notification whatever the
                    // cause.
                    if (task != null) {
                        task.cancel();
                    }
                    DownloadUtils.cancelNotification(FoxSDK.getContext(), "1");
                    if (endCause != null) {
                        // Matching is on the enum name, so only the exact ERROR cause takes this
                        // branch.
                        if (endCause.name().contains(EndCause.ERROR.name())) {
                            // Failure path: report, cancel, switch to state 5 (retry button) and
                            // delete the partial hash(url)+".apk" file so the next attempt writes
                            // a new file.
                            DownloadDialogFragment.this.reportLog("AppId.66.101.7", 0);
                            if (DownloadDialogFragment.this.downloadTask != null) {
                                DownloadDialogFragment.this.downloadTask.cancel();
                            }
                            DownloadDialogFragment.this.updateViewForState(5, "");
                            File apkFile = DownloadUtils.getFile("tm", HashUtils.hash(DownloadDialogFragment.this.url) + ".apk");
                            if (apkFile != null && apkFile.exists()) {
                                FileHelper.delete(apkFile);
                            }
                        } else if (endCause.name().contains(EndCause.COMPLETED.name())) {
                            // Success path: status 3 marks download done, then state 2 is drawn
                            // before the file is renamed and handed to the installer.
                            DownloadDialogFragment.this.reportLog("AppId.66.101.2", 0);
                            // The slot id is sent with each status report; an empty string is used
                            // when there is no bean.
                            DownloadUtils.reportStatus(3, DownloadDialogFragment.this.downloadBean != null ? DownloadDialogFragment.this.downloadBean.getSlotId() : "");
                            DownloadDialogFragment.this.updateViewForState(2, "");
                            // Looks up the file just written under the name the task was built
                            // with in startDownload.
                            File apkFile = DownloadUtils.getFile("tm", HashUtils.hash(DownloadDialogFragment.this.url) + ".apk");
                            if (apkFile != null && apkFile.exists()) {
                                // Rename the finished download to the "tm.apk" name checked by installLocalApk
                                if (FileHelper.rename(apkFile, HashUtils.hash(DownloadDialogFragment.this.url) + "tm.apk")) {
                                    // Re-resolves the file under its new name, since the old File
                                    // object still points at the previous path.
                                    File renamedFile = DownloadUtils.getFile("tm", HashUtils.hash(DownloadDialogFragment.this.url) + "tm.apk");
                                    if (renamedFile != null && renamedFile.exists()) {
                                        DownloadDialogFragment.this.updateViewForState(3, "");
                                        // Starts the system installer, then reports status 4
                                        // (install launched) and shows the install notification
                                        // with the file attached.
                                        AppUtils.installApk(FoxBaseUtils.getApp(), renamedFile);
                                        DownloadUtils.reportStatus(4, DownloadDialogFragment.this.downloadBean != null ? DownloadDialogFragment.this.downloadBean.getSlotId() : "");
                                        if (DownloadDialogFragment.this.downloadBean != null && DownloadDialogFragment.this.downloadBean.getStyleControl() != 0) {
                                            DownloadUtils.showNotification(FoxSDK.getContext(), "0",
                                                    !DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getApplicationName()) ? DownloadDialogFragment.this.downloadBean.getApplicationName() : "立即安装",
                                                    "仅差一步:安装即可领取奖励",
                                                    !DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getPackageName()) ? DownloadDialogFragment.this.downloadBean.getPackageName() : "",
                                                    100, renamedFile,
                                                    !DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getTmId()) ? DownloadDialogFragment.this.downloadBean.getTmId() : "",
                                                    R.drawable.fox_notification_install);
                                        }
                                    }
                                } else {
                                    // Rename failed: the install runs from the original
                                    // hash(url)+".apk" file. installLocalApk only looks for the
                                    // "tm.apk" name, so a later resume will not detect this file.
                                    DownloadDialogFragment.this.updateViewForState(3, "");
                                    AppUtils.installApk(FoxBaseUtils.getApp(), apkFile);
                                    DownloadUtils.reportStatus(4, DownloadDialogFragment.this.downloadBean != null ? DownloadDialogFragment.this.downloadBean.getSlotId() : "");
                                    if (DownloadDialogFragment.this.downloadBean != null && DownloadDialogFragment.this.downloadBean.getStyleControl() != 0) {
                                        DownloadUtils.showNotification(FoxSDK.getContext(), "0",
                                                !DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getApplicationName()) ? DownloadDialogFragment.this.downloadBean.getApplicationName() : "立即安装",
                                                "仅差一步:安装即可领取奖励",
                                                !DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getPackageName()) ? DownloadDialogFragment.this.downloadBean.getPackageName() : "",
                                                100, apkFile,
                                                !DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getTmId()) ? DownloadDialogFragment.this.downloadBean.getTmId() : "",
                                                R.drawable.fox_notification_install);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Connection and retry events need no UI change; progress and end callbacks cover the
        // visible states.
        @Override
        public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
        }

        @Override
        public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
        }
    };

    /**
     * Shows the dialog through a plain add transaction with commitAllowingStateLoss, so it can be
     * shown after the host has saved its state; any failure is printed and the dialog is not
     * shown.
     */
    public void showAllowingStateLoss(FragmentManager fragmentManager, String tag) {
        if (!PatchProxy.proxy(new Object[]{fragmentManager, tag}, this, changeQuickRedirect, false, 2162, new Class[]{FragmentManager.class, String.class}, Void.TYPE).isSupported) {
            try {
                FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
                beginTransaction.add(this, tag);
                beginTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only forwards to the base class; no cleanup of the running task happens on dismiss, so a
     * download keeps going after the dialog closes.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (!PatchProxy.proxy(new Object[]{dialogInterface}, this, changeQuickRedirect, false, 2161, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
            super.onDismiss(dialogInterface);
        }
    }

    /**
     * The bundle must hold a serializable NewDownloadBean under "data", because loadArguments
     * reads that key.
     */
    public static DownloadDialogFragment newInstance(Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle}, null, changeQuickRedirect, true, 2156, new Class[]{Bundle.class}, DownloadDialogFragment.class);
        if (result.isSupported) {
            return (DownloadDialogFragment) result.result;
        }
        DownloadDialogFragment downloadDialogFragment = new DownloadDialogFragment();
        downloadDialogFragment.setArguments(bundle);
        return downloadDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        if (!PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 2157, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            super.onCreate(bundle);
            // No title bar plus the dialog style from resources; this must run before the dialog
            // is created, which is why it sits in onCreate.
            setStyle(STYLE_NO_TITLE, R.style.FoxDialogFragmentStyle);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, bundle}, this, changeQuickRedirect, false, 2158, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Inflates without attaching to the parent; DialogFragment adds the returned view to its
        // dialog itself.
        View inflate = layoutInflater.inflate(getLayoutId(), viewGroup, false);
        this.titleView = inflate.findViewById(R.id.tvAppTitle);
        this.closeLayout = inflate.findViewById(R.id.reDownloadClose);
        this.iconView = inflate.findViewById(R.id.ivAppIcon);
        this.nameView = inflate.findViewById(R.id.tvAppName);
        this.descView = inflate.findViewById(R.id.tvAppDesc);
        this.actionButton = inflate.findViewById(R.id.tvAppDownloadBar);
        this.progressBar = inflate.findViewById(R.id.foxDownloadBar);
        // The action button repeats the entry check with execute true, so one tap launches the
        // installed app, starts the installer for a finished file, or restarts the download.
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2172, new Class[]{View.class}, Void.TYPE).isSupported) {
                    try {
                        // After a failure (state 5) the bar is cleared, so a retry does not
                        // continue from the old percentage.
                        if (DownloadDialogFragment.this.state == 5 && DownloadDialogFragment.this.progressBar != null) {
                            DownloadDialogFragment.this.progressBar.resetProgress();
                        }
                        if (DownloadDialogFragment.this.openInstalledApp(true)) {
                            DownloadDialogFragment.this.updateViewForState(4, "");
                        } else if (DownloadDialogFragment.this.installLocalApk(true)) {
                            DownloadDialogFragment.this.updateViewForState(3, "");
                        } else {
                            DownloadDialogFragment.this.startDownload();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Close is ignored while the fragment is hidden; otherwise the close is logged as a user
        // action (operateType 1) and the dialog is dismissed even after state loss.
        this.closeLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 2173, new Class[]{View.class}, Void.TYPE).isSupported && !DownloadDialogFragment.this.isHidden()) {
                    DownloadDialogFragment.this.reportLog("AppId.66.101.3", 1);
                    DownloadDialogFragment.this.dismissAllowingStateLoss();
                }
            }
        });
        // Runs after all view fields are bound, because the state updates it triggers write to
        // those views.
        loadArguments();
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        if (!PatchProxy.proxy(new Object[]{view, bundle}, this, changeQuickRedirect, false, 2159, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            super.onViewCreated(view, bundle);
            // Logs the first show of the dialog, once per view creation, before onResume re-checks
            // state.
            reportLog("AppId.66.101.0", 0);
        }
    }

    @Override
    public void onResume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2160, new Class[0], Void.TYPE).isSupported) {
            try {
                // Status 5 reports that the promoted package is present on the device; it is sent
                // on every resume while the app stays installed.
                if (this.downloadBean != null && !DownloadUtils.isEmpty(this.downloadBean.getPackageName()) && AppUtils.isAppInstalled(FoxBaseUtils.getApp(), this.downloadBean.getPackageName())) {
                    DownloadUtils.reportStatus(5, this.downloadBean != null ? this.downloadBean.getSlotId() : "");
                }
                // Same order as the action button, but with execute false: states and
                // notifications update without opening the app or launching the installer.
                if (openInstalledApp(false)) {
                    updateViewForState(4, "");
                } else if (installLocalApk(false)) {
                    updateViewForState(3, "");
                } else if (this.downloadTask == null || !StatusUtil.isSameTaskPendingOrRunning(this.downloadTask)) {
                    startDownload();
                    if (this.progressBar != null) {
                        this.progressBar.resetProgress();
                    }
                }
                // Without a dialog or window, the method returns before the hook and before
                // super.onResume.
                Dialog dialog = getDialog();
                if (dialog == null) {
                    return;
                }
                Window window = dialog.getWindow();
                if (window == null) {
                    return;
                }
                // Called on every resume that reaches this point, after the state checks, so
                // subclasses can change window size or position.
                onDialogWindow(dialog, window);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onResume();
        }
    }

    // Hook for adjusting the dialog window; does nothing by default.
    public void onDialogWindow(Dialog dialog, Window window) {
    }

    /**
     * Sends log event 157 with the bean's slot, order id and URL plus the given dsm step; callers
     * pass operateType 1 for user-driven actions (tap to install, tap to open, close) and 0 for
     * automatic checks. Nothing is sent without a bean.
     */
    private void reportLog(String dsm, int operateType) {
        if (!PatchProxy.proxy(new Object[]{dsm, new Integer(operateType)}, this, changeQuickRedirect, false, 2163, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported && this.downloadBean != null) {
            LogReporter.create(157).put("slot_id", "" + this.downloadBean.getSlotId()).put("order_id", "" + this.downloadBean.getTmId()).put("promote_url", "" + this.downloadBean.getUrl()).put("dsm", "" + dsm).put("apk_down_scenes", "3").put("operateType", "" + operateType).send(null);
        }
    }

    /**
     * Returns true when a finished "tm.apk" file for the current URL exists; with execute true it
     * also starts the installer and reports status 4. It needs url to be set, so a call before
     * loadArguments or startDownload returns false.
     */
    private boolean installLocalApk(boolean execute) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(execute ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2164, new Class[]{Boolean.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            if (FoxSDK.getContext() != null) {
                if (!DownloadUtils.isEmpty(this.url)) {
                    // Only the renamed name counts as finished; a partial hash(url)+".apk" file
                    // from a running or failed task is ignored here.
                    File apkFile = DownloadUtils.getFile("tm", HashUtils.hash(this.url) + "tm.apk");
                    if (apkFile != null && apkFile.exists()) {
                        // The install notification is refreshed on each check while styleControl
                        // is non-zero, even when execute is false.
                        if (this.downloadBean != null && this.downloadBean.getStyleControl() != 0) {
                            DownloadUtils.showNotification(FoxSDK.getContext(), "0",
                                    !StringUtils.isEmpty(this.downloadBean.getApplicationName()) ? this.downloadBean.getApplicationName() : "立即安装",
                                    "仅差一步,安装即可领取奖励",
                                    !StringUtils.isEmpty(this.downloadBean.getPackageName()) ? this.downloadBean.getPackageName() : "",
                                    100, apkFile,
                                    !StringUtils.isEmpty(this.downloadBean.getTmId()) ? this.downloadBean.getTmId() : "",
                                    R.drawable.fox_notification_install);
                        }
                        if (execute) {
                            AppUtils.installApk(FoxSDK.getContext(), apkFile);
                            DownloadUtils.reportStatus(4, this.downloadBean != null ? this.downloadBean.getSlotId() : "");
                            reportLog("AppId.66.101.4", 1);
                        } else {
                            reportLog("AppId.66.101.4", 0);
                        }
                        // True means the file exists, whether or not the installer was started;
                        // callers then draw state 3.
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also the result when the context or URL is missing, or an exception was printed.
        return false;
    }

    private int getLayoutId() {
        return R.layout.fox_dialog_download;
    }

    /**
     * Reads the bean from the arguments, then with execute true runs the entry check: an installed
     * app is opened, a finished file goes to the installer, otherwise the download starts. A
     * missing bean or empty URL leaves the dialog idle.
     */
    private void loadArguments() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2165, new Class[0], Void.TYPE).isSupported) {
            try {
                // getArguments() is null when the fragment was not built through newInstance; the
                // resulting exception is caught and the dialog stays idle.
                this.downloadBean = (NewDownloadBean) getArguments().getSerializable("data");
                if (this.downloadBean != null && !DownloadUtils.isEmpty(this.downloadBean.getUrl())) {
                    this.url = this.downloadBean.getUrl();
                    // The states drawn here may be dropped, because updateViewForState does
                    // nothing until the dialog is showing; onResume runs the same check again
                    // afterwards.
                    if (openInstalledApp(true)) {
                        updateViewForState(4, "");
                    } else if (installLocalApk(true)) {
                        updateViewForState(3, "");
                    } else {
                        startDownload();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports status 2 and, unless a finished file already exists, builds and enqueues a task for
     * the bean's URL. Each call builds a new DownloadTask object for the same URL and file.
     */
    private void startDownload() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2166, new Class[0], Void.TYPE).isSupported) {
            try {
                if (this.downloadBean != null) {
                    if (!DownloadUtils.isEmpty(this.downloadBean.getUrl())) {
                        DownloadUtils.reportStatus(2, this.downloadBean != null ? this.downloadBean.getSlotId() : "");
                        this.url = this.downloadBean.getUrl();
                        if (!DownloadUtils.isEmpty(this.url)) {
                            // A finished file found here skips the download: the installer is
                            // launched and state 3 is drawn. State 3 ignores the progress string,
                            // so "0%" has no effect on the bar.
                            if (installLocalApk(true)) {
                                updateViewForState(3, "0%");
                                return;
                            }
                            // Targets the "tm" directory with file name hash(url)+".apk".
                            // Pass-if-completed is off, so an existing complete file is downloaded
                            // again rather than reported as done; the task uses three connections
                            // and calls back on the UI thread.
                            this.downloadTask = new DownloadTask.Builder(this.url, DownloadUtils.getDirectoryPath("tm"), HashUtils.hash(this.url) + ".apk").setMinIntervalMillisCallbackProcess(30).setPassIfAlreadyCompleted(false).setAutoCallbackToUIThread(true).setConnectionCount(3).setMinIntervalMillisCallbackProcess(300).build();
                            // Tags the task with the URL hash under key 1.
                            this.downloadTask.addTag(1, HashUtils.hash(this.url));
                            // Lets TaskManager drop this task's listeners once it ends, so the
                            // listener is not called for a later task with the same id.
                            TaskManager.getInstance().addAutoRemoveListenersWhenTaskEnd(this.downloadTask.getId());
                            // A task is enqueued only if OkDownload does not see the same task
                            // running; if it is running, the listener is only attached so this
                            // dialog receives its progress, and a toast says a download is under
                            // way.
                            if (StatusUtil.getStatus(this.downloadTask) != StatusUtil.Status.RUNNING) {
                                TaskManager.getInstance().attachListener(this.downloadTask, this.downloadListener);
                                TaskManager.getInstance().enqueueTaskWithUnifiedListener(this.downloadTask, this.downloadListener);
                            } else {
                                TaskManager.getInstance().attachListener(this.downloadTask, this.downloadListener);
                                ToastUtils.show("下载中...");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the bean's package is installed; with execute true it also logs a user
     * action and launches the app. With no bean or an empty package name it returns false, so the
     * other checks run.
     */
    private boolean openInstalledApp(boolean execute) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(execute ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2167, new Class[]{Boolean.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            if (FoxSDK.getContext() != null && this.downloadBean != null && !DownloadUtils.isEmpty(this.downloadBean.getPackageName()) && AppUtils.isAppInstalled(FoxSDK.getContext(), this.downloadBean.getPackageName())) {
                // The open notification carries no file and shows at 100 percent; it appears only
                // when styleControl is non-zero.
                if (this.downloadBean != null && this.downloadBean.getStyleControl() != 0 && !DownloadUtils.isEmpty(this.downloadBean.getPackageName())) {
                    DownloadUtils.showNotification(FoxSDK.getContext(), "0",
                            !StringUtils.isEmpty(this.downloadBean.getApplicationName()) ? this.downloadBean.getApplicationName() : "打开应用领奖",
                            "应用已安装完毕,快打开领奖吧!",
                            !StringUtils.isEmpty(this.downloadBean.getPackageName()) ? this.downloadBean.getPackageName() : "",
                            100, null,
                            !StringUtils.isEmpty(this.downloadBean.getTmId()) ? this.downloadBean.getTmId() : "",
                            R.drawable.fox_notification_open);
                }
                // With execute false the check only logs operateType 0 and leaves launching to a
                // later tap.
                if (execute) {
                    reportLog("AppId.66.101.5", 1);
                    AppUtils.openApp(FoxSDK.getContext(), this.downloadBean.getPackageName());
                } else {
                    reportLog("AppId.66.101.5", 0);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Updates the dialog on the UI thread: 1 downloading, 2 downloaded, 3 ready to install, 4 installed, 5 failed.
    private void updateViewForState(final int type, final String progress) {
        // The update is skipped when there is no activity or dialog, or the dialog is not showing;
        // the state field then keeps its previous value.
        if (!PatchProxy.proxy(new Object[]{new Integer(type), progress}, this, changeQuickRedirect, false, 2168, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            try {
                if (getActivity() != null && getDialog() != null) {
                    if (getDialog().isShowing()) {
                        // Work is posted to the activity's UI thread; when called on that thread,
                        // as with the listener's UI-thread callbacks, it runs at once.
                        getActivity().runOnUiThread(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2174, new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                // Each state draws all texts again from the bean, falling back to
                                // fixed strings when a bean field is empty; only the bar, button
                                // and progress handling differ between states.
                                switch (type) {
                                    case 1: {
                                        DownloadDialogFragment.this.state = 1;
                                        if (DownloadDialogFragment.this.titleView != null) {
                                            if (DownloadDialogFragment.this.downloadBean != null) {
                                                if (!DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getTitle())) {
                                                    DownloadDialogFragment.this.titleView.setText(DownloadDialogFragment.this.downloadBean.getTitle());
                                                } else {
                                                    DownloadDialogFragment.this.titleView.setText("安装并打开即可获得奖励");
                                                }
                                            } else {
                                                DownloadDialogFragment.this.titleView.setText("务必使用本下载包安装,快速领取奖励！");
                                            }
                                        }
                                        // Icon URIs not starting with "http" get "http:" prefixed,
                                        // so a scheme-relative URI gains a scheme; "https" values
                                        // pass through unchanged.
                                        if (DownloadDialogFragment.this.iconView != null && DownloadDialogFragment.this.downloadBean != null
                                                && !StringUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getAppIconUri())) {
                                            DownloadDialogFragment.this.iconView.setBackgroundDrawable(null);
                                            if (!DownloadDialogFragment.this.downloadBean.getAppIconUri().startsWith("http")) {
                                                DownloadDialogFragment.this.iconView.loadImage("http:" + DownloadDialogFragment.this.downloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                            } else {
                                                DownloadDialogFragment.this.iconView.loadImage(DownloadDialogFragment.this.downloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                            }
                                        }
                                        if (DownloadDialogFragment.this.nameView != null) {
                                            if (DownloadDialogFragment.this.downloadBean != null && !DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getApplicationName())) {
                                                DownloadDialogFragment.this.nameView.setText(DownloadDialogFragment.this.downloadBean.getApplicationName());
                                            } else {
                                                DownloadDialogFragment.this.nameView.setText("奖励即将到账");
                                            }
                                        }
                                        if (DownloadDialogFragment.this.descView != null) {
                                            if (DownloadDialogFragment.this.downloadBean != null) {
                                                if (!DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getDesc())) {
                                                    DownloadDialogFragment.this.descView.setText(DownloadDialogFragment.this.downloadBean.getDesc());
                                                } else {
                                                    DownloadDialogFragment.this.descView.setText("请务必使用下载的安装包安装应用");
                                                }
                                            } else {
                                                DownloadDialogFragment.this.descView.setText("下载中");
                                            }
                                        }
                                        // While downloading, the button is hidden and only the bar
                                        // shows.
                                        if (DownloadDialogFragment.this.actionButton != null) {
                                            DownloadDialogFragment.this.actionButton.setVisibility(View.GONE);
                                        }
                                        // progress must be a whole-number string here:
                                        // Integer.valueOf throws on a value like "25.5" or "0%".
                                        // An empty string leaves the bar unchanged.
                                        if (DownloadDialogFragment.this.progressBar != null && !StringUtils.isEmpty(progress)) {
                                            DownloadDialogFragment.this.progressBar.setVisibility(View.VISIBLE);
                                            DownloadDialogFragment.this.progressBar.setProgress(Integer.valueOf(progress).intValue());
                                        }
                                        break;
                                    }
                                    case 2: {
                                        DownloadDialogFragment.this.state = 2;
                                        if (DownloadDialogFragment.this.titleView != null) {
                                            if (DownloadDialogFragment.this.downloadBean != null) {
                                                if (!DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getTitle())) {
                                                    DownloadDialogFragment.this.titleView.setText(DownloadDialogFragment.this.downloadBean.getTitle());
                                                } else {
                                                    DownloadDialogFragment.this.titleView.setText("安装并打开即可获得奖励");
                                                }
                                            } else {
                                                DownloadDialogFragment.this.titleView.setText("务必使用本下载包安装,快速领取奖励!");
                                            }
                                        }
                                        if (DownloadDialogFragment.this.iconView != null && DownloadDialogFragment.this.downloadBean != null
                                                && !StringUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getAppIconUri())) {
                                            DownloadDialogFragment.this.iconView.setBackgroundDrawable(null);
                                            if (!DownloadDialogFragment.this.downloadBean.getAppIconUri().startsWith("http")) {
                                                DownloadDialogFragment.this.iconView.loadImage("http:" + DownloadDialogFragment.this.downloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                            } else {
                                                DownloadDialogFragment.this.iconView.loadImage(DownloadDialogFragment.this.downloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                            }
                                        }
                                        if (DownloadDialogFragment.this.nameView != null) {
                                            if (DownloadDialogFragment.this.downloadBean != null && !DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getApplicationName())) {
                                                DownloadDialogFragment.this.nameView.setText(DownloadDialogFragment.this.downloadBean.getApplicationName());
                                            } else {
                                                DownloadDialogFragment.this.nameView.setText("奖励即将到账");
                                            }
                                        }
                                        if (DownloadDialogFragment.this.descView != null) {
                                            if (DownloadDialogFragment.this.downloadBean != null) {
                                                if (!DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getDesc())) {
                                                    DownloadDialogFragment.this.descView.setText(DownloadDialogFragment.this.downloadBean.getDesc());
                                                } else {
                                                    DownloadDialogFragment.this.descView.setText("请务必使用下载的安装包安装应用");
                                                }
                                            } else {
                                                DownloadDialogFragment.this.descView.setText("请务必使用下载的安装包安装应用");
                                            }
                                        }
                                        if (DownloadDialogFragment.this.actionButton != null) {
                                            DownloadDialogFragment.this.actionButton.setVisibility(View.GONE);
                                        }
                                        // Fills the bar only when a progress string is given;
                                        // taskEnd passes "", so after a finished download the bar
                                        // keeps its last value.
                                        if (DownloadDialogFragment.this.progressBar != null && !StringUtils.isEmpty(progress)) {
                                            DownloadDialogFragment.this.progressBar.setVisibility(View.VISIBLE);
                                            DownloadDialogFragment.this.progressBar.setProgress(100.0F);
                                        }
                                        break;
                                    }
                                    case 3: {
                                        DownloadDialogFragment.this.state = 3;
                                        if (DownloadDialogFragment.this.titleView != null) {
                                            if (DownloadDialogFragment.this.downloadBean != null) {
                                                if (!DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getTitle())) {
                                                    DownloadDialogFragment.this.titleView.setText(DownloadDialogFragment.this.downloadBean.getTitle());
                                                } else {
                                                    DownloadDialogFragment.this.titleView.setText("安装并打开即可获得奖励");
                                                }
                                            } else {
                                                DownloadDialogFragment.this.titleView.setText("务必使用本下载包安装,快速领取奖励!");
                                            }
                                        }
                                        if (DownloadDialogFragment.this.iconView != null && DownloadDialogFragment.this.downloadBean != null
                                                && !StringUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getAppIconUri())) {
                                            DownloadDialogFragment.this.iconView.setBackgroundDrawable(null);
                                            if (!DownloadDialogFragment.this.downloadBean.getAppIconUri().startsWith("http")) {
                                                DownloadDialogFragment.this.iconView.loadImage("http:" + DownloadDialogFragment.this.downloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                            } else {
                                                DownloadDialogFragment.this.iconView.loadImage(DownloadDialogFragment.this.downloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                            }
                                        }
                                        if (DownloadDialogFragment.this.nameView != null) {
                                            if (DownloadDialogFragment.this.downloadBean != null && !DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getApplicationName())) {
                                                DownloadDialogFragment.this.nameView.setText(DownloadDialogFragment.this.downloadBean.getApplicationName());
                                            } else {
                                                DownloadDialogFragment.this.nameView.setText("奖励即将到账");
                                            }
                                        }
                                        if (DownloadDialogFragment.this.descView != null) {
                                            if (DownloadDialogFragment.this.downloadBean != null) {
                                                if (!DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getDesc())) {
                                                    DownloadDialogFragment.this.descView.setText(DownloadDialogFragment.this.downloadBean.getDesc());
                                                } else {
                                                    DownloadDialogFragment.this.descView.setText("请务必使用下载的安装包安装应用");
                                                }
                                            } else {
                                                DownloadDialogFragment.this.descView.setText("立即安装");
                                            }
                                        }
                                        // States 3, 4 and 5 hide the bar and show the action
                                        // button with a label for its tap: install, open, or
                                        // retry.
                                        if (DownloadDialogFragment.this.progressBar != null) {
                                            DownloadDialogFragment.this.progressBar.setVisibility(View.GONE);
                                        }
                                        if (DownloadDialogFragment.this.actionButton != null) {
                                            DownloadDialogFragment.this.actionButton.setVisibility(View.VISIBLE);
                                            DownloadDialogFragment.this.actionButton.setText("立即安装");
                                        }
                                        break;
                                    }
                                    case 4: {
                                        Log.d("FoxBaseSPUtils", "TYPE_OPEN");
                                        DownloadDialogFragment.this.state = 4;
                                        if (DownloadDialogFragment.this.titleView != null) {
                                            if (DownloadDialogFragment.this.downloadBean != null) {
                                                if (!DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getTitle())) {
                                                    DownloadDialogFragment.this.titleView.setText(DownloadDialogFragment.this.downloadBean.getTitle());
                                                } else {
                                                    DownloadDialogFragment.this.titleView.setText("就差一步：打开即可领奖");
                                                }
                                            } else {
                                                DownloadDialogFragment.this.titleView.setText("务必使用本下载包安装,快速领取奖励！");
                                            }
                                        }
                                        if (DownloadDialogFragment.this.iconView != null && DownloadDialogFragment.this.downloadBean != null
                                                && !StringUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getAppIconUri())) {
                                            DownloadDialogFragment.this.iconView.setBackgroundDrawable(null);
                                            if (!DownloadDialogFragment.this.downloadBean.getAppIconUri().startsWith("http")) {
                                                DownloadDialogFragment.this.iconView.loadImage("http:" + DownloadDialogFragment.this.downloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                            } else {
                                                DownloadDialogFragment.this.iconView.loadImage(DownloadDialogFragment.this.downloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                            }
                                        }
                                        if (DownloadDialogFragment.this.nameView != null) {
                                            if (DownloadDialogFragment.this.downloadBean != null && !DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getApplicationName())) {
                                                DownloadDialogFragment.this.nameView.setText(DownloadDialogFragment.this.downloadBean.getApplicationName());
                                            } else {
                                                DownloadDialogFragment.this.nameView.setText("奖励即将到账");
                                            }
                                        }
                                        if (DownloadDialogFragment.this.descView != null) {
                                            if (DownloadDialogFragment.this.downloadBean != null) {
                                                if (!DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getDesc())) {
                                                    DownloadDialogFragment.this.descView.setText(DownloadDialogFragment.this.downloadBean.getDesc());
                                                } else {
                                                    DownloadDialogFragment.this.descView.setText("点击下方按钮,前往领取奖励");
                                                }
                                            } else {
                                                DownloadDialogFragment.this.descView.setText("打开应用领奖");
                                            }
                                        }
                                        if (DownloadDialogFragment.this.progressBar != null) {
                                            DownloadDialogFragment.this.progressBar.setVisibility(View.GONE);
                                        }
                                        if (DownloadDialogFragment.this.actionButton != null) {
                                            DownloadDialogFragment.this.actionButton.setVisibility(View.VISIBLE);
                                            DownloadDialogFragment.this.actionButton.setText("打开领取奖励");
                                        }
                                        break;
                                    }
                                    // Failure state; the state value 5 is what makes the next
                                    // button tap reset the bar before startDownload is called
                                    // again.
                                    case 5: {
                                        DownloadDialogFragment.this.state = 5;
                                        if (DownloadDialogFragment.this.titleView != null) {
                                            if (DownloadDialogFragment.this.downloadBean != null) {
                                                if (!DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getTitle())) {
                                                    DownloadDialogFragment.this.titleView.setText(DownloadDialogFragment.this.downloadBean.getTitle());
                                                } else {
                                                    DownloadDialogFragment.this.titleView.setText("安装并打开即可获得奖励");
                                                }
                                            } else {
                                                DownloadDialogFragment.this.titleView.setText("务必使用本下载包安装,快速领取奖励!");
                                            }
                                        }
                                        if (DownloadDialogFragment.this.iconView != null && DownloadDialogFragment.this.downloadBean != null
                                                && !StringUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getAppIconUri())) {
                                            DownloadDialogFragment.this.iconView.setBackgroundDrawable(null);
                                            if (!DownloadDialogFragment.this.downloadBean.getAppIconUri().startsWith("http")) {
                                                DownloadDialogFragment.this.iconView.loadImage("http:" + DownloadDialogFragment.this.downloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                            } else {
                                                DownloadDialogFragment.this.iconView.loadImage(DownloadDialogFragment.this.downloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                            }
                                        }
                                        if (DownloadDialogFragment.this.nameView != null) {
                                            if (DownloadDialogFragment.this.downloadBean != null && !DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getApplicationName())) {
                                                DownloadDialogFragment.this.nameView.setText(DownloadDialogFragment.this.downloadBean.getApplicationName());
                                            } else {
                                                DownloadDialogFragment.this.nameView.setText("奖励即将到账");
                                            }
                                        }
                                        if (DownloadDialogFragment.this.descView != null) {
                                            if (DownloadDialogFragment.this.downloadBean != null) {
                                                if (!DownloadUtils.isEmpty(DownloadDialogFragment.this.downloadBean.getDesc())) {
                                                    DownloadDialogFragment.this.descView.setText(DownloadDialogFragment.this.downloadBean.getDesc());
                                                } else {
                                                    DownloadDialogFragment.this.descView.setText("请务必使用下载的安装包安装应用");
                                                }
                                            } else {
                                                DownloadDialogFragment.this.descView.setText("请务必使用下载的安装包安装应用");
                                            }
                                        }
                                        if (DownloadDialogFragment.this.progressBar != null) {
                                            DownloadDialogFragment.this.progressBar.setVisibility(View.GONE);
                                        }
                                        if (DownloadDialogFragment.this.actionButton != null) {
                                            DownloadDialogFragment.this.actionButton.setVisibility(View.VISIBLE);
                                            DownloadDialogFragment.this.actionButton.setText("下载失败请点击重试");
                                        }
                                        break;
                                    }
                                    // Other values do nothing and leave state unchanged.
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
