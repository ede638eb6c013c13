package com.dorlenex.hyadxsdk.opensdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class HyAdXOpenUtils {
    /** Starts the activity, in a new task when the context is not an activity. */
    public static void gotoActivity(Context context, Intent intent) {
        // Starting an activity from an application or service context without
        // FLAG_ACTIVITY_NEW_TASK throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
