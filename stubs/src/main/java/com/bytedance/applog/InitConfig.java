// Stand-in for the Toutiao tracker (com.bytedance.applog), which no registry serves: each call the
// mini-game SDK makes is recorded in memory (AppLog.RECORDED) and logged, and nothing is sent.
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;
    int uriConfig;
    boolean enablePlay;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }
}
