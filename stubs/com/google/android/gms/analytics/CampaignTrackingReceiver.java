/*
 * Stand-in for the campaign receiver of Google Analytics, which is not served here. It records the
 * referrer of each broadcast handed to it and sends nothing.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    public static final List<String> referrers = new ArrayList<String>();

    @Override
    public void onReceive(Context context, Intent intent) {
        synchronized (referrers) {
            referrers.add(intent.getStringExtra("referrer"));
        }
    }
}
