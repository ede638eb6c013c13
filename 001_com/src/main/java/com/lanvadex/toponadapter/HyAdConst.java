/*
 * Holds the key names the adapters look up in the server and local extras maps, together with the
 * network name, the SDK version values and the error texts the adapters report to the framework.
 */
package com.lanvadex.toponadapter;

/**
 * Desc: 记录广告参数key
 */
public class HyAdConst {

    //海云sdk版本号
    public static final String sdkversionName = "1.0.3";
    public static final String sdkversionCode = "100000003";
    //海云广告平台名称
    public static final String networkName = "HyAdX";

    //广告位id
    public static final String ADSLOT = "adslot";
    //媒体id
    public static final String MEDIAID = "mediaId";

    //横幅参数
    public static final String BANNER_WIDTH = "bannerWidth";
    public static final String BANNER_HEIGHT = "bannerHeight";

    //原生参数
    public static final String NATIVE_STYLE = "style";
    public static final String CONTENT_WIDTH = "width";
    public static final String CONTENT_HEIGHT = "height";
    public static final String IMAGE_WIDTH = "imageWidth";
    public static final String IMAGE_HEIGHT = "imageHeight";

    /**
     * Sent as the message of onAdLoadError when a required key is absent from both maps; the slot
     * text is also returned as the placement id when no slot was stored.
     */
    protected static final String ERROR_MEDIAID = "媒体id为空";
    protected static final String ERROR_ADSLOTID = "广告位参数为空，请传入广告位参数";

}
