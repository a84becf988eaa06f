package com.dalsafen.duplicatephotofixer.tracking.analytics;

import android.content.Context;

import com.google.android.gms.analytics.o;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics tracker per target, made on first use.
 */
public final class AnalyticsTrackers {
    private static AnalyticsTrackers instance;
    private final Context context;
    private final Map<TrackerTarget, o> trackers = new HashMap<TrackerTarget, o>();

    private AnalyticsTrackers(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        return instance;
    }

    public synchronized o get(TrackerTarget target) {
        if (!trackers.containsKey(target)) {
            trackers.put(target, new o(context));
        }
        return trackers.get(target);
    }
}
