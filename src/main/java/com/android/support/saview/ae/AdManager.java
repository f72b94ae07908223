package com.android.support.saview.ae;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.android.support.saview.ab.Placement;
import com.android.support.saview.ce.DisplayState;

import java.util.HashMap;
import java.util.Map;

import security.scan.antivirus.protection.adcontrol.AdOptions;
import security.scan.antivirus.protection.adcontrol.AdType;
import security.scan.antivirus.protection.adcontrol.CloseMode;
import security.scan.antivirus.protection.alerts.ActionHandler;
import security.scan.antivirus.protection.alerts.BatteryLevel;
import security.scan.antivirus.protection.alerts.ChargingMonitor;
import security.scan.antivirus.protection.alerts.ReceiverRegistry;
import security.scan.antivirus.protection.util2.PreferenceStore;

/**
 * Entry of the alert pages: holds the application context, the display configuration and the
 * state of each placement. init() starts the receivers and the alert handlers.
 */
public class AdManager {

    private static final String KEY_ALERT_PREFIX = "alert_on_";

    private static AdManager instance;

    private Context context;
    private boolean initialized;
    /** Alerts open as the full-screen page (A2), not closed by Back only when auto close is set. */
    private AdOptions loaderConfig = new AdOptions(false, false, 0, AdType.A2);
    private final Map<Placement, DisplayState> states = new HashMap<Placement, DisplayState>();

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        initialized = true;
        ReceiverRegistry.getInstance();
        ActionHandler.getInstance();
        BatteryLevel.getInstance();
        ChargingMonitor.getInstance(this.context);
    }

    public Context getContext() {
        return context;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Preference file name of the alert settings; empty selects PreferenceStore's default. */
    public String getPrefsName() {
        return "";
    }

    public AdOptions getLoaderConfig() {
        return loaderConfig;
    }

    /** Whether the alert of the given name is switched on (the default). */
    public boolean allowClick(boolean cleared, String name) {
        return initialized && PreferenceStore.getBoolean(context, KEY_ALERT_PREFIX + name, true);
    }

    public boolean allowShow(boolean cleared, String label) {
        return allowClick(cleared, label);
    }

    public boolean isAdAvailable(Placement item) {
        return initialized;
    }

    public synchronized DisplayState getDisplayState(Placement item) {
        DisplayState state = states.get(item);
        if (state == null) {
            state = new DisplayState();
            states.put(item, state);
        }
        return state;
    }

    /** Called when a placement's page closes: its shown ad is used up. */
    public void requestAd(long delay, Placement item, CloseMode mode) {
        getDisplayState(item).loaded = false;
    }

    /** Called once the page has finished; without an ad network no next ad is bound. */
    public void bindAd(Placement item, CloseMode mode) {
    }

    public synchronized boolean hasCachedAd() {
        for (DisplayState state : states.values()) {
            if (state.loaded) {
                return true;
            }
        }
        return false;
    }

    /** No ad network serves the alert pages: the ad area shows only when an ad is loaded. */
    public void showAd(Placement item, View rootView, LinearLayout adRootView, Activity ctx) {
        rootView.setVisibility(View.VISIBLE);
        adRootView.setVisibility(getDisplayState(item).loaded ? View.VISIBLE : View.GONE);
    }
}
