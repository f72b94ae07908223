/*
 * Turns the time since the later of the last scan and the last virus scan into a score. Both times
 * are read from MmkvStore, with 0 when absent. The score is 0 under two hours, 100 when that time
 * is not today, and otherwise 20, 40, 60 or 80 in two-hour steps.
 */
package security.scan.antivirus.protection.util;

import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.manager.MmkvStore;

public class ScanTimeScore {
    public static int getScanScore() {
        long lastScanTime = MmkvStore.getLong(EncodedStrings.lastScanTimeKey, 0);
        long lastVirusScanTime = MmkvStore.getLong(EncodedStrings.lastVirusScanTimeKey, 0);
        long lastOptimizeTime = Math.max(lastScanTime, lastVirusScanTime);
        final long current = System.currentTimeMillis();
        final int hour = 60 * 60 * 1000;
        final long timeSpent = current - lastOptimizeTime;
        // number of two-hour periods since the last optimization
        final int twoHourSteps = (int) (timeSpent / (2 * hour));

        if (twoHourSteps < 1) {
            return 0;
        }

        if (!DateUtils.isToday(lastOptimizeTime)) {
            return 100;
        }

        // Example: last scan at 09:00 and now 14:30 on the same day: 5.5 hours give twoHourSteps
        // 2, so 40 is returned.
        if (twoHourSteps < 2) {
            return 20;
        }

        if (twoHourSteps < 3) {
            return 40;
        }

        if (twoHourSteps < 4) {
            return 60;
        }

        return 80;
    }
}
