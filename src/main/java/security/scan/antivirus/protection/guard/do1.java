/*
 * Reads a temperature once when the screen opens and stops running apps on request.
 * readTemperature takes the highest value over every entry under /sys/class/thermal that has a
 * readable temp file. The cool button disables itself and runs the stop on a worker thread. The
 * KillCallback methods count the stopped apps and report the count when the run is done.
 */
package security.scan.antivirus.protection.guard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.manager.RunningAppCleaner;
import security.scan.antivirus.protection.scanmodel.ScanRecord;
import security.scan.antivirus.protection.util.ResourceHelper;

/**
 * CPU cooler: shows the CPU temperature read from the thermal zones and cools by stopping the
 * background apps.
 */
public class do1 extends BaseActivity implements View.OnClickListener, RunningAppCleaner.KillCallback {

    private TextView statusText;
    private Button coolButton;
    private int stopped;

    /**
     * Convenience starter for callers: opens this screen with the source stored in EXTRA_SOURCE.
     */
    public static void start(Activity activity, String source) {
        Intent intent = new Intent(activity, do1.class);
        intent.putExtra(EXTRA_SOURCE, source);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        statusText = new TextView(this);
        coolButton = new Button(this);
        coolButton.setId(R.id.do1_cool);
        coolButton.setText(R.string.do1_cool);
        coolButton.setOnClickListener(this);
        root.addView(statusText);
        root.addView(coolButton);
        setContentView(root);
        int temperature = readTemperature();
        // A reading of 0 or less, which includes the case where nothing could be read, shows the
        // unknown text instead of a number.
        statusText.setText(temperature > 0 ? String.format(ResourceHelper.getString(R.string.do1_temp), temperature)
                : ResourceHelper.getString(R.string.do1_unknown));
    }

    /** Highest thermal zone reading in degrees Celsius, or 0 if none can be read. */
    private static int readTemperature() {
        int max = 0;
        File[] zones = new File("/sys/class/thermal").listFiles();
        // listFiles returns null if the directory is missing or cannot be read; that counts as no
        // reading.
        if (zones == null) {
            return 0;
        }
        for (File zone : zones) {
            // An entry without a temp file, with non-numeric text or with no line throws and is
            // skipped, so one bad zone does not stop the loop.
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(zone, "temp")))) {
                int value = Integer.parseInt(reader.readLine().trim());
                // Most kernels report millidegrees.
                if (value > 1000) {
                    value /= 1000;
                }
                // max starts at 0, so negative readings never win, and a device with only negative
                // readings reports 0.
                max = Math.max(max, value);
            } catch (Exception ignored) {
            }
        }
        return max;
    }

    @Override
    public void onClick(View v) {
        // The button stays disabled after the run, because nothing in this screen enables it
        // again.
        coolButton.setEnabled(false);
        Threads.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ScanRecord> apps = RunningAppCleaner.getInstance().getRunningApps(true, true, false);
                RunningAppCleaner.getInstance().killAppsWithCallback(do1.this, apps, 100);
            }
        });
    }

    @Override
    public void onKillStart() {
        stopped = 0;
    }

    @Override
    public void onAppKilled(String pkgName, long memory) {
        stopped++;
    }

    @Override
    public void onKillFinished() {
        statusText.setText(String.format(ResourceHelper.getString(R.string.do1_done), stopped));
    }
}
