/*
 * Stand-in for the screen-view hit builder of Google Analytics, which is not served here.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class l {
    private final Map<String, String> hit = new HashMap<String, String>();

    public l() {
        hit.put("&t", "screenview");
    }

    public l b(String screenName) {
        hit.put("&cd", screenName);
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<String, String>(hit);
    }
}
