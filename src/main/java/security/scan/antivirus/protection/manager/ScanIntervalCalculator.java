/*
 * Turns the stored last-boost time into whole elapsed minutes, clamped to 0..26, and gives 26 when
 * nothing is stored.
 */
package security.scan.antivirus.protection.manager;

import security.scan.antivirus.protection.config.EncodedStrings;

/**
 * Minutes since the last boost (stored under killCountExtraTimeKey), capped at 26. Few apps can have
 * restarted shortly after a boost, so RunningAppCleaner halves its kill count when the count
 * reaches this number; with no boost stored the cap is above any count (at most 25).
 */
public class ScanIntervalCalculator {
    private static final ScanIntervalCalculator instance = new ScanIntervalCalculator();

    public static ScanIntervalCalculator getInstance() {
        return instance;
    }

    public int calculateInterval() {
        long lastCleanTime = MmkvStore.getLong(EncodedStrings.killCountExtraTimeKey, 0L);
        if (lastCleanTime == 0L) {
            return 26;
        }
        // Integer division drops part minutes: a boost 150 seconds ago gives 150,000 / 60,000 = 2.
        long minutes = (System.currentTimeMillis() - lastCleanTime) / 60000L;
        // A stored time in the future makes minutes negative, which clamps to 0; from 26 minutes
        // on the result stays 26.
        return (int) Math.max(0L, Math.min(26L, minutes));
    }
}
