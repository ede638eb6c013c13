package com.lanrenia.minigame.oaid;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

/**
 * The device's advertising id, read once from the system settings where the device offers one
 * ("advertising_id"); "" where it offers none.
 */
public class AndroidOAIDAPI {
    private static final AndroidOAIDAPI instance = new AndroidOAIDAPI();
    private Application application;
    private String oaid;

    public static AndroidOAIDAPI getInstance() {
        return instance;
    }

    public void initApplication(Application application) {
        this.application = application;
    }

    /**
     * Synchronized so concurrent first calls read the setting once. A found id is cached; a
     * missing one is not, so the next call reads again.
     */
    public synchronized String getOAID(Context context) {
        if (oaid == null) {
            // The application from initApplication wins over the caller's context.
            Context ctx = application != null ? application : context;
            String id = Settings.Secure.getString(ctx.getContentResolver(), "advertising_id");
            if (id == null) return "";
            oaid = id;
        }
        return oaid;
    }
}
