/*
 * Test listener for HyAdX ads that appends each callback to a shared list as a short string and
 * keeps the last filled view. Only fill and failed carry their code, for example "fill 0" or
 * "failed 3". Tests then ask has or count about the list.
 */
package standin;

import android.view.View;

import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records the callbacks an ad makes, as "name code". */
public class Calls implements HyAdXListener {
    /**
     * Callbacks may append while a test reads the list. A copy-on-write list lets count iterate
     * over a snapshot without a ConcurrentModificationException.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public View view;

    public boolean has(String call) {
        return calls.contains(call);
    }

    /**
     * Counts exact matches only. With calls ["show", "fill 0", "show"], count("show") is 2 and
     * count("fill") is 0.
     */
    public int count(String call) {
        int n = 0;
        for (String c : calls) if (c.equals(call)) n++;
        return n;
    }

    @Override
    public void onAdFill(int code, String searchId, View view) {
        // Each fill replaces the view from any earlier fill.
        this.view = view;
        calls.add("fill " + code);
    }

    @Override
    public void onAdShow(int code, String searchId) {
        calls.add("show");
    }

    @Override
    public void onAdClick(int code, String searchId) {
        calls.add("click");
    }

    @Override
    public void onAdClose(int code, String searchId) {
        calls.add("close");
    }

    @Override
    public void onAdFailed(int code, String msg) {
        calls.add("failed " + code);
    }

    @Override
    public void onVideoDownloadSuccess(int code, String searchId) {
        calls.add("videoDownloaded");
    }

    @Override
    public void onVideoDownloadFailed(int code, String searchId) {
        calls.add("videoDownloadFailed");
    }

    @Override
    public void onVideoPlayStart(int code, String searchId) {
        calls.add("playStart");
    }

    @Override
    public void onVideoPlayEnd(int code, String searchId) {
        calls.add("playEnd");
    }
}
