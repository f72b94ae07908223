/*
 * Shows a memory figure and stops running apps on request. The figure comes from EXTRA_VALUE when
 * isAvailable is true, and otherwise from DeviceHelper's live reading. The button disables itself
 * and starts the stop on a worker thread. The KillCallback methods count each stopped app and,
 * once the run is done, show that count with a fresh memory reading.
 */
package security.scan.antivirus.protection.guard;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.manager.RunningAppCleaner;
import security.scan.antivirus.protection.scanmodel.ScanRecord;
import security.scan.antivirus.protection.util.DeviceHelper;
import security.scan.antivirus.protection.util.ResourceHelper;

/**
 * Memory boost: shows the used memory (or, where other apps' memory can't be read, the count
 * passed in EXTRA_VALUE) and frees it by stopping the background apps.
 */
public class da3 extends BaseActivity implements View.OnClickListener, RunningAppCleaner.KillCallback {
    public static final String EXTRA_VALUE = "extra_value";

    private TextView statusText;
    private Button boostButton;
    /**
     * Apps stopped in the current run; onKillStart resets it, so each run counts from zero.
     */
    private int stopped;

    /** From N on, other apps' memory can't be read, and the stored estimate is shown instead. */
    public static boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        statusText = new TextView(this);
        boostButton = new Button(this);
        boostButton.setId(R.id.da3_boost);
        boostButton.setText(R.string.da3_boost);
        boostButton.setOnClickListener(this);
        root.addView(statusText);
        root.addView(boostButton);
        setContentView(root);
        // The extra defaults to 0 when the caller passes none.
        int value = isAvailable() ? getIntent().getIntExtra(EXTRA_VALUE, 0) : DeviceHelper.getUsedMemoryPercent();
        statusText.setText(String.format(ResourceHelper.getString(R.string.da3_used), value));
    }

    @Override
    public void onClick(View v) {
        // Nothing in this screen enables the button again, so each opening of the page allows one
        // boost.
        boostButton.setEnabled(false);
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ScanRecord> apps = RunningAppCleaner.getInstance().getRunningApps(true, true, false);
                RunningAppCleaner.getInstance().killAppsWithCallback(da3.this, apps, 100);
            }
        });
    }

    @Override
    public void onKillStart() {
        stopped = 0;
    }

    @Override
    public void onAppKilled(String pkgName, long memory) {
        // One increment for each app that RunningAppCleaner reports.
        stopped++;
    }

    @Override
    public void onKillFinished() {
        // Memory is read again after the run, so the text shows the figure after the apps were
        // stopped.
        statusText.setText(String.format(ResourceHelper.getString(R.string.da3_done), stopped, DeviceHelper.getUsedMemoryPercent()));
    }
}
