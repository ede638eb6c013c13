/*
 * A headless fragment that forwards its activity's lifecycle calls to a list of listeners.
 * Listeners can be added and removed at any time, and each lifecycle method first runs the
 * fragment's own handling, then calls each listener in the order it was added.
 */
package com.dorlenex.hyadxsdk;

import android.app.Fragment;
import android.os.Bundle;

import com.dorlenex.hyadxsdk.interfoot.LifeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A headless fragment that forwards its activity's lifecycle to the listeners added to it and not
 * yet removed, each listener once however often it is added.
 */
public class LifeListenerFragment extends Fragment {
    private final List<LifeListener> listeners = new ArrayList<>();

    public void addLifeListener(LifeListener listener) {
        // Null is ignored and a listener already in the list, by equals, is not added twice, so
        // each gets one call per event.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeLifeListener(LifeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each loop walks a copy, so a listener that adds or removes listeners inside its callback
        // causes no ConcurrentModificationException; such a change takes effect from the next
        // event.
        for (LifeListener l : new ArrayList<>(listeners)) l.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        for (LifeListener l : new ArrayList<>(listeners)) l.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (LifeListener l : new ArrayList<>(listeners)) l.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        for (LifeListener l : new ArrayList<>(listeners)) l.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        for (LifeListener l : new ArrayList<>(listeners)) l.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (LifeListener l : new ArrayList<>(listeners)) l.onDestroy();
    }
}
