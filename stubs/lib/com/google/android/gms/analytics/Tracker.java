// Stands in for Google Analytics v4's com.google.android.gms.analytics.Tracker (not served here):
// nothing leaves the device; each hit sent is recorded, and getSentHits() lists them.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private static final List<Map<String, String>> sent = new ArrayList<>();
    private final Map<String, String> params = new HashMap<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        params.put("&ate", enabled ? "1" : "0");
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(params);
        all.putAll(hit);
        synchronized (sent) {
            sent.add(all);
        }
    }

    public static List<Map<String, String>> getSentHits() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }
}
