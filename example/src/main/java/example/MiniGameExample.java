/*
 * Runs a game session through MiniGameSDK under Robolectric. One SDK instance, held in a static
 * field, is set up in the application's onCreate and then fed the activity lifecycle. The test
 * fetches a config with a callback and then reports register, login, ad click, purchase, level and
 * withdrawal events. Last, it prints what the Toutiao tracker recorded.
 */
package example;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.lanrenia.minigame.impl.MiniGameSDK;
import com.lanrenia.minigame.net.Callback1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A game that reports to the CPS server through MiniGameSDK, on a Toutiao ("tt") channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MiniGameExample.GameApplication.class)
public class MiniGameExample {

    public static class GameApplication extends Application {
        /**
         * Static so that the activity and the test reach the same instance the application
         * initialised.
         */
        static final MiniGameSDK SDK = new MiniGameSDK();

        @Override
        public void onCreate() {
            super.onCreate();
            // Must run before the activity calls, which all use this already-initialised instance.
            SDK.initApplication(this, 1001, "mg-demo-key", "tt_demo");
            SDK.initTtSDK(this, "demo-package");
        }
    }

    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // install is reported from every activity creation, just after onCreate.
            GameApplication.SDK.onCreate(this);
            GameApplication.SDK.install(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            GameApplication.SDK.onResume(this);
        }
    }

    @Test
    public void playOneSession() {
        final String[] config = new String[1];
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        MiniGameSDK sdk = GameApplication.SDK;
        // Either callback fills config[0], so the wait below ends on success or failure.
        sdk.registerConfig(activity, "player-1", new Callback1() {
            @Override
            public void onResponse(String data) {
                config[0] = data;
            }

            @Override
            public void onFailure(Throwable tr) {
                config[0] = "failed: " + tr;
            }
        });
        // Waits up to 10 s. If neither callback has run by then, config[0] stays null and "null"
        // is printed.
        Examples.waitFor(() -> config[0] != null, 10000);
        Examples.print("config: " + config[0]);
        sdk.register(activity, "player-1", "Ming", 1);
        sdk.registerMedia(activity, "player-1", "Ming", 1, "toutiao");
        sdk.registerBehavior(activity, "player-1", "Ming", 1, "pay");
        sdk.login(activity, "player-1", "Ming");
        sdk.adClick(activity, "player-1", "Ming", "reward-1");
        sdk.purchase(activity, "gift", "gems", "CNY", 6, "order-1", "coin", true, 60);
        sdk.updateLevel(activity, 2);
        sdk.withdrawalLog("1.5", "cash");
        // Runs the looper for 2 s so the reports above can be sent before the tracker's record is
        // read.
        Examples.waitFor(() -> false, 2000);
        Examples.print("Toutiao tracker received: " + AppLog.RECORDED);
    }
}
