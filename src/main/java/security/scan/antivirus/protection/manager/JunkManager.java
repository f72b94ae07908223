/*
 * Turns the time since the most recent clean, taken as the later of two stored timestamps, into a
 * junk level that grows in two-hour steps. Any clean from before today counts as full.
 */
package security.scan.antivirus.protection.manager;

import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.util.DateUtils;

public class JunkManager {

    private static JunkManager instance;

    private JunkManager() {
    }

    public static JunkManager getInstance() {
        if (instance == null) {
            synchronized (JunkManager.class) {
                if (instance == null) {
                    instance = new JunkManager();
                }
            }
        }
        return instance;
    }

    public JunkLevel getJunkLevel() {
        long lastCleanTs1 = MmkvStore.getLong(EncodedStrings.lastFullCleanTimeKey, 0L);
        long lastCleanTs2 = MmkvStore.getLong(EncodedStrings.lastPartialCleanTimeKey, 0L);

        long lastCleanTs = Math.max(lastCleanTs1, lastCleanTs2);
        long elapsed = System.currentTimeMillis() - lastCleanTs;

        // Whole two-hour steps since the last clean. Example: a clean 5 hours ago gives 18,000,000
        // / 7,200,000 = 2, which is JUNK_TWO_FIFTH if that clean was today.
        int level = (int) (elapsed / (1000 * 60 * 60 * 2));

        boolean today = DateUtils.isToday(lastCleanTs);
        // Checked before the date test, so a clean under two hours ago reads as empty even if it
        // happened before midnight. When no clean is stored, the timestamp 0 is not today and
        // gives full.
        if (level < 1) {
            return JunkLevel.JUNK_EMPTY;
        } else if (!today) {
            return JunkLevel.JUNK_FULL;
        } else if (level < 2) {
            return JunkLevel.JUNK_ONE_FIFTH;
        } else if (level < 3) {
            return JunkLevel.JUNK_TWO_FIFTH;
        } else if (level < 4) {
            return JunkLevel.JUNK_THREE_FIFTH;
        } else {
            return JunkLevel.JUNK_FOUR_FIFTH;
        }
    }

    /**
     * Each value is a fill percentage, and matchesLevel compares levels by that value.
     */
    public enum JunkLevel {
        JUNK_FULL(100),
        JUNK_EMPTY(0),
        JUNK_ONE_FIFTH(20),
        JUNK_TWO_FIFTH(40),
        JUNK_THREE_FIFTH(60),
        JUNK_FOUR_FIFTH(80);

        private int value;

        private JunkLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public boolean matchesLevel(JunkLevel level) {
            return level.getValue() == this.getValue();
        }
    }
}
