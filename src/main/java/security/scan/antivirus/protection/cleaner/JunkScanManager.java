/*
 * Runs junk-file scans and gathers what the scanners find into five display categories, with a
 * running byte count per group and in total. doStart picks scanners from the flag bits on a
 * background thread, registers them by scan order under scannersLock and starts them. Scanners
 * report back through the event bus: each ItemFoundEvent is routed by item type into a category
 * list and a size counter, and each ScanCompleteEvent removes its scanner and may fire step and
 * completion callbacks on the main thread. A static generation counter is bumped by reset and
 * stamped on every scanner, so events from an earlier run are ignored. Three separate locks guard
 * the category list, the size map and the scanner map.
 */
package security.scan.antivirus.protection.cleaner;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import security.scan.antivirus.protection.engine.BaseScanner;
import security.scan.antivirus.protection.engine.EventBus;
import security.scan.antivirus.protection.engine.InstalledAppScanner;
import security.scan.antivirus.protection.engine.ItemFoundEvent;
import security.scan.antivirus.protection.engine.JunkFileScanner;
import security.scan.antivirus.protection.engine.JunkScanTask;
import security.scan.antivirus.protection.engine.PathEvent;
import security.scan.antivirus.protection.engine.ResidualFileTask;
import security.scan.antivirus.protection.engine.ScanCompleteEvent;
import security.scan.antivirus.protection.engine.ScanConfig;
import security.scan.antivirus.protection.engine.StorageUtil;
import security.scan.antivirus.protection.engine.StringDecoder;
import security.scan.antivirus.protection.engine.TaskRunner;
import security.scan.antivirus.protection.model3.AppEntry;
import security.scan.antivirus.protection.model3.CleanCategory;
import security.scan.antivirus.protection.model3.FolderItem;
import security.scan.antivirus.protection.model3.GroupedScanTarget;
import security.scan.antivirus.protection.model3.JunkRule;
import security.scan.antivirus.protection.model3.ResultEntry;
import security.scan.antivirus.protection.model3.ScanEntry;
import security.scan.antivirus.protection.model3.ScanItem;
import security.scan.antivirus.protection.model3.ScanItemInfo;
import security.scan.antivirus.protection.model3.ScanOptions;
import security.scan.antivirus.protection.res.R;

/**
 * Only one instance exists, made by getInstance; its constructor registers it on the event bus so
 * the onEvent handlers below receive scanner events.
 */
public class JunkScanManager {
    /**
     * Set only by the first getInstance call; the context passed to any later call is ignored.
     */
    private static Context context;
    private static JunkScanManager instance;
    /**
     * Static run counter, bumped by each reset; scanners are stamped with it and events carrying
     * any other value are dropped.
     */
    private static int generation;
    /**
     * Set by doStart for each run and cleared after onComplete, but only if no newer run has
     * started by then.
     */
    private ScanListener listener;
    private long timestamp;
    /**
     * Five categories at fixed indexes 0-4, built by initCategories; null before the first reset
     * and again after clearCategories, and while null no entries are accepted.
     */
    private List<CleanCategory> categories;
    private final Object categoriesLock;
    private SparseBooleanArray scanFlags;
    /**
     * Keyed by group keys 1-5, the same keys the listener receives from progressKey, not by list
     * index.
     */
    private SparseArray<Long> categorySizes;
    private final Object sizesLock;
    private long totalSize;
    /**
     * Keyed by each scanner's getScanOrder; entries are removed as completion events arrive, so an
     * empty map means the run has finished.
     */
    private SparseArray<BaseScanner> scanners;
    private final Object scannersLock;
    /**
     * Records which onUpdate steps were already sent, so each step fires at most once per run.
     */
    private SparseBooleanArray notifiedSteps;
    /**
     * True from doStart until the last scanner completes; start refuses to launch while it is set.
     */
    private AtomicBoolean scanning;
    private Set<String> knownPackages;

