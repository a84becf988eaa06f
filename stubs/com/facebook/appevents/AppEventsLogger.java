/*
 * Stand-in for the event logger of the Facebook SDK. The real SDK starts only with a Facebook app
 * id, which this project does not have. It records the app's activation and the events the app
 * logs, and sends nothing.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    public static boolean activated = false;
    public final List<String> events = new ArrayList<String>();

    public static void activateApp(Application application) {
        activated = true;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public synchronized void logEvent(String event) {
        events.add(event);
    }
}
