/*
 * Fills the alert layout with battery data, either inside this activity or, through the static
 * bindAlert, inside any inflated copy of the layout. bindAlert reads the last battery broadcast
 * for the level and plug type. When plugged in, it shows the estimated time to full from
 * getMinutesToFull. On battery, it shows a time-left line and two usage lines taken from a shared
 * SignalMonitor. onCreate fixes the placement to A2 before binding, and the close button closes
 * with mode H.
 */
package com.android.support.saview.animation;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.support.saview.ab.Placement;
import com.android.support.saview.core.ParcelableState;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.adcontrol.CloseMode;
import security.scan.antivirus.protection.adview.AdActivity;
import security.scan.antivirus.protection.alerts.ChargingMonitor;
import security.scan.antivirus.protection.alerts.DescriptionReader;
import security.scan.antivirus.protection.alerts.SignalMonitor;
import security.scan.antivirus.protection.constants.Constants;
import security.scan.antivirus.protection.util2.PowerProfileReader;

/**
 * Full-screen alert: the battery level and state, and the time to full charge while charging or
 * the time left on battery.
 */
public class AlertActivity extends AdActivity {

    /**
     * Intent extra naming the alert; bindAlert looks up the title under "title_" plus this value.
     */
    public static final String EXTRA_NAME = "alert_name";

    /** Charge currents in mA assumed for a USB port and for a charger. */
    private static final int USB_CURRENT = 500;
    private static final int CHARGER_CURRENT = 1000;

    /**
     * One monitor is shared by every bindAlert call and is created lazily on the first on-battery
     * bind.
     */
    private static SignalMonitor signalMonitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        placement = Placement.A2;
        bindAlert(findViewById(R.id.layout_root_view), getIntent().getStringExtra(EXTRA_NAME));
        findViewById(R.id.btn_alert_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(AlertActivity.this, CloseMode.H);
            }
        });
    }

    /** Fills the alert views under root for the alert of the given name. */
    public static void bindAlert(View root, String name) {
        Context context = root.getContext();
        // A null receiver registers nothing and only returns the last sticky broadcast that
        // matches the filter. When there is none, level and plug type stay 0, which shows 0% and
        // takes the on-battery branch.
        Intent battery = context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Constants.ACTION_BATTERY_CHANGED));
        int level = battery == null ? 0 : battery.getIntExtra(Constants.EXTRA_LEVEL, 0);
        int plugged = battery == null ? 0 : battery.getIntExtra(Constants.EXTRA_PLUGGED, 0);

        ((TextView) root.findViewById(R.id.tv_alert_title))
                .setText(DescriptionReader.getInstance().getDescription("title_" + name));
        ((TextView) root.findViewById(R.id.tv_alert_level))
                .setText(context.getString(R.string.alert_level, level));
        TextView time = root.findViewById(R.id.tv_alert_time);
        TextView usage = root.findViewById(R.id.tv_alert_usage);
        if (plugged != 0) {
            int minutes = getMinutesToFull(context, level, plugged);
            // The minutes are split into hours and minutes, so 95 minutes is shown as 1 and 35.
            time.setText(context.getString(R.string.alert_time_to_full, minutes / 60, minutes % 60));
            usage.setVisibility(View.GONE);
        } else {
            if (signalMonitor == null) {
                signalMonitor = new SignalMonitor();
            }
            signalMonitor.refresh();
            // The first state fills the time-left line; the second and third become two usage
            // lines joined by a newline.
            time.setText(formatLeft(context, R.string.alert_time_left, signalMonitor.getFirstState()));
            usage.setText(formatLeft(context, R.string.alert_time_use, signalMonitor.getSecondState()) + "\n"
                    + formatLeft(context, R.string.alert_time_use, signalMonitor.getThirdState()));
            usage.setVisibility(View.VISIBLE);
        }
    }

    private static String formatLeft(Context context, int format, ParcelableState state) {
        // The format receives the state's tag, hours and minutes in that order.
        return context.getString(format, state.tag, state.hours, state.minutes);
    }

    /**
     * Minutes until the battery is full: from the charge rate seen since plugging in once the
     * level has risen, before that from the power profile's capacity and a nominal charge current.
     */
    public static int getMinutesToFull(Context context, int level, int plugged) {
        ChargingMonitor monitor = ChargingMonitor.getInstance(context);
        // This branch uses the measured rate once the level has risen since plugging in. At level
        // 60, after 20 minutes (1,200,000 ms) with a delta of 10, it gives 40 * 20 / 10 = 80
        // minutes, truncated by the cast.
        if (monitor.isCharging() && monitor.getLevelDelta() > 0) {
            return (int) ((100 - level) * (monitor.getChargingDuration() / 60000d) / monitor.getLevelDelta());
        }
        // Any plug type other than USB uses the charger current. At level 50 with 3000 mAh, 1500
        // mAh remain, which is 180 minutes at 500 mA or 90 minutes at 1000 mA.
        int current = plugged == BatteryManager.BATTERY_PLUGGED_USB ? USB_CURRENT : CHARGER_CURRENT;
        double mah = (100 - level) * PowerProfileReader.getBatteryCapacity(context) / 100;
        return (int) Math.round(mah * 60 / current);
    }
}
