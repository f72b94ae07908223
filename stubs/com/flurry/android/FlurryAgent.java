// Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent, not available here):
// accepts the calls and sends nothing anywhere.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public class FlurryAgent {

    public static void setLogEnabled(boolean enabled) {
    }

    public static void setLogEvents(boolean enabled) {
    }

    public static void init(Context context, String apiKey) {
    }

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String event) {
    }

    public static void logEvent(String event, Map<String, String> params) {
    }

    public static void logEvent(String event, boolean timed) {
    }
}
