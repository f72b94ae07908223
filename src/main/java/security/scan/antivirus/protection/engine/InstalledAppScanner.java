/*
 * Scan task with order 3. It collects running processes from ProcessUtil and drops those that
 * FileCleaner lists as restarted with the same version code. The rest are reported as one group
 * item whose size is their summed sizes, and a ScanCompleteEvent tagged with the scan order and
 * generation is posted afterwards.
 */
package security.scan.antivirus.protection.engine;

import android.content.Context;

import java.util.List;
import java.util.Map;

import security.scan.antivirus.protection.cleaner.FileCleaner;
import security.scan.antivirus.protection.model3.AppEntry;
import security.scan.antivirus.protection.model3.ScanItem;

public class InstalledAppScanner extends BaseScanner {
    List<AppEntry> installedApps;

    public InstalledAppScanner(Context context) {
        super(context);
        scanOrder = 3;
    }

    @Override
    public void run() {
        super.run();
        installedApps = ProcessUtil.listRunningProcesses(context, true, true);
        filterStoppedApps();
        // The group is built with kind code 4; its path stays unset when no apps remain.
        ScanItem group = new ScanItem(4);
        group.packets = installedApps;
        group.size = 0;
        group.deletable = true;
        if (installedApps.size() > 0) {
            group.path = installedApps.get(0).packageName;
        }
        for (AppEntry app : installedApps) {
            group.size += app.size;
        }
        // reportItem does nothing after cancel, but onScanDone still posts the completion event.
        reportItem(group);

        onScanDone();
    }

    @Override
    protected void onScanDone() {
        super.onScanDone();
        EventBus.getInstance().post(new ScanCompleteEvent(scanOrder, generation));
    }

    private void filterStoppedApps() {
        Map<String, AppEntry> stoppedPackages = FileCleaner.getInstance(context).getRestartedPackages();
        // Iterates backwards so that remove(i) does not shift entries not yet visited.
        for (int i = installedApps.size() - 1; i >= 0; i--) {
            AppEntry app = installedApps.get(i);
            // An entry survives if the version codes differ; for example, stopped version 12
            // against running version 13 is kept.
            if (stoppedPackages.containsKey(app.packageName) && app.versionCode == stoppedPackages.get(app.packageName).versionCode) {
                installedApps.remove(i);
            }
        }
    }
}
