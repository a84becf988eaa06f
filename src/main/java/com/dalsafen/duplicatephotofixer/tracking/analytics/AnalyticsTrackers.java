/*
 * Keeps one process-wide instance that creates a Tracker for a target on first request and reuses
 * it afterwards. initialize must run before getInstance, which returns null until then.
 */
package com.dalsafen.duplicatephotofixer.tracking.analytics;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics tracker per target, made on first use.
 */
public final class AnalyticsTrackers {
    private static AnalyticsTrackers instance;
    private final Context context;
    private final Map<TrackerTarget, Tracker> trackers = new HashMap<TrackerTarget, Tracker>();

    private AnalyticsTrackers(Context context) {
        // Holds the application context so the long-lived singleton keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        // Calling initialize again replaces the instance and drops its cached trackers.
        instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        return instance;
    }

    public synchronized Tracker get(TrackerTarget target) {
        if (!trackers.containsKey(target)) {
            trackers.put(target, new Tracker(context));
        }
        return trackers.get(target);
    }
}
