package com.dorlenex.hyadxopensdk.interfoot;

import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;

/** The host app's ad callbacks: those of HyAdXListener. */
public interface HyAdXOpenListener extends HyAdXListener {
}
