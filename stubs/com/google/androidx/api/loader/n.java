// Stand-in for the ad-loader library's entry point (com.google.androidx.api.loader.n, not available here):
// starts a preload of a full-screen ad over the given unit entries through the app's own AdSessionManager
// and returns the id under which the callers file the result.
package com.google.androidx.api.loader;

import android.content.Context;

import java.util.List;

import security.scan.antivirus.protection.adcommon.AdHolder;
import security.scan.antivirus.protection.ads.AdSessionManager;
import security.scan.antivirus.protection.callbacks.ResultCallback;

public class n {
    public static int n(Context context, ResultCallback<AdHolder> callback, List<nn> entries, String placement) {
        return AdSessionManager.getInstance().loadAd(context, placement, callback, entries);
    }
}
