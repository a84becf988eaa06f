/*
 * Stand-in for the screen-view hit builder of Google Analytics, which is not served here. It puts
 * the utm parameters of a URL or query string into the hit under the analytics campaign keys.
 */
package com.google.android.gms.analytics;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        private static final Map<String, String> CAMPAIGN_KEYS = Map.of(
                "utm_source", "&cs", "utm_medium", "&cm", "utm_campaign", "&cn",
                "utm_content", "&cc", "utm_term", "&ck", "gclid", "&gclid", "anid", "&anid");
        private final Map<String, String> hit = new HashMap<String, String>();

        public ScreenViewBuilder() {
            hit.put("&t", "screenview");
        }

        public ScreenViewBuilder setCampaignParamsFromUrl(String utmParams) {
            String query = utmParams.substring(utmParams.indexOf('?') + 1);
            for (String pair : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                String key = CAMPAIGN_KEYS.get(nameValue[0]);
                if (key != null && nameValue.length == 2) {
                    hit.put(key, URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
                }
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }
}
