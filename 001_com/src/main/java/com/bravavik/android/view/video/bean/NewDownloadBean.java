/*
 * A serializable holder of the texts and ids a download dialog needs, set through plain setters
 * with no checks; being Serializable lets it travel in a Bundle through putSerializable.
 */
package com.bravavik.android.view.video.bean;

import java.io.Serializable;

/** What the download dialog shows and downloads; handed to it under "data". */
public class NewDownloadBean implements Serializable {
    /**
     * The download source; the tests expect the saved APK in files/tm/, named by the URL's MD5 hex
     * plus "tm.apk".
     */
    private String url;
    private String title;
    private String applicationName;
    private String desc;
    /**
     * The icon URL; the tests count how often the server is asked for it.
     */
    private String appIconUri;
    private String packageName;
    /**
     * Carried as slot_id in status reports; the tests look for it in status 2 and 5 records.
     */
    private String slotId;
    private String tmId;
    /** 0: no notifications; 1: notifications and a toast when the download starts; other: notifications. */
    private int styleControl;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getApplicationName() { return applicationName; }
    public void setApplicationName(String applicationName) { this.applicationName = applicationName; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getAppIconUri() { return appIconUri; }
    public void setAppIconUri(String appIconUri) { this.appIconUri = appIconUri; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getSlotId() { return slotId; }
    public void setSlotId(String slotId) { this.slotId = slotId; }
    public String getTmId() { return tmId; }
    public void setTmId(String tmId) { this.tmId = tmId; }
    public int getStyleControl() { return styleControl; }
    public void setStyleControl(int styleControl) { this.styleControl = styleControl; }
}
