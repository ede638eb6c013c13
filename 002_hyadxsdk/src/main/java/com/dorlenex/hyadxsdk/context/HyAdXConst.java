/*
 * Holds compile-time constants shared by the SDK: a debug switch, two result codes, the ad and
 * trace endpoints, connection and read timeouts, network-type codes and two colour values.
 */
package com.dorlenex.hyadxsdk.context;

public class HyAdXConst {

    public static final boolean DEBUG_MODE = false;

    public static final int MISS_REQSDK_SUPPORT = 9101;
    public static final int RESPONSE_INVALID = 9001;

    public static final String ADX_DEBUG_URL = "https://api.adx-service.example/api/hy";
    public static final String ADX_RELEASE_URL = "https://api.adx-service.example/api/hy";

    public static final int CONNECT_TIMEOUT = 40000;
    public static final int READ_TIMEOUT = 60000;

    /**
     * Network types are consecutive ints: 0 for unknown, 1 for Wi-Fi, and 2 to 5 equal to the
     * cellular generation number.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_TYPE_2G = 2;
    public static final int NETWORK_TYPE_3G = 3;
    public static final int NETWORK_TYPE_4G = 4;
    public static final int NETWORK_TYPE_5G = 5;

    // Trace相关
    public static final String TRACE_DEBUG_URL = "http://203.0.113.10:9999/trace?";
    public static final String TRACE_URL = "http://rcv.adx-service.example/trace?";

    public static final int COLOR_CIRCLE_BACKGROUND = 0x66AAAAAA;
    public static final int COLOR_CIRCLE_TEXT = 0xaaFFFFFF;

}
