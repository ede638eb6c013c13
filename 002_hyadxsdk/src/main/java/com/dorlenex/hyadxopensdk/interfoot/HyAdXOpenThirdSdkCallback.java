package com.dorlenex.hyadxopensdk.interfoot;

import com.dorlenex.hyadxsdk.interfoot.HyAdXThirdSdkCallback;

/** The host app's third-party SDK callback: that of HyAdXThirdSdkCallback. */
public interface HyAdXOpenThirdSdkCallback extends HyAdXThirdSdkCallback {
}
