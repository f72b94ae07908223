/*
 * Shows running apps as a multiple-choice list, all checked, and stops the checked ones. The list
 * comes from the EXTRA_APP_LIST extra when it is non-empty; otherwise RunningAppLoader loads it on
 * a worker thread and the result is posted back to showApps. apps and the adapter's labels are
 * parallel lists, so checked positions map straight to package names. Stopping is reported through
 * KillCallback: each stopped app's label is shown as it goes, then the total, and then the list is
 * emptied.
 */
package security.scan.antivirus.protection.guard;

import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.manager.PermissionChecker;
import security.scan.antivirus.protection.manager.RunningAppCleaner;
import security.scan.antivirus.protection.manager.RunningAppLoader;
import security.scan.antivirus.protection.model4.CacheEntry;
import security.scan.antivirus.protection.scanmodel.ScanRecord;
import security.scan.antivirus.protection.util.PackageUtils;
import security.scan.antivirus.protection.util.ResourceHelper;

/**
 * Phone boost: lists the running apps (EXTRA_APP_LIST, else loaded by RunningAppLoader), all
 * checked, and stops the checked ones through RunningAppCleaner.
 */
public class do5 extends BaseActivity implements View.OnClickListener, RunningAppCleaner.KillCallback {
    public static final String EXTRA_APP_LIST = "extra_app_list";

    /**
     * Entries in adapter order; the list's checked positions index straight into it.
     */
    private final ArrayList<CacheEntry> apps = new ArrayList<>();
    private ListView listView;
    private TextView statusText;
    private Button stopButton;
    private int stopped;

    /** Running apps of others can be listed before O, or with usage access. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || PermissionChecker.hasAccess();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        statusText = new TextView(this);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        stopButton = new Button(this);
        stopButton.setId(R.id.do5_stop);
        stopButton.setText(R.string.do5_stop);
        stopButton.setOnClickListener(this);
        root.addView(statusText);
        // Zero height with weight 1 lets the list take the space left between the status text and
        // the button.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(stopButton);
        setContentView(root);

        ArrayList<CacheEntry> passed = (ArrayList<CacheEntry>) getIntent().getSerializableExtra(EXTRA_APP_LIST);
        // A null extra and an empty one both lead to loading the list in the background.
        if (passed != null && passed.size() > 0) {
            showApps(passed);
        } else {
            Threads.execute(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<CacheEntry> list = RunningAppLoader.getInstance().getFilteredApps();
                    Threads.post(new Runnable() {
                        @Override
                        public void run() {
                            showApps(list);
                        }
                    });
                }
            });
        }
    }

    private void showApps(ArrayList<CacheEntry> list) {
        // The background load may finish after the user has left; a finishing screen is not
        // updated.
        if (isFinishing()) {
            return;
        }
        apps.clear();
        apps.addAll(list);
        ArrayList<String> labels = new ArrayList<>();
        for (CacheEntry entry : apps) {
            labels.add(PackageUtils.getAppLabelOrFallback(entry.pkgName, false));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        for (int i = 0; i < apps.size(); i++) {
            // Every row starts checked, so pressing stop without changes stops all the listed
            // apps.
            listView.setItemChecked(i, true);
        }
        statusText.setText(String.format(ResourceHelper.getString(R.string.do5_running), apps.size()));
    }

    @Override
    public void onClick(View v) {
        ArrayList<ScanRecord> records = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < apps.size(); i++) {
            // Only checked positions become records, and each record carries just the package
            // name; with none checked, the empty list is still passed to the cleaner.
            if (checked != null && checked.get(i)) {
                ScanRecord record = new ScanRecord();
                record.name = apps.get(i).pkgName;
                records.add(record);
            }
        }
        stopButton.setEnabled(false);
        // Called directly from the click handler rather than through Threads.execute.
        RunningAppCleaner.getInstance().killAppsWithCallback(this, records, 200);
    }

    @Override
    public void onKillStart() {
        stopped = 0;
    }

    @Override
    public void onAppKilled(String pkgName, long memory) {
        stopped++;
        statusText.setText(PackageUtils.getAppLabelOrFallback(pkgName, false));
    }

    @Override
    public void onKillFinished() {
        // The total replaces the last per-app label. Clearing apps and the adapter leaves nothing
        // to check, and the stop button stays disabled.
        statusText.setText(String.format(ResourceHelper.getString(R.string.do5_stopped), stopped));
        listView.setAdapter(null);
        apps.clear();
    }
}
