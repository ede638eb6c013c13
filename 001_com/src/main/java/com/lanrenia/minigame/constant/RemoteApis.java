package com.lanrenia.minigame.constant;

public interface RemoteApis {
    /**
     * Every endpoint below is BASE_URL plus a fixed path, so changing BASE_URL moves all of them
     * together. The JVM system property "minigame.cps.url", when set, replaces the default.
     */
    String BASE_URL = System.getProperty("minigame.cps.url", "https://cps-api.example/sdk");

    String INSTALL = BASE_URL + "/installLog";
    String REGISTER = BASE_URL + "/register";
    String LOGIN = BASE_URL + "/login";
    String AD_CLICK = BASE_URL + "/adshow";
    String REGISTER_CONFIG = BASE_URL + "/config";
    String WITHDRAWAL_LOG = BASE_URL + "/withdrawalLog";
    String ACTIVE = BASE_URL + "/active";
}
