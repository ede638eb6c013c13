package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bravavik.android.R;
import com.bravavik.android.view.base.FoxSDK;
import com.bravavik.android.view.download.DownloadDialogFragment;
import com.bravavik.android.view.video.bean.NewDownloadBean;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** An app opening the download dialog for an APK the stand-in server serves. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDialogExample {

    @Test
    public void downloadAndInstall() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The SDK is initialised before the dialog is created.
        FoxSDK.init(activity);
        // The device's part: it starts the manifest's okdownload provider and has free space.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.bravavik.android.com.liulishuo.okdownload");
        // Registers the free space for the files directory through ShadowStatFs.
        ShadowStatFs.registerStats(activity.getFilesDir(), 100000, 100000, 100000);

        NewDownloadBean bean = new NewDownloadBean();
        // The base URL is read from the standin.url system property.
        bean.setUrl(System.getProperty("standin.url") + "/files/app.apk");
        bean.setTitle("安装并打开即可获得奖励");
        bean.setApplicationName("Demo App");
        bean.setDesc("A small demo app");
        bean.setPackageName("com.dorlenex.demoapp");
        bean.setSlotId("slot-demo");
        bean.setTmId("order-demo");
        bean.setStyleControl(1);
        Bundle args = new Bundle();
        // The bean is passed in the arguments Bundle under the key "data".
        args.putSerializable("data", bean);
        DownloadDialogFragment dialog = DownloadDialogFragment.newInstance(args);
        dialog.showAllowingStateLoss(activity.getSupportFragmentManager(), "download");

        // Holds the last printed state across polls, starting empty so that the first state is
        // always printed.
        final String[] last = {""};
        Examples.waitFor(() -> {
            // getView is null until the fragment has created its view, so polling waits rather
            // than failing.
            if (dialog.getView() == null) return false;
            TextView bar = dialog.getView().findViewById(R.id.foxDownloadBar);
            TextView button = dialog.getView().findViewById(R.id.tvAppDownloadBar);
            String now = ((TextView) dialog.getView().findViewById(R.id.tvAppTitle)).getText() + " | bar "
                    + bar.getText() + " | button " + (button.isShown() ? button.getText() : "hidden");
            // Prints only when the combined title, bar and button text differs from the last line
            // printed, so progress ticks are not repeated.
            if (!now.equals(last[0])) Examples.print(last[0] = now);
            // Done when the button text equals the install label. If that never happens within 15
            // s, waitFor returns anyway and the next line runs regardless.
            return "立即安装".contentEquals(button.getText());
        }, 15000);
        // The install request is read from the application's shadow, so that is where this test
        // looks for the started activity.
        Examples.print("install asked for: " + shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        dialog.getView().findViewById(R.id.reDownloadClose).performClick();
        // Lets the close click be processed before isAdded is checked.
        Examples.waitFor(() -> false, 500);
        Examples.print("dialog closed: " + !dialog.isAdded());
    }
}
