/*
 * Mirrors the Activity lifecycle callbacks so another object can receive them.
 */
package com.dorlenex.hyadxsdk.interfoot;

import android.os.Bundle;

public interface LifeListener {
    void onCreate(Bundle savedInstance);
    void onResume();
    void onPause();
    void onStop();
    void onStart();
    void onDestroy();

}
