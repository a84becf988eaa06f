/*
 * Stand-in for the tracker of Google Analytics, which is not served here. It records each hit the
 * app sends and sends nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    public Tracker(Context context) {
    }

    public synchronized void send(Map<String, String> hit) {
        hits.add(hit);
    }
}
