/*
 * A one-method hook for anything that can show an integer progress value.
 */
package com.dorlenex.hyadxsdk.interfoot;

public interface HyAdXProgressAble {
    void setProgress(int progress);
}
