/*
 * Stand-in for the event-logging class of the Facebook SDK, which is not served here. It records
 * the app's activation and the events the app logs, and sends nothing.
 */
package com.facebook.a;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class t {
    public static boolean activated = false;
    public final List<String> events = new ArrayList<String>();

    public static void a(Application application) {
        activated = true;
    }

    public static t a(Context context) {
        return new t();
    }

    public synchronized void a(String event) {
        events.add(event);
    }
}
