/*
 * Callback for a server answer that names third-party SDK ads. A single call carries the status,
 * the search id and a list of ThirdSdk entries. Each entry holds one ad's SDK, slot and media ids,
 * the parameters it needs and its tracking URL lists, all in final fields set once by the
 * constructor.
 */
package com.dorlenex.hyadxsdk.interfoot;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Like HyAdXThirdSdkCallback, with every third-party ad of the answer.
 */
public interface HyAdXMultiThirdSdkCallback {
    void needRequestMultiSdk(int status, String searchId, ArrayList<ThirdSdk> thirdSdks, String ext);

    class ThirdSdk {
        public final String sdkId;
        public final String adslotId;
        public final String mediaId;
        public final ArrayList<String> needParams;
        public final ArrayList<String> impUrls;
        public final ArrayList<String> clkUrls;
        public final HashMap<String, ArrayList<String>> allUrls;
        public final String ext;

        /**
         * The lists and map are stored as given, not copied, so later changes by the caller show
         * through the final fields.
         */
        public ThirdSdk(String sdkId, String adslotId, String mediaId, ArrayList<String> needParams,
                        ArrayList<String> impUrls, ArrayList<String> clkUrls,
                        HashMap<String, ArrayList<String>> allUrls, String ext) {
            this.sdkId = sdkId;
            this.adslotId = adslotId;
            this.mediaId = mediaId;
            this.needParams = needParams;
            this.impUrls = impUrls;
            this.clkUrls = clkUrls;
            this.allUrls = allUrls;
            this.ext = ext;
        }
    }
}
