/*
 * Forwards each broadcast it receives to TrackingService by starting that service with the
 * original intent as the "intent" extra.
 */
package com.dalsafen.duplicatephotofixer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, TrackingService.class);
        serviceIntent.putExtra("intent", intent);
        context.startService(serviceIntent);
    }

}
