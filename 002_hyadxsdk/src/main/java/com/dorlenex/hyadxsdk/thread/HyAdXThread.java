package com.dorlenex.hyadxsdk.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler is shared with all main-thread work, so posted tasks must not block.
 */
public class HyAdXThread {
    /** Timers that update views (the splash countdown), so they run on the main looper. */
    public static final Handler TIME_THREAD = new Handler(Looper.getMainLooper());
}
