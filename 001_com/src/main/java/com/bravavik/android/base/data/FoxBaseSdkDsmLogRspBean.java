package com.bravavik.android.base.data;

/** The report server's answer to a log record: its code and message. */
public class FoxBaseSdkDsmLogRspBean {
    public int code;
    public String msg;
}
