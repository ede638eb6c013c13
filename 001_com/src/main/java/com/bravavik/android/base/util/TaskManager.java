/*
 * Holds a single UnifiedListenerManager for the process, built when the class loads and returned
 * by getInstance.
 */
package com.bravavik.android.base.util;

import com.liulishuo.okdownload.UnifiedListenerManager;

/** The process's one okdownload listener manager. */
public class TaskManager extends UnifiedListenerManager {
    private static final TaskManager instance = new TaskManager();

    public static TaskManager getInstance() {
        return instance;
    }
}