    static {
        instance = null;
        generation = 0;
    }

    /**
     * The init call seeds keys 1-5 in each sparse array, so getSize and computeTotalSize find a
     * value for each of those keys.
     */
    private JunkScanManager() {
        this.timestamp = 0;
        this.categories = null;
        this.categoriesLock = new Object();
        this.scanFlags = new SparseBooleanArray();
        this.categorySizes = new SparseArray<>();
        this.sizesLock = new Object();
        this.totalSize = 0;
        this.scanners = new SparseArray<>();
        this.scannersLock = new Object();
        this.notifiedSteps = new SparseBooleanArray();
        this.scanning = new AtomicBoolean(false);
        if (!EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().register(this);
        }
        init();
    }

    /**
     * Double-checked locking keeps two first callers from building two instances.
     */
    public static JunkScanManager getInstance(Context context) {
        if (instance == null) {
            synchronized (JunkScanManager.class) {
                if (instance == null) {
                    JunkScanManager.context = context;
                    instance = new JunkScanManager();
                }
            }
        }
        return instance;
    }

    /**
     * False while a scan runs, and also after a finished scan that found zero bytes, since
     * totalSize must be positive.
     */
    public boolean isReady() {
        return !this.scanning.get() && this.categories != null && this.categories.size() > 0 && this.totalSize > 0;
    }

    public int getGeneration() {
        return generation;
    }

    private void init() {
        initScanFlags();
        initSizes();
        initNotifiedSteps();
    }

    /**
     * Returns false and does nothing while a scan is running; otherwise returns true at once,
     * before any scanner has started.
     */
    public boolean start(int flags, ScanListener listener) {
        if (this.scanning.get()) {
            return false;
        }
        doStart(flags, listener);
        return true;
    }

