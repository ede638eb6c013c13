/*
 * Request info that gives the framework four HyAdX parameters as a map under the keys appid,
 * appkey, adslot and mediaId; the adapters read the last two.
 */
package com.lanvadex.toponadapter;

import com.anythink.core.api.ATMediationRequestInfo;

import java.util.HashMap;
import java.util.Map;

public class HyRequestInfo extends ATMediationRequestInfo {
    HashMap<String, Object> map = new HashMap<>();

    /**
     * Null arguments are still stored under their keys, so containsKey in the adapters reports
     * them as present.
     */
    public HyRequestInfo(String appid, String appkey, String adslot, String mediaId) {
        map.put("appid", appid);
        map.put("appkey", appkey);
        map.put("adslot", adslot);
        map.put("mediaId", mediaId);
    }

    @Override
    public void setFormat(String format) {
        switch (format) {
            case "4":
                HyCustomSplashAdapter.class.getName();
                break;
        }
    }

    @Override
    public Map<String, Object> getRequestParamMap() {
        // The live map is returned, so changes made by the caller show up in later calls.
        return map;
    }
}
