package com.dorlenex.hyadxsdk.interfoot;

import java.util.ArrayList;

/**
 * Called when the server answers with a third-party SDK ad: the app requests it from that SDK.
 */
public interface HyAdXThirdSdkCallback {
    /**
     * A list the answer leaves out can arrive as null, since parsing keeps missing lists null.
     */
    void needRequestSdk(int status, String searchId, String sdkId, String adslotId, String mediaId,
                        ArrayList<String> needParams, ArrayList<String> impUrls, ArrayList<String> clkUrls,
                        String ext);
}
