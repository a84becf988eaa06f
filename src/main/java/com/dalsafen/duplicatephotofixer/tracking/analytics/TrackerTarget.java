/*
 * Keys for AnalyticsTrackers.get; each value maps to one cached tracker.
 */
package com.dalsafen.duplicatephotofixer.tracking.analytics;

public enum TrackerTarget {
    APP
}
