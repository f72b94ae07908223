/*
 * Picks a source from parsed remote config lists in round-robin order, skipping any entry whose
 * stored click, load or show count has reached that entry's limit. reload fills the entries map,
 * and the map also serves as the lock around each pick. pickNext reads and writes the last picked
 * position in MmkvStore. recordAction raises the per-source counters that later picks check. A
 * RefreshEvent reloads the lists on the main thread.
 */
package security.scan.antivirus.protection.manager;

import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import security.scan.antivirus.protection.config.AdConstants;
import security.scan.antivirus.protection.ui.StringConstants;
import security.scan.antivirus.protection.util2.AesCipher;
import security.scan.antivirus.protection.model2.RefreshEvent;
import security.scan.antivirus.protection.util.StringUtils;

/**
 * Chooses a source from remote config lists in round-robin order, skipping any whose stored click,
 * load or show count has reached that entry's maximum. Counts and positions live in MmkvStore.
 */
public class AdRotation {
    /**
     * Kinds of event counted per source. incrementCount and getCount give each kind its own stored
     * counter prefix, and pickNext checks all three against the entry's limits.
     */
    public enum Action {
        ACTION_LOAD, ACTION_SHOW, ACTION_CLICK;

        @Override
        public String toString() {
            return "";
        }
    }

    /**
     * Parsed config lists keyed by the list names RemoteConfig reports. The map also serves as the
     * lock that keeps reload and pickNext from running at the same time.
     */
    private Map<String, List<RemoteConfig.ConfigEntry>> entries = new HashMap<>();
    private Set<String> keys = new HashSet<>();

    private static AdRotation instance = null;

    /**
     * Registers for RefreshEvent before the first load, so later config refreshes rebuild the
     * lists.
     */
    private AdRotation() {
        EventBus.getDefault().register(this);
        reload();
        flush();
    }

    public static AdRotation getInstance() {
        if (instance == null) {
            synchronized (AdRotation.class) {
                if (instance == null) {
                    instance = new AdRotation();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the map before refilling it, so a list name that RemoteConfig no longer reports
     * disappears instead of keeping stale entries.
     */
    private void reload() {
        synchronized (entries) {
            entries.clear();
            String[] items = RemoteConfig.getInstance().getItems();
            for (String listName : items) {
                List<RemoteConfig.ConfigEntry> entryList = RemoteConfig.get(listName, List.class);
                entries.put(listName, RemoteConfig.ConfigEntry.parseAll(entryList));
            }

        }
    }

    private String counterKey(String category, String name) {
        return category + StringConstants.counterKeySeparator + name;
    }

    /**
     * Returns the value of the next qualifying entry with the given label, or an empty string when
     * the list is missing, empty or has no entry under its limits.
     */
    public String pickNext(String category, String listName) {
        synchronized (entries) {
            String wrappedCategory = AesCipher.encrypt(AdConstants.LIST_PREFIX + category);
            List<RemoteConfig.ConfigEntry> list = entries.get(wrappedCategory);
            String source = "";
            if (list != null && list.size() > 0) {
                // A missing position reads as -1, which gives counter 0 and a search from index 0.
                // For example, with a list of size 3, a stored 1 gives counter 2 and the order of
                // slots 2, 0, 1, while a stored 2 gives counter 3 and a start at 0.
                int counter = MmkvStore.getInt(counterKey(category, listName), -1);
                counter = Math.max(0, counter + 1);
                // Sorting by value keeps each index pointing at the same entry between calls, so
                // the stored position stays meaningful whatever order the config used.
                Collections.sort(list, new ValueComparator());
                // one full round, starting after the last stored position
                int start = counter % list.size();
                for (int slot = start; slot < list.size() + start; slot++) {
                    RemoteConfig.ConfigEntry entry = list.get(slot % list.size());

                    // Entries with other labels share the list and the position counter, but they
                    // are never picked.
                    if (entry.label.equals(listName) == false) {
                        continue;
                    }

                    // An entry is skipped once any one of its counts reaches the matching limit. A
                    // limit of 0 excludes the entry outright.
                    int used = getCount(Action.ACTION_CLICK, entry.value);
                    if (used >= entry.clickLimit) {
                        continue;
                    }

                    used = getCount(Action.ACTION_LOAD, entry.value);
                    if (used >= entry.loadLimit) {
                        continue;
                    }

                    used = getCount(Action.ACTION_SHOW, entry.value);
                    if (used >= entry.showLimit) {
                        continue;
                    }

                    source = entry.value;
                    // Stores the index actually picked rather than counter, so the next call
                    // resumes at the slot right after it.
                    MmkvStore.putInt(counterKey(category, listName), slot % list.size());
                    break;
                }
                // When nothing qualifies, the position resets to -1 so the next search starts
                // again from index 0.
                if (StringUtils.isEmpty(source) == true) {
                    MmkvStore.putInt(counterKey(category, listName), -1);
                }

            }
            return source;
        }
    }

    /**
     * A null or empty source is ignored. Otherwise the matching counter grows by one, and pickNext
     * compares it with the entry's limit.
     */
    public void recordAction(Action action, String source) {
        if (TextUtils.isEmpty(source) == false) {
            incrementCount(action, source);
            flush();
        }
    }

    /**
     * Rebuilds the lists on the main thread. The lock on entries makes a concurrent pickNext wait
     * until the rebuild ends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent evt) {
        reload();
        flush();
    }

    /**
     * Each counter is keyed by its action prefix plus the source. Nothing here resets a counter,
     * so the limits apply to the stored totals.
     */
    private void incrementCount(Action action, String source) {
        switch (action) {
            case ACTION_LOAD:
                MmkvStore.increment(AdConstants.LOAD_PREFIX + source);
                break;
            case ACTION_SHOW:
                MmkvStore.increment(AdConstants.SHOW_PREFIX + source);
                break;
            case ACTION_CLICK:
                MmkvStore.increment(AdConstants.CLICK_PREFIX + source);
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 for an empty source or for a counter that was never written.
     */
    private int getCount(Action action, String source) {
        int count = 0;
        if (TextUtils.isEmpty(source) == false) {
            switch (action) {
                case ACTION_LOAD:
                    count = MmkvStore.getInt(AdConstants.LOAD_PREFIX + source, 0);
                    break;
                case ACTION_SHOW:
                    count = MmkvStore.getInt(AdConstants.SHOW_PREFIX + source, 0);
                    break;
                case ACTION_CLICK:
                    count = MmkvStore.getInt(AdConstants.CLICK_PREFIX + source, 0);
                    break;
                default:
                    break;
            }

        }
        return count;
    }

    private void flush() {

    }

    /**
     * This is a raw Comparator, so every element must be a ConfigEntry or the cast throws. It
     * orders entries by value, ignoring case.
     */
    private class ValueComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return this.compareEntries((RemoteConfig.ConfigEntry) lhs, (RemoteConfig.ConfigEntry) rhs);
        }

        public int compareEntries(RemoteConfig.ConfigEntry lhs, RemoteConfig.ConfigEntry rhs) {
            return lhs.value.compareToIgnoreCase(rhs.value);
        }

    }
}