    /**
     * The scanning flag is set on the calling thread; loading the config and building the scanners
     * happen later on a background thread.
     */
    public void doStart(final int flags, final ScanListener listener) {
        this.scanning.set(true);
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                ScanConfig.getInstance().load(JunkScanManager.context);
                List<String> storagePaths = StorageUtil.getStoragePaths(JunkScanManager.context);
                Map<String, JunkRule> cacheRules = ScanConfig.getInstance().getCacheRules();
                // Both sets start empty, and the same whitelist set is handed to every scanner
                // built below.
                HashSet<String> scanPaths = new HashSet<>();
                HashSet<String> whitelist = new HashSet<>();
                Map<String, List<ScanConfig.FolderRule>> folderRules = ScanConfig.getInstance().getFolderRules();
                Map<String, List<ScanConfig.PathRule>> pathRules = ScanConfig.getInstance().getPathRules();
                List newScanners = new ArrayList<>();
                // Each flag bit enables one scanner
                if ((flags & 1) > 0) {
                    JunkFileScanner junkFileScanner = new JunkFileScanner(JunkScanManager.context);
                    junkFileScanner.setScanPaths(scanPaths);
                    junkFileScanner.setStorageRoots(storagePaths);
                    junkFileScanner.setCacheRules(cacheRules);
                    junkFileScanner.setWhitelist(whitelist);
                    newScanners.add(junkFileScanner);
                }
                if ((flags & 4) > 0) {
                    ResidualFileTask residualFileTask = new ResidualFileTask(JunkScanManager.context);
                    residualFileTask.setStorageRoots(storagePaths);
                    residualFileTask.setWhitelist(whitelist);
                    residualFileTask.setFolderRules(folderRules);
                    newScanners.add(residualFileTask);
                }
                if ((flags & 8) > 0) {
                    JunkScanTask junkScanTask = new JunkScanTask(JunkScanManager.context);
                    junkScanTask.setStorageRoots(storagePaths);
                    junkScanTask.setWhitelist(whitelist);
                    junkScanTask.setFolderRules(folderRules);
                    junkScanTask.setPathRules(pathRules);
                    newScanners.add(junkScanTask);
                }
                if ((flags & 0x10) > 0) {
                    newScanners.add(new InstalledAppScanner(JunkScanManager.context));
                }
                // Completion handling takes the same lock, so a scanner that finishes at once
                // can't empty the map before the rest are registered and set off onComplete early.
                synchronized (JunkScanManager.this.scannersLock) {
                    // reset runs first so the generation is bumped before the scanners are stamped
                    // with it; it also cancels any scanners of the previous run still in the map.
                    JunkScanManager.this.reset();
                    JunkScanManager.this.listener = listener;
                    JunkScanManager.this.scanners.clear();
                    Iterator it = newScanners.iterator();
                    while (it.hasNext()) {
                        BaseScanner baseScanner = (BaseScanner) it.next();
                        // A scanner whose order is already in the map replaces the earlier one.
                        JunkScanManager.this.scanners.put(baseScanner.getScanOrder(), baseScanner);
                        baseScanner.setGeneration(JunkScanManager.generation);
                        baseScanner.begin();
                    }
                    JunkScanManager.this.notifyListener();
                    // With no flag bits set, no scanner will post a completion event, so the flag
                    // is cleared here.
                    if (newScanners.isEmpty()) {
                        JunkScanManager.this.scanning.set(false);
                    }
                }
            }
        });
    }

    /**
     * Cancels each registered scanner, then posts a completion event for each one so that the
     * normal completion path empties the map and notifies the listener.
     */
    public void cancelAll() {
        synchronized (this.scannersLock) {
            for (int i = 0; i < this.scanners.size(); i++) {
                int order = this.scanners.keyAt(i);
                this.scanners.get(order).cancel();
            }
            postCompleteEvents();
        }
    }

    private void postCompleteEvents() {
        for (int i = 0; i < this.scanners.size(); i++) {
            int order = this.scanners.keyAt(i);
            // Uses the scanner's own stamped generation, so events for scanners from an older run
            // are dropped by the handler.
            EventBus.getInstance().post(new ScanCompleteEvent(order, this.scanners.valueAt(i).getGeneration()));
        }
    }

    private void initScanFlags() {
        this.scanFlags.put(1, false);
        this.scanFlags.put(2, false);
        this.scanFlags.put(5, false);
        this.scanFlags.put(3, false);
        this.scanFlags.put(4, false);
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    private void initSizes() {
        synchronized (this.sizesLock) {
            this.categorySizes.put(1, Long.valueOf(0));
            this.categorySizes.put(2, Long.valueOf(0));
            this.categorySizes.put(5, Long.valueOf(0));
            this.categorySizes.put(3, Long.valueOf(0));
            this.categorySizes.put(4, Long.valueOf(0));
        }
    }

    /**
     * Zeroes every existing key and removes none, so keys 1-5 stay present.
     */
    private void resetSizes() {
        synchronized (this.sizesLock) {
            int i = 0;
            while (i < this.categorySizes.size()) {
                this.categorySizes.put(this.categorySizes.keyAt(i), Long.valueOf(0));
                i++;
            }
        }
    }

    /**
     * The caller's hold on sizesLock is reentrant, so nesting this call inside addSize is allowed.
     */
    private void setSize(int category, long size) {
        synchronized (this.sizesLock) {
            this.categorySizes.put(category, Long.valueOf(size));
        }
    }

    /** Adds to a group's size and to the total under one lock, so concurrent item events lose no update. */
    private void addSize(int category, long size) {
        synchronized (this.sizesLock) {
            this.totalSize += size;
            setSize(category, getSize(category) + size);
        }
    }

    /**
     * The category must be one of the seeded keys 1-5; any other key has no stored value to unbox.
     */
    public long getSize(int category) {
        return this.categorySizes.get(category).longValue();
    }

    /**
     * Returns a snapshot copy made under the lock, so later adds don't show in it;
     * Collections.copy needs a destination at least as long as the source, hence the list
     * pre-filled with nulls. Keys map through indexForQuery, e.g. 5 reads index 4.
     */
    public List<ResultEntry<ScanItem>> getEntries(int category) {
        List<ResultEntry<ScanItem>> newArrayList;
        synchronized (this.categoriesLock) {
            if (this.categories != null) {
                int index = indexForQuery(category);
                List items = this.categories.get(index).getItems();
                newArrayList = new ArrayList(Arrays.asList(new Object[items.size()]));
                Collections.copy(newArrayList, items);
            } else {
                newArrayList = new ArrayList();
            }
        }
        return newArrayList;
    }

    /**
     * Sums keys 1 to 5; e.g. sizes 100, 0, 50, 0 and 25 give 175.
     */
    private void computeTotalSize() {
        this.totalSize = 0;
        for (int i = 1; i < 6; i++) {
            this.totalSize += this.categorySizes.get(i).longValue();
        }
    }

    /**
     * Builds the list on first use, empties one category, zeroes its size key and recomputes the
     * total from the other groups.
     */
    private void resetCategory(int category) {
        synchronized (this.categoriesLock) {
            if (this.categories == null) {
                initCategories();
            }
            CleanCategory cleanCategory = this.categories.get(indexForQuery(category));
            cleanCategory.getItems().clear();
            cleanCategory.getInfo().size = 0L;
            this.categorySizes.put(category, Long.valueOf(0));
            computeTotalSize();
        }
    }

    /**
     * Replaces one category's contents with the given results. A type-4 item is rebuilt as a new
     * item whose size is the sum of its packets, each marked deletable (packets of 10 and 30 give
     * 40); any other item is routed by the category argument, not its own type, and with category
     * 5 such items are not added.
     */
    public void setScanResults(int category, List<ResultEntry<ScanItem>> results) {
        resetCategory(category);
        for (ResultEntry<ScanItem> entry : results) {
            if (entry.getItem().type == 4) {
                ScanItem scanItem = new ScanItem(4);
                scanItem.packets = new ArrayList<>();
                scanItem.size = 0;
                scanItem.deletable = true;
                for (AppEntry appEntry : entry.getItem().packets) {
                    appEntry.deletable = true;
                    scanItem.packets.add(appEntry);
                }
                for (AppEntry appEntry : scanItem.packets) {
                    scanItem.size += appEntry.size;
                }
                addTempItem(scanItem);
            } else if (category == 2) {
                addApkItem(entry.getItem());
            } else if (category == 1) {
                addCacheItem(entry.getItem());
            } else if (category == 4) {
                addLogItem(entry.getItem());
            } else if (category == 3) {
                addFolderItem(entry.getItem());
            }
        }
    }

    /**
     * Discards every entry of the current run by building fresh empty categories.
     */
    private void rebuildCategories() {
        initCategories();
    }

    /**
     * The list order must match indexForEntry: item type 2 goes to index 0, 1 to 1, 5 to 2, 10 to
     * 3 and 4 to 4; only the last category is built with buildMemory.
     */
    private void initCategories() {
        synchronized (this.categoriesLock) {
            this.categories = new ArrayList<>();
            CleanCategory cleanCategory = new CleanCategory();
            ScanItemInfo scanItemInfo = new ScanItemInfo();
            scanItemInfo.title = R.string.clean_str_cache_junk;
            scanItemInfo.size = 0L;
            cleanCategory.setInfo(scanItemInfo);
            cleanCategory.setChecked(true);
            cleanCategory.build();
            this.categories.add(0, cleanCategory);
            cleanCategory = new CleanCategory();
            scanItemInfo = new ScanItemInfo();
            scanItemInfo.title = R.string.clean_str_obsolete_apks;
            scanItemInfo.size = 0L;
            cleanCategory.setInfo(scanItemInfo);
            cleanCategory.setChecked(true);
            cleanCategory.build();
            this.categories.add(1, cleanCategory);
            cleanCategory = new CleanCategory();
            scanItemInfo = new ScanItemInfo();
            scanItemInfo.title = R.string.clean_str_redisual_junk_files;
            scanItemInfo.size = 0L;
            cleanCategory.setInfo(scanItemInfo);
            cleanCategory.setChecked(true);
            cleanCategory.build();
            this.categories.add(2, cleanCategory);
            cleanCategory = new CleanCategory();
            scanItemInfo = new ScanItemInfo();
            scanItemInfo.title = R.string.clean_str_ad_cache;
            scanItemInfo.size = 0L;
            cleanCategory.setInfo(scanItemInfo);
            cleanCategory.setChecked(true);
            cleanCategory.build();
            this.categories.add(3, cleanCategory);
            cleanCategory = new CleanCategory();
            scanItemInfo = new ScanItemInfo();
            scanItemInfo.title = R.string.clean_str_memory_boost;
            scanItemInfo.size = 0L;
            cleanCategory.setInfo(scanItemInfo);
            cleanCategory.setChecked(true);
            cleanCategory.buildMemory();
            this.categories.add(4, cleanCategory);
        }
    }

    public Set<String> getKnownPackages() {
        return this.knownPackages;
    }

    /**
     * After this, getEntries returns empty lists and addEntry rejects items until a reset or
     * resetCategory rebuilds the list.
     */
    public void clearCategories() {
        synchronized (this.categoriesLock) {
            this.categories = null;
        }
        this.totalSize = 0;
        resetSizes();
    }

    /**
     * The sparse array serves as its own lock.
     */
    private void initNotifiedSteps() {
        synchronized (this.notifiedSteps) {
            this.notifiedSteps.put(1, false);
            this.notifiedSteps.put(2, false);
            this.notifiedSteps.put(5, false);
            this.notifiedSteps.put(3, false);
            this.notifiedSteps.put(4, false);
        }
    }

    private void resetNotifiedSteps() {
        synchronized (this.notifiedSteps) {
            int i = 0;
            while (true) {
                if (i >= this.notifiedSteps.size()) {
                    break;
                }
                this.notifiedSteps.put(this.notifiedSteps.keyAt(i), false);
                i = i + 1;
            }
        }
    }

    /**
     * The generation is bumped first so events still in flight from the old scanners fail the
     * generation check. onReset is called directly on the current thread, unlike the other
     * callbacks, which go through runOnMain.
     */
    public void reset() {
        generation++;
        this.totalSize = 0;
        resetSizes();
        rebuildCategories();
        resetNotifiedSteps();
        if (this.listener != null) {
            this.listener.onReset(generation);
        }
        for (int i = 0; i < this.scanners.size(); i++) {
            int order = this.scanners.keyAt(i);
            this.scanners.get(order).cancel();
        }
    }

    /**
     * The runnable reads the generation when it runs on the main thread, not when it is posted.
     */
    public void notifyListener() {
        if (this.listener != null) {
            TaskRunner.runOnMain(new Runnable() {
                @Override
                public void run() {
                    JunkScanManager.this.listener.onStart(JunkScanManager.generation);
                }
            });
        }
    }

    /**
     * The step is marked as sent even when no listener is set, so a listener added later in the
     * same run never receives it.
     */
    private void notifyStep(final int step) {
        if (!this.notifiedSteps.get(step)) {
            if (this.listener != null) {
                TaskRunner.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        JunkScanManager.this.listener.onUpdate(JunkScanManager.generation, step);
                    }
                });
            }
            this.notifiedSteps.put(step, true);
        }
    }

    // Reports each step once all scanners it depends on have finished
    private void checkSteps() {
        // A scanner absent from the map counts as finished, including one never started; e.g. if
        // order 1 completes while 2 and 4 still run, only step 1 fires, steps 3 and 4 wait for
        // order 4, and step 2 waits for both 2 and 4.
        synchronized (this.scannersLock) {
            if (this.scanners.get(1) == null) {
                notifyStep(1);
            }
            if (this.scanners.get(3) == null) {
                notifyStep(5);
            }
            if (this.scanners.get(1) == null && this.scanners.get(4) == null) {
                notifyStep(3);
                notifyStep(4);
            }
            if (this.scanners.get(1) == null && this.scanners.get(2) == null && this.scanners.get(4) == null) {
                notifyStep(2);
            }
        }
    }

    /**
     * Forwards the path without any generation check.
     */
    public void onEventMainThread(PathEvent event) {
        if (this.listener != null) {
            this.listener.onItem(generation, event.path);
        }
    }

    /**
     * Items from other runs are dropped. A type-5 item whose thumbPath lies in a folder of a known
     * app is skipped, and types other than 1, 2, 4, 5 and 10 are ignored.
     */
    public void onEventAsync(ItemFoundEvent event) {
        if (event.generation == generation) {
            ScanItem scanItem = event.getItem();
            if (scanItem.type == 2) {
                handleApkItem(scanItem);
            } else if (scanItem.type == 1) {
                handleCacheItem(scanItem);
            } else if (scanItem.type == 10) {
                handleLogItem(scanItem);
            } else if (scanItem.type == 5) {
                if (event.getItem().thumbPath == null || !matchesKnownPackage(event.getItem().thumbPath)) {
                    handleFolderItem(scanItem);
                }
            } else if (scanItem.type == 4) {
                handleTempItem(scanItem);
            }
        }
    }

    /**
     * A scanner is removed only if still present, so a second completion event for the same order,
     * such as one from cancelAll, is counted once.
     */
    public void onEventAsync(ScanCompleteEvent event) {
        if (event.generation == generation) {
            synchronized (this.scannersLock) {
                if (this.scanners.get(event.scanOrder) != null) {
                    this.scanners.remove(event.scanOrder);
                    checkSteps();
                    if (this.scanners.size() == 0) {
                        if (this.listener != null) {
                            // Captured so the main-thread runnable can tell whether a new run
                            // began after posting; if one did, its listener and scanning flag are
                            // left alone.
                            final int currentGeneration = generation;
                            TaskRunner.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (JunkScanManager.this.listener != null) {
                                        JunkScanManager.this.listener.onComplete(JunkScanManager.generation);
                                    }
                                    if (currentGeneration == JunkScanManager.generation) {
                                        JunkScanManager.this.listener = null;
                                        JunkScanManager.this.scanning.set(false);
                                    }
                                }
                            });
                        } else {
                            // With no listener there is nothing to post, so the run is marked
                            // finished at once.
                            this.scanning.set(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * The listener is checked again on the main thread because completion may have cleared it
     * after posting.
     */
    private void notifyProgress(int type) {
        final int category = progressKey(type);
        if (this.listener != null) {
            TaskRunner.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (JunkScanManager.this.listener != null) {
                        JunkScanManager.this.listener.onProgress(JunkScanManager.generation, category);
                    }
                }
            });
        }
    }

    /**
     * The size counts only when the entry was stored, that is, when the category list exists.
     */
    private void addCacheItem(ScanItem item) {
        ScanEntry scanEntry = new ScanEntry();
        scanEntry.setItem(item);
        scanEntry.setDeletable(item.deletable);
        if (addEntry(scanEntry)) {
            addSize(1, item.size);
        }
    }

    private void handleCacheItem(ScanItem item) {
        addCacheItem(item);
        notifyProgress(item.type);
    }

    /**
     * Non-deletable items are ignored. Priority-2 items become single entries; those with item
     * category 1 or 7 are renamed and put at position 0, and those with 41 are renamed and put at
     * 0, or at 1 when the first entry is already a 1 or 7 item. Other priorities become a
     * GroupedScanTarget, with subitems added only for item category 1.
     */
    private void addApkItem(ScanItem item) {
        if (item.deletable) {
            if (item.priority == 2) {
                ScanEntry scanEntry = new ScanEntry();
                scanEntry.setItem(item);
                scanEntry.setDeletable(true);
                List<CleanCategory> categories = this.categories;
                if (categories != null && categories.size() > 0) {
                    if (item.category != 1 && item.category != 7) {
                        if (item.category == 41) {
                            if (categories.get(0).getItems().size() == 0) {
                                item.path = context.getString(R.string.clean_str_customscan_title);
                                item.displayName = context.getString(R.string.clean_str_customscan_title);
                                addEntry(scanEntry);
                            } else if (categories.get(0).getItems().get(0).getItem().category == 1 || categories.get(0).getItems().get(0).getItem().category == 7) {
                                item.path = context.getString(R.string.clean_str_customscan_title);
                                item.displayName = context.getString(R.string.clean_str_customscan_title);
                                addEntryAt(scanEntry, 1);
                            } else {
                                item.path = context.getString(R.string.clean_str_customscan_title);
                                item.displayName = context.getString(R.string.clean_str_customscan_title);
                                addEntryAt(scanEntry, 0);
                            }
                        } else {
                            addEntry(scanEntry);
                        }
                    } else {
                        item.path = context.getString(R.string.clean_str_system_cache);
                        item.displayName = context.getString(R.string.clean_str_system_cache);
                        addEntryAt(scanEntry, 0);
                    }
                }
            } else {
                GroupedScanTarget groupedTarget = new GroupedScanTarget();
                if (item.category == 1) {
                    item.displayName = context.getString(R.string.clean_str_system_cache);
                    item.path = context.getString(R.string.clean_str_system_cache);
                    for (ScanOptions child : item.children) {
                        groupedTarget.addSubItem(toSubItem(child));
                    }
                }
                groupedTarget.setItem(item);
                groupedTarget.setDeletable(true);
                addEntry(groupedTarget);
            }
            // The size is added for every deletable item, whether or not an entry was stored.
            addSize(2, item.size);
        }
    }

    private void handleApkItem(ScanItem item) {
        addApkItem(item);
        notifyProgress(item.type);
    }

    /**
     * Needs more than four categories. An item whose path matches an existing entry is merged into
     * it, e.g. an entry of 20 plus a new item of 5 becomes 25, and the category's own size rises
     * by the same 5; a pinned new item goes to position 0.
     */
    private void addTempItem(ScanItem item) {
        if (item.deletable) {
            ScanEntry scanEntry = new ScanEntry();
            scanEntry.setItem(item);
            scanEntry.setDeletable(true);
            if (this.categories != null && this.categories.size() > 4) {
                boolean isFind = false;
                for (ResultEntry<ScanItem> entry : this.categories.get(4).items) {
                    if (entry.getItem().path.equals(item.path)) {
                        entry.getItem().size += item.size;
                        isFind = true;
                    }
                }
                if (!isFind) {
                    if (scanEntry.getItem().pinned) {
                        addEntryAt(scanEntry, 0);
                    } else {
                        addEntry(scanEntry);
                    }
                } else {
                    this.categories.get(4).getInfo().size += item.size;
                }
                addSize(5, item.size);
            }
        }
    }

    private void handleTempItem(ScanItem item) {
        addTempItem(item);
        notifyProgress(item.type);
    }

    private void addFolderItem(ScanItem item) {
        FolderItem folderItem = new FolderItem();
        folderItem.setItem(item);
        folderItem.setDeletable(true);
        // The item's thumbPath becomes the folder entry's first path.
        folderItem.getPaths().add(item.thumbPath);
        if (addEntry(folderItem)) {
            addSize(3, item.size);
        }
    }

    private void handleFolderItem(ScanItem item) {
        addFolderItem(item);
        notifyProgress(item.type);
    }

    /**
     * Only priority-2 items become entries, but every deletable item's size is counted under key
     * 4.
     */
    private void addLogItem(ScanItem item) {
        if (item.deletable) {
            if (item.priority == 2) {
                ScanEntry scanEntry = new ScanEntry();
                scanEntry.setItem(item);
                scanEntry.setDeletable(true);
                addEntry(scanEntry);
            }
            addSize(4, item.size);
        }
    }

    private void handleLogItem(ScanItem item) {
        addLogItem(item);
        notifyProgress(item.type);
    }

    // Maps an item type to the key reported to the listener
    private int progressKey(int type) {
        // E.g. type 10 reports key 4, type 4 reports key 5, and any other type reports 0.
        switch (type) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 4:
                return 5;
            case 5:
                return 3;
            case 10:
                return 4;
            default:
                return 0;
        }
    }

    // Maps a requested category to its index in the category list
    private int indexForQuery(int category) {
        // Key 2 and every other unlisted key fall to index 0.
        switch (category) {
            case 1:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            default:
                return 0;
        }
    }

    // Maps an entry's item type to its index in the category list
    private int indexForEntry(ResultEntry<ScanItem> entry) {
        // Unlisted types share index 0 with type 2.
        switch (entry.getItem().type) {
            case 1:
                return 1;
            case 2:
                return 0;
            case 4:
                return 4;
            case 5:
                return 2;
            case 10:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Returns false when the list is missing or too short, so callers can skip their size
     * accounting. The exact-class test sends only GroupedScanTarget itself to addGroup; subclasses
     * go through add.
     */
    private boolean addEntry(ResultEntry entry) {
        int index = indexForEntry(entry);
        synchronized (this.categoriesLock) {
            if (this.categories == null || this.categories.size() <= index) {
                return false;
            }
            if (entry.getClass() == GroupedScanTarget.class) {
                this.categories.get(index).addGroup((GroupedScanTarget) entry);
            } else {
                this.categories.get(index).add(entry);
            }
            return true;
        }
    }

    /**
     * Same checks as addEntry, but inserts at a position within the category and has no group
     * path.
     */
    private boolean addEntryAt(ResultEntry entry, int position) {
        int index = indexForEntry(entry);
        synchronized (this.categoriesLock) {
            if (this.categories == null || this.categories.size() <= index) {
                return false;
            }
            this.categories.get(index).addAt(entry, position);
            return true;
        }
    }

    // True if the path lies in a top-level folder under a storage root that has a known cache entry
    private boolean matchesKnownPackage(String path) {
        // Any exception makes the answer false, so the folder item is kept.
        try {
            Iterator it = StorageUtil.getStoragePaths(context).iterator();
            while (it.hasNext()) {
                // A path matches a root only if it starts with this built root string and is
                // longer than it.
                String root = ((String) it.next()) + StringDecoder.decode("");
                if (path.startsWith(root) && path.length() > root.length()) {
                    String substring = path.substring(root.length());
                    // For a remainder "abc/def" only "abc" is looked up; a remainder with no slash
                    // is looked up whole.
                    if (substring.indexOf("/") == -1) {
                        if (CleanerCore.getInstance(context).getAppLabels().containsKey(substring)) {
                            return true;
                        }
                    } else if (CleanerCore.getInstance(context).getAppLabels().containsKey(substring.substring(0, substring.indexOf("/")))) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each subitem is marked locked, and the option's note is stored as its source path.
     */
    private ScanItem.SubItem toSubItem(ScanOptions options) {
        ScanItem.SubItem subItem = new ScanItem.SubItem();
        subItem.locked = true;
        subItem.size = options.junkBytes;
        subItem.name = options.name;
        subItem.sourcePath = options.note;
        return subItem;
    }

    @Override
    protected void finalize() {
        if (EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().unregister(this);
        }
    }
}
