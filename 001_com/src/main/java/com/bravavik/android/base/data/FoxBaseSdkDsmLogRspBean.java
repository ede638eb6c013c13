package com.bravavik.android.base.data;

/** The type LogReporter.send takes for the report server's answer; its callers pass null. */
public class FoxBaseSdkDsmLogRspBean {
}
