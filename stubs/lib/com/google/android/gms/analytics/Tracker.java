// Stands in for Google Analytics v4's com.google.android.gms.analytics.Tracker (not served here):
// it accepts the calls, and nothing leaves the device.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    /**
     * The tracking id is dropped here, unlike the library's tracker.
     */
    Tracker(String trackingId) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
