/*
 * Scans device storage for junk and reports each finding as a ScanItem through reportItem: archive
 * files (.apk) found in configured paths, storage folders and media results, folders described by
 * cache rules, user-defined custom folders, leftover folders of packages absent from knownNames,
 * and a thumbnails folder. run drives a fixed sequence of steps on the calling thread.
 * loadMediaFiles hands work to a callback, and that callback or a delayed fallback task sets bit
 * 0x01 of stepFlags, while run sets bit 0x02 when its own steps return; onScanDone posts a
 * ScanCompleteEvent only when both bits are set. The foundFiles field is a scratch set that each
 * rule pass and the custom-folder pass replace before filling, then hand to addDirEntry or
 * reportFiles. Most loops check stopRequested so a cancel ends the current walk early, and most
 * file-system failures are caught and skipped so one unreadable entry does not stop the scan.
 */
package security.scan.antivirus.protection.engine;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import security.scan.antivirus.protection.cleaner.JunkScanManager;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.util.PackageUtils;
import security.scan.antivirus.protection.collections.StringMap;
import security.scan.antivirus.protection.model3.JunkReportItem;
import security.scan.antivirus.protection.model3.JunkRule;
import security.scan.antivirus.protection.model3.ScanItem;
import security.scan.antivirus.protection.resources.R;

/**
 * junk file scan
 */
public class JunkFileScanner extends BaseScanner {

    /** cancel flag **/
    public AtomicBoolean stopRequested = new AtomicBoolean(false);
    /** scan path **/
    private Set<String> scanPaths = new HashSet<String>();
    /** cache rules **/
    private Map<String, JunkRule> cacheRules = new HashMap<>();
    /** junk-files/path **/
    private Set<String> foundFiles = new HashSet<String>();
    /** additional scan dir **/
    private Set<String> extraDirs = new HashSet<String>();
    /** default thumbnails folder name **/
    private String thumbnailsFolderName = context.getResources()
            .getString(R.string.clean_str_thumbnails_folder);

    /** visited paths **/
    protected ConcurrentHashMap<String, Integer> visitedPaths = new ConcurrentHashMap<>();
    /** step flag-bit **/
    private int stepFlags = 0;
    /** total size of junk-files **/
    long totalSize = 0l;

    /**
     * Fixes scanOrder at 1; that value travels with generation in the ScanCompleteEvent posted by
     * onScanDone. Java runs the field initializers of this class after super(context) returns,
     * which is why the thumbnails title initializer can already read resources through the
     * inherited context.
     */
    public JunkFileScanner(Context context) {
        super(context);
        this.scanOrder = 1;
    }

    /**
     * Stores the caller's set itself, not a copy; scanStorage iterates it later, so it should be
     * set before run and left unchanged while the scan runs. Only entries that exist and whose
     * path ends in .apk are acted on; any other entry in the set is ignored.
     */
    public void setScanPaths(Set<String> paths) {
        this.scanPaths = paths;
    }

    /**
     * Replaces the rule map walked by scanAllCaches. Each key is a path appended directly to every
     * storage root, and the filesOnly flag of its JunkRule picks which of the two collectors walks
     * the matching folder.
     */
    public void setCacheRules(Map<String, JunkRule> cacheRules) {
        this.cacheRules = cacheRules;
    }

    /**
     * The steps run in this order on the calling thread: archive files, then the media file load
     * is requested, then rule-based caches (which also covers custom folders, the vendor residual
     * checks and the build folders), then leftover app folders from buildJunkMap, then thumbnails.
     * super.run is called before any of them.
     */
    @Override
    public void run() {
        super.run();

        scanStorage();

        // Only starts the load; archives it returns are judged inside the callback, which may run
        // during this call or after the later steps.
        loadMediaFiles();

        scanAllCaches();

        scanAppCaches();

        scanThumbnails();

        // Bit 0x02 marks that every synchronous step has returned, including returns cut short by
        // stopRequested; onScanDone needs this bit together with bit 0x01 before it posts
        // anything.
        stepFlags |= 0x02; // 0x01 << 1

        // If the media callback already set bit 0x01 while the steps above ran, this call posts
        // the completion event; otherwise it does nothing and the callback or the scheduled task
        // below posts it later.
        onScanDone();

        // Schedules a fallback, with delay argument 10 * 1000, that sets bit 0x01 and calls
        // onScanDone if the media callback has not set that bit yet, so completion is still posted
        // when the load never calls back. Whichever of the callback and this task tests the bit
        // first sets it; the later one finds it set and skips its own onScanDone call.
        Threads.schedule(10 * 1000, new Runnable() {

            @Override
            public void run() {
                // Testing the bit before setting it keeps this task from posting a second
                // completion after the media callback already posted one.
                if ((stepFlags & 0x01) == 0) {
                    stepFlags |= 0x01; // 0x01 << 0
                    onScanDone();
                }
            }

        });
    }

    /**
     * Posts only when both bits of stepFlags are set. Worked cases: flags 0x02 alone gives (0x02 &
     * 0x01) = 0, so nothing is posted; flags 0x03 makes both tests nonzero and the event goes out
     * with scanOrder and generation. It is called from run, from the scheduled fallback and from
     * the media callback, and the bit tests in those callers decide how often it is reached with
     * both bits set.
     */
    @Override
    protected void onScanDone() {
        if ((stepFlags & 0x02) > 0 && (stepFlags & 0x01) > 0) {
            EventBus.getInstance().post(new ScanCompleteEvent(scanOrder, generation));
        }
    }

    /**
     * Decides whether one archive file becomes a ScanItem. After the size and isJunk gates, the
     * lower-cased absolute path is recorded in visitedPaths, so the same archive reached from
     * scanStorage and again from the media callback yields one report. The archive is parsed with
     * ProcessUtil.parsePackage, and an item is produced only when it carries a label that differs
     * from its package name; isInstalled then compares the installed version code with the
     * archive's.
     */
    protected void scanFile(File child, boolean isJunk) {
        // small existing files are skipped
        if (child != null && child.exists() && child.length() < 50 * 1024L) {
            // The threshold is 50 * 1024 = 51200 bytes: an existing archive of 51199 bytes returns
            // here, one of 51200 bytes goes on to the checks below.
            return;
        }
        // APKs in whitelisted or keyword folders are not junk
        if (!isJunk) {
            // Returning before visitedPaths is updated means a file first seen with isJunk false
            // stays unmarked, so a later call for the same path with isJunk true can still report
            // it.
            return;
        }
        // Keys are lower-cased, so /sdcard/Download/A.apk and /sdcard/download/a.apk count as the
        // same file and only the first one reached is examined.
        if (visitedPaths.containsKey(child.getAbsolutePath().toLowerCase())) {
            return;
        }
        // The path is marked before parsing, so an archive that fails the label test below is also
        // not examined again by later calls on this instance; nothing in this class removes
        // entries from visitedPaths.
        visitedPaths.put(child.getAbsolutePath().toLowerCase(), 1);
        ProcessUtil.PackageEntry entry = ProcessUtil.parsePackage(context, child.getAbsolutePath());
        // An empty label, or a label equal to the package name, ends the method without a report.
        if (!TextUtils.isEmpty(entry.label) && !entry.label.equals(entry.packageName)) {
            boolean isInstalled = false;
            int installedVersion = PackageUtils.getVersionCode(context,
                    entry.packageName);
            // The archive counts as installed only when the value from getVersionCode is at least
            // the archive's versionCode: installed 20 against archive 15 gives true, installed 10
            // against archive 15 gives false.
            if (installedVersion >= entry.versionCode) {
                isInstalled = true;
            }
            ScanItem item = new ScanItem(entry.packageName, entry.label,
                    child.length(), isInstalled, child.getPath(), child.getAbsolutePath(), null);
            // count carries the archive's versionCode here rather than a number of files, and
            // versionName is copied onto the item beside it.
            item.count = entry.versionCode;
            item.versionName = entry.versionName;
            reportItem(item);
        }
    }

    /**
     * Finds archive files in three passes, in order: the explicit scanPaths entries, each
     * configured scan folder joined to every storage root, and the folders returned by
     * getKnownPackages. Folders are listed one level deep, never recursively. Every candidate that
     * survives the exclusion test goes to reportPath before scanFile decides whether it is junk,
     * and the whole method holds the lock from ScanConfig, so another holder of that lock waits
     * until this method returns.
     */
    protected void scanStorage() {
        synchronized (ScanConfig.getInstance().getLock()) {
            // extraDirs is replaced on every call, and its entries are used in the third pass as
            // folder paths on their own, not joined to a storage root.
            extraDirs = JunkScanManager.getInstance(context).getKnownPackages();

            // The same list object is passed to every isWhitelisted call in the three passes
            // below; it starts empty on each call of this method.
            ArrayList<String> whitelist = new ArrayList<>();

            Set<String> scanDirs = null;
            for (String scanPath : scanPaths) {
                File scanFile = new File(scanPath);
                try {
                    // A cancel returns from the whole method, so the later passes are skipped as
                    // well, and leaving the synchronized block releases the lock.
                    if (stopRequested.get()) { return; }
                    // Only existing entries whose path ends in .apk are considered; the suffix
                    // test is case-sensitive, so a name ending in .APK is passed over.
                    if (scanFile != null && scanFile.exists() && scanPath.endsWith(".apk")) {
                        // Exclusion is judged on the parent folder, so every archive in an
                        // excluded folder is skipped without reaching reportPath.
                        if (isExcluded(scanFile.getParentFile().getAbsolutePath())) {
                            continue;
                        }
                        reportPath(scanFile.getPath());
                        // In this first pass the last isWhitelisted argument is false; the folder
                        // pass below passes true for files outside keyword folders.
                        scanFile(scanFile, !WhitelistUtil.isWhitelisted(context,
                                scanFile.getParentFile().getAbsolutePath(), whitelist, false));
                    }
                } catch (Exception e) { }
            }

            // Copies the configured paths into a new set, so the additions on the next line do not
            // change the collection held by ScanConfig, and duplicates between the two sources
            // collapse.
            scanDirs = new HashSet<>(ScanConfig.getInstance().getScanPaths());
            scanDirs.addAll(WhitelistUtil.emptyList());

            for (String scanDir : scanDirs) {
                for (String storage : storageRoots) {
                    // The folder is joined to the root by plain concatenation, so a separator has
                    // to come from the configured value or from the root itself.
                    File scanDirFile = new File(storage + scanDir);
                    File[] files = null;
                    try {
                        // Catching Error covers failures such as OutOfMemoryError while listing a
                        // very large folder; only this root and folder pair is skipped.
                        files = scanDirFile.listFiles();
                    } catch (Error e) {
                        continue;
                    }
                    if (files != null && files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            try {
                                if (stopRequested.get()) { return; }
                                // Unlike the first pass, this test also rejects a directory whose
                                // name happens to end in .apk.
                                if (files[i] != null && files[i].exists() && files[i].getAbsolutePath().endsWith(".apk") && !files[i].isDirectory()) {
                                    if (isExcluded(files[i].getParentFile().getAbsolutePath())) {
                                        continue;
                                    }
                                    reportPath(files[i].getPath());
                                    // Archives in a folder whose path contains a keyword are
                                    // passed with isJunk false, so scanFile returns at once
                                    // without marking them visited and none is reported from here.
                                    if (WhitelistUtil.containsKeyword(files[i].getParentFile().getAbsolutePath())) {
                                        scanFile(files[i], false);
                                    } else {
                                        scanFile(files[i], !WhitelistUtil.isWhitelisted(context,
                                                files[i].getParentFile().getAbsolutePath(), whitelist, true));
                                    }
                                }
                            } catch (Exception e) { }
                        }
                    }
                }
            }

            // Third pass, over the folders read at the start of this method, with the same archive
            // filter as the folder pass but without the keyword test.
            if (extraDirs != null && extraDirs.size() > 0) {
                for (String extraDir : extraDirs) {
                    File scanDir = new File(extraDir);
                    File[] files = null;
                    try {
                        files = scanDir.listFiles();
                    } catch (Exception e) {
                        continue;
                    }
                    if (files != null && files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            try {
                                if (stopRequested.get()) { return; }
                                if (files[i] != null && files[i].exists() && files[i].getAbsolutePath().endsWith(".apk") && !files[i].isDirectory()) {
                                    if (isExcluded(files[i].getParentFile().getAbsolutePath())) {
                                        continue;
                                    }
                                    reportPath(files[i].getPath());
                                    // As in the first pass, the last isWhitelisted argument is
                                    // false here.
                                    scanFile(files[i], !WhitelistUtil.isWhitelisted(context,
                                            files[i].getParentFile().getAbsolutePath(), whitelist, false));
                                }
                            } catch (Exception e) { }
                        }
                    }
                }
            }
        }
    }

    /**
     * Recursively adds every file and every folder under file, the start folder included, to
     * foundFiles. A folder is added after its children are visited; if listing throws, that folder
     * is left out while files added before the failure stay. A missing start path adds nothing,
     * and a cancel stops the descent at the next visited node, leaving a partial set. For dir
     * holding a and sub/b, the set gains dir/a, dir/sub/b, dir/sub and dir.
     */
    private void collectFiles(File file) {
        if (stopRequested.get()) { return; }
        if (!file.exists()) { return; }
        if (file.isFile()) {
            foundFiles.add(file.getAbsolutePath());
            return;
        }
        try {
            File[] fileList = file.listFiles();
            if (fileList != null && fileList.length > 0) {
                for (int i = 0; i < fileList.length; i++) {
                    collectFiles(fileList[i]);
                }
            }
            foundFiles.add(file.getAbsolutePath());
        } catch (Exception e) {}
    }

    /**
     * Recursively adds files to foundFiles, but adds a folder only when listFiles returns null or
     * an empty array, so for dir holding a and an empty sub the set gains dir/a and dir/sub but
     * not dir. A folder that listFiles cannot read, and so returns null for, is treated like an
     * empty one. scanAllCaches uses this walk for rules whose filesOnly flag is set.
     */
    private void collectFilesOrEmptyDirs(File file) {
        if (stopRequested.get()) {return;}
        if (!file.exists()) {return;}

        if (file.isFile()) {
            if (!TextUtils.isEmpty(file.getAbsolutePath())) {
                if (file.getAbsolutePath().endsWith("")) {
                    foundFiles.add(file.getAbsolutePath());
                }
            }
            return;
        }
        try {
            File[] fileList = file.listFiles();
            if (fileList != null && fileList.length > 0) {
                for (int i = 0; i < fileList.length; i++) {
                    collectFilesOrEmptyDirs(fileList[i]);
                }
            } else {
                foundFiles.add(file.getAbsolutePath());
            }
        } catch (Exception e) {}
    }

    /**
     * Resets totalSize before scanEntries adds to it, so the size reported for custom folders
     * covers this call only. An empty list from CustomFolderLoader produces no report and leaves
     * foundFiles untouched.
     */
    private void scanCustomFolders() {
        totalSize = 0;
        ArrayList<CustomFolder> entries = CustomFolderLoader.loadCustomFolders(context);
        if (entries.size() > 0) {
            scanEntries(entries);
        }
    }

    /**
     * scan items
     * @param entries
     */
    private void scanEntries(ArrayList<CustomFolder> entries) {
        // A new set keeps paths left from the last rule walk in scanAllCaches out of this report;
        // all custom entries share this one set and end up in a single ScanItem.
        foundFiles = new HashSet<String>();

        for (CustomFolder entry : entries) {
            // A cancel returns before reportFiles, so nothing collected in this pass is reported.
            if (stopRequested.get()) {return;}
            if (entry == null) {continue;}
            if (TextUtils.isEmpty(entry.path)) {continue;}
            File collectFile = new File(entry.path);
            // Null entries, blank paths and paths that no longer exist are skipped without adding
            // to totalSize.
            if (collectFile == null || (collectFile != null && !collectFile.exists())) {
                continue;
            }

            // sizeOf is applied to the entry itself, before and apart from the type filtering
            // below, so the size added here does not depend on which files collectMatchingFiles
            // keeps.
            totalSize += sizeOf(collectFile);
            if (collectFile.isDirectory()) {
                // isFilesOnly becomes the shallow flag: true keeps the walk to the entry's direct
                // files, false also adds and descends into every subfolder.
                collectMatchingFiles(entry.path, entry, entry.isFilesOnly);
                // isDir adds the folder path itself next to its matched contents; a plain file
                // entry is added by path in the branch below.
                if (entry.isDir) {
                    foundFiles.add(entry.path);
                }
            } else {
                foundFiles.add(entry.path);
            }
        }

        //report (custom folders)
        if (foundFiles.size() > 0) {
            // Reported as one item with the accumulated totalSize; when no path was collected,
            // nothing is reported even if totalSize is above zero.
            reportFiles(foundFiles, totalSize);
        }
    }

    /**
     * Returns the text after the last dot, with letter case kept: photo.JPG gives JPG and
     * archive.tar.gz gives gz. A name with no dot, such as README, a name whose last dot is its
     * first character, such as .nomedia, and a name ending in a dot all give an empty result.
     * Because case is kept, a typeList entry jpg does not match photo.JPG.
     */
    private String getExtension(File file) {
        String fileName = file.getName();
        return fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0 ? fileName.substring(fileName.lastIndexOf(".") + 1): "";
    }

    /**
     * Adds to foundFiles the files directly inside filepath that pass the entry's type filter:
     * every file when isAllFiletypes is set, otherwise files whose extension is in typeList. With
     * shallow false each subfolder is added whatever its contents and walked the same way; with
     * shallow true subfolders are neither added nor entered. A listing failure ends only this
     * folder's walk, and a cancel stops at the next checked entry.
     */
    private void collectMatchingFiles(String filepath, CustomFolder entry, boolean shallow) {
        if (stopRequested.get()) { return; }
        File path = new File(filepath);
        if (path == null || !path.exists()) {
            return;
        }
        if (path.isDirectory()) {
            File[] files;
            try {
                files = path.listFiles();
            } catch (Exception e) {
                return;
            }
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (stopRequested.get()) { return; }
                    if (files[i] == null || (files[i] != null && !files[i].exists())) {
                        continue;
                    } else if (files[i].isDirectory()) {
                        if (!shallow) {
                            foundFiles.add(files[i].getAbsolutePath());
                            collectMatchingFiles(files[i].getAbsolutePath(), entry, shallow);
                        }
                    } else if (entry.isAllFiletypes) {
                        foundFiles.add(files[i].getAbsolutePath());
                    } else if (entry.typeList != null
                            && entry.typeList.size() > 0 && entry.typeList.contains(getExtension(files[i]))) {
                        foundFiles.add(files[i].getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Tests the shape of a dotted package name: two or more segments, each an ASCII letter
     * followed by letters, digits or underscores. com.example.game and a.b match; game, com.1abc
     * and com.ex-ample do not. The anchors in the pattern make the whole name count, not just a
     * part of it.
     */
    private boolean isPackageName(String name) {
        return WhitelistUtil.regexMatches("^[a-zA-Z][\\w]*(\\.[a-zA-Z][\\w]*)+$", name);
    }

    /**
     * The pattern text comes from AesDecryptor.decrypt and is applied to a package name through
     * WhitelistUtil.regexMatches; hasCloudCachePackage uses it to decide whether scanAllCaches
     * checks its residual folder.
     */
    private boolean isCloudCachePackage(String packageName) {
        return WhitelistUtil.regexMatches(AesDecryptor.decrypt(""), packageName);
    }

    /**
     * Same shape as isCloudCachePackage with its own pattern; scanDegooGames uses it to collect
     * the matching known packages into a list.
     */
    private boolean isDegooGamePackage(String packageName) {
        return WhitelistUtil.regexMatches(AesDecryptor.decrypt(""), packageName);
    }

    /**
     * True when at least one knownNames key matches; the loop does not stop at the first hit, so
     * every key is tested, and an empty map gives false.
     */
    private boolean hasCloudCachePackage() {
        boolean found = false;
        for (String packageName : knownNames.keySet()) {
            if (isCloudCachePackage(packageName)) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Wraps a whole path set into one ScanItem with fixed category and priority values. The set
     * object is assigned to junkPaths as it is, so the caller must not clear or refill it
     * afterwards, and size is set from the caller's value after construction instead of the
     * constructor's 0l.
     */
    private void reportFiles(Set<String> foundFiles, long size) {
        ScanItem item = new ScanItem(2, null,
                0l, null, 2, true, null, "", "", null);
        item.category = 0x29;
        item.junkPaths = foundFiles;
        item.size = size;
        item.priority = 2;
        reportItem(item);
    }

    /**
     * Builds a ScanItem for one whole folder: cleanName fills two constructor slots, the folder
     * path another, and length is the size the caller measured, usually with sizeOf just before.
     * Most residual checks in this class report through here.
     */
    private void reportFolder(File customDir, String file, String cleanName, long length) {
        ScanItem item = new ScanItem(5, null, length,
                file, 2, true, cleanName, cleanName, customDir.getPath(), null);
        reportItem(item);
    }

    /**
     * Reports the thumbnails folder under the title read from resources when the scanner was
     * built; the constructor receives the folder's own length, and size is then set from sizeOf
     * over the folder, with category and priority set to fixed values.
     */
    private void reportThumbnails(File residualDir) {
        ScanItem item = new ScanItem(10, null, residualDir.length(),
                thumbnailsFolderName, 2, true, residualDir.getPath(), thumbnailsFolderName, residualDir.getAbsolutePath(), null);
        item.category = 3;
        item.size = sizeOf(residualDir);
        item.priority = 2;
        reportItem(item);
    }

    /**
     * scan configured cache rules and known residual folders
     */
    private void scanAllCaches() {
        // Each rule key is tried under every storage root, so a key found under two roots yields
        // two separate addDirEntry calls, each with its own new foundFiles set.
        for (String ruleKey : cacheRules.keySet()) {
            if (stopRequested.get()) { return; }
            for (String storage : storageRoots) {
                String rulePath = storage + ruleKey;
                // Exclusion is tested on the joined path before the file system is touched.
                if (isExcluded(rulePath)) {
                    continue;
                }
                File ruleFile = new File(rulePath);
                if (ruleFile != null && ruleFile.exists()) {
                    // A new set for each matching folder keeps one rule's paths out of the next
                    // rule's entry.
                    foundFiles = new HashSet<String>();
                    reportPath(rulePath);
                    // filesOnly false collects every file and folder under the match; true
                    // collects files plus only the empty or unlistable folders.
                    if (!cacheRules.get(ruleKey).filesOnly) {
                        collectFiles(ruleFile);
                    } else {
                        collectFilesOrEmptyDirs(ruleFile);
                    }
                    // Reached even when a cancel cut the walk short, so the entry can carry a
                    // partial set; the loop check at the top then ends the rule pass.
                    addDirEntry(foundFiles, ruleFile, cacheRules.get(ruleKey));
                }
            }
        }

        try {
            // Custom folders run here, between the rule pass and the vendor checks, and any
            // exception from them is swallowed so the rest of this method still runs.
            scanCustomFolders();
        } catch (Exception e) {}

        // The residual folder is looked at only when no known package matches the
        // isCloudCachePackage pattern; with a match the folder is left alone on every root.
        if (!hasCloudCachePackage()) {
            for (String root : storageRoots) {
                // The folder name from AesDecryptor.decrypt is joined to each root with
                // File.separator, unlike the rule keys above, which are joined with nothing
                // between.
                File residualPathFile = new File(root + File.separator + AesDecryptor.decrypt(""));
                if (residualPathFile != null && residualPathFile.exists()
                        && !isEmptyDirectory(residualPathFile.getAbsolutePath())
                        && !isExcluded(residualPathFile.getAbsolutePath())) {
                    reportPath(residualPathFile.getAbsolutePath());
                    long length = sizeOf(residualPathFile);
                    // Both name arguments take the same resource string, as in the other
                    // single-folder residual reports below.
                    reportFolder(residualPathFile, context.getResources().getString(R.string.clean_str_icloud_zone_cache),
                            context.getResources().getString(R.string.clean_str_icloud_zone_cache), length);
                }
            }
        }

        // The vendor checks share one try, so an exception in one skips every check after it in
        // this list, while the build-folder pass below still runs.
        try {
            scanDegooGames();
            scanGameResiduals();
            scanPokercity();
            scanGameloftCache();
            scanYodawnla();
            scanSubfolders(AesDecryptor.decrypt(""), AesDecryptor.decrypt(""),
                    context.getResources().getString(R.string.clean_str_weplay_game_cache));
            scanTuomi();
            scanFolderByName(AesDecryptor.decrypt(""), AesDecryptor.decrypt(""),
                    context.getResources().getString(R.string.clean_str_glu_gwallet_residual), false);
            scanFolderByName(AesDecryptor.decrypt(""), AesDecryptor.decrypt(""),
                    context.getResources().getString(R.string.clean_str_tuyoo_game_residual), false);
            scanQq();
        } catch (Exception e) {}

        // Looks for per-package folders under data/build and, only on roots where that listing is
        // non-empty, under system/data. Each child whose name has the shape of a package, and for
        // which containsKnownName is false, is collected with collectFiles and passed to
        // addDirEntry with a JunkRule built on the spot.
        try {
            for (String root : storageRoots) {
                String buildPath = root + File.separator + "data/build";
                File buildDir = new File(buildPath);
                if (buildDir != null && buildDir.exists()) {
                    File[] files;
                    try {
                        files = buildDir.listFiles();
                    } catch (OutOfMemoryError e) {
                        continue;
                    }
                    if (files != null && files.length != 0) {
                        for (File child : files) {
                            // A cancel returns from scanAllCaches itself, not just from this loop.
                            if (stopRequested.get()) { return; }
                            if (child != null && child.exists()) {
                                String name = child.getName();
                                // isPackageName rejects ordinary folder names such as temp or 1234
                                // before containsKnownName is asked, so only names shaped like
                                // com.a.b can be reported.
                                if (!TextUtils.isEmpty(name) && isPackageName(name) && !containsKnownName(name)) {
                                    File gameDir = new File(buildPath + File.separator + name);
                                    if (gameDir != null && gameDir.exists() && !isExcluded(gameDir.getAbsolutePath())
                                            && !isEmptyDirectory(gameDir.getAbsolutePath())) {
                                        foundFiles = new HashSet<String>();
                                        // reportPath receives the bare folder name here, while
                                        // most calls in this class pass a full path.
                                        reportPath(name);
                                        collectFiles(gameDir);
                                        // The JunkRule is made from the folder's absolute path and
                                        // the useless-game-cache title, because these folders have
                                        // no entry in cacheRules.
                                        addDirEntry(foundFiles, gameDir, new JunkRule(gameDir.getAbsolutePath(),
                                                context.getString(R.string.clean_str_useless_game_cache)));
                                    }
                                }
                            }
                        }
                        // This block sits inside the non-empty data/build branch, so a root
                        // without data/build, or with an empty one, never has system/data
                        // examined.
                        String systemDataPath = root + File.separator + "system/data";
                        File systemDataDir = new File(systemDataPath);
                        if (systemDataDir != null && systemDataDir.exists()) {
                            File[] dataFiles;
                            try {
                                dataFiles = systemDataDir.listFiles();
                            } catch (OutOfMemoryError e) {
                                continue;
                            }
                            if (dataFiles != null && dataFiles.length != 0) {
                                for (File child : dataFiles) {
                                    if (stopRequested.get()) { return; }
                                    if (child != null && child.exists()) {
                                        String name = child.getName();
                                        if (!TextUtils.isEmpty(name) && isPackageName(name) && !containsKnownName(name)) {
                                            File gameDir = new File(systemDataPath + File.separator + name);
                                            if (gameDir != null && gameDir.exists() && !isExcluded(gameDir.getAbsolutePath())
                                                    && !isEmptyDirectory(gameDir.getAbsolutePath())) {
                                                foundFiles = new HashSet<String>();
                                                reportPath(name);
                                                collectFiles(gameDir);
                                                addDirEntry(foundFiles, gameDir, new JunkRule(gameDir.getAbsolutePath(),
                                                        context.getString(R.string.clean_str_useless_game_cache)));
                                            }
                                        }
                                    }
                                }
                                // The continue statements in this tail each just move on to the
                                // next root.
                                continue;
                            }
                            continue;
                        }
                        continue;
                    }
                    continue;
                }
            }
            // Returns after the last root; an exception anywhere in the pass is caught below and
            // also ends the method.
            return;
        } catch (Exception e) {}
    }

    /**
     * scan residual folders of known apps that are not installed
     */
    private void scanAppCaches() {
        // The whole method is one try, so an exception while checking one folder also ends the
        // check of every remaining folder.
        try {
            // The table is rebuilt on every call, with each title read from resources again.
            Map<String, Map<String, String>> junkMap = buildJunkMap();
            for (String folder : junkMap.keySet()) {
                for (String root : storageRoots) {
                    // Folder keys are appended to the root with no separator added, and only
                    // non-empty directories that are not excluded go further.
                    File residualPathFile = new File(root + folder);
                    if (residualPathFile != null && residualPathFile.isDirectory()
                            && !isEmptyDirectory(residualPathFile.getAbsolutePath())
                            && !isExcluded(residualPathFile.getAbsolutePath())) {
                        // matched counts how many pairs of owner pattern and known package name
                        // match; the folder is treated as leftover only while the count stays 0.
                        // Example: owners with patterns p1 and p2 and one installed package
                        // matching p2 end with matched 1, so nothing is reported.
                        int matched = 0;
                        String title = null;
                        Map<String, String> owners = junkMap.get(folder);
                        for (String packageName : owners.keySet()) {
                            // title ends as the value of the last owner visited; when a folder's
                            // owners carry different titles, the inner map's iteration order
                            // decides which one is shown.
                            title = owners.get(packageName);
                            for (String knownName : knownNames.keySet()) {
                                // The owner key is the regular expression and the known package
                                // name is the text tested against it, so one key can cover a
                                // family of packages.
                                matched = WhitelistUtil.regexMatches(packageName, knownName) ? matched + 1 : matched;
                            }
                        }
                        if (matched == 0) {
                            reportPath(residualPathFile.getAbsolutePath());
                            reportFolder(residualPathFile, title, title, sizeOf(residualPathFile));
                        }
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * scan thumbnails folder
     *
     */
    private void scanThumbnails() {
        // The set holds one candidate, the .thumbnails folder inside the public DCIM directory of
        // primary external storage; break stops the loop after the first candidate reported.
        Set<String> thumbnailPaths = new HashSet<>();
        thumbnailPaths.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getAbsolutePath() + File.separator + ".thumbnails");
        for (String thumbnailsPath : thumbnailPaths) {
            if (stopRequested.get()) { break; }
            File residualPathFile = new File(thumbnailsPath);
            if (residualPathFile == null) { continue; }
            if (!residualPathFile.exists()) { continue; }
            if (residualPathFile.isDirectory()) {
                try {
                    File[] probeFiles = residualPathFile.listFiles();
                    // A folder that exists but lists as empty, or as null, is not reported.
                    if (probeFiles != null && probeFiles.length > 0) {
                        reportPath(thumbnailsPath);
                        reportThumbnails(residualPathFile);
                        break;
                    }
                } catch (OutOfMemoryError errors) {
                    // An OutOfMemoryError while listing skips this candidate instead of ending the
                    // scan.
                    continue;
                }
            }
        }
    }

    /**
     * Splits on whether any known package matches isDegooGamePackage. With matches, each matching
     * package gets its own addFileEntry call against the shared folder, so one folder can yield
     * several entries; with none, the whole folder is reported once per root as a residual through
     * reportFolder. Empty or excluded folders are skipped in both branches.
     */
    private void scanDegooGames() {
        List<String> games = new ArrayList<String>();
        for (String packageName : knownNames.keySet()) {
            if (isDegooGamePackage(packageName)) {
                games.add(packageName);
            }
        }
        if (games.size() > 0) {
            for (String root : storageRoots) {
                File residualPathFile = new File(root + File.separator + AesDecryptor.decrypt(""));
                if (residualPathFile != null
                        && residualPathFile.exists() && residualPathFile.isDirectory()) {
                    if (!isEmptyDirectory(residualPathFile.getAbsolutePath())) {
                        if (isExcluded(residualPathFile.getAbsolutePath())) {
                            continue;
                        }
                        for (String pkgname : games) {
                            // No reportPath call is made in this branch, unlike the residual
                            // branch below.
                            addFileEntry(residualPathFile, "", pkgname, context.getString(R.string.clean_str_degoo_game_cache), false, true, 0);
                        }
                    }
                }
            }
        } else {
            for (String root : storageRoots) {
                File residualPathFile = new File(root + File.separator + AesDecryptor.decrypt(""));
                if (residualPathFile != null
                        && residualPathFile.exists() && residualPathFile.isDirectory()) {
                    if (!isEmptyDirectory(residualPathFile.getAbsolutePath())) {
                        if (isExcluded(residualPathFile.getAbsolutePath())) {
                            continue;
                        }
                        reportPath(residualPathFile.getAbsolutePath());
                        long length = sizeOf(residualPathFile);
                        reportFolder(residualPathFile, context.getResources().getString(R.string.clean_str_degoo_game_residual), context.getResources().getString(R.string.clean_str_degoo_game_residual), length);
                    }
                }
            }
        }
    }

    /**
     * scan and check residual
     *
     */
    private void scanGameResiduals() {
        // Each flag records whether some known package matches the matching pattern; a flag left
        // false lets that vendor's folder be reported as a residual below.
        boolean sinyeeGame = false;
        boolean greenleafGame = false;
        boolean mominisGame = false;
        boolean herocraftGame = false;
        boolean sixSevenGame = false;
        // The tests form an else-if chain, so one package name sets at most one flag per
        // iteration, the first pattern it matches; other packages can still set later flags.
        for (String packageName : knownNames.keySet()) {
            if (WhitelistUtil.regexMatches(AesDecryptor.decrypt(""), packageName)
                    || WhitelistUtil.regexMatches(AesDecryptor.decrypt(""), packageName)) {
                sixSevenGame = true;
            } else if (WhitelistUtil.regexMatches(AesDecryptor.decrypt(""), packageName)) {
                sinyeeGame = true;
            } else if (WhitelistUtil.regexMatches(AesDecryptor.decrypt(""), packageName)) {
                mominisGame = true;
            } else if (WhitelistUtil.regexMatches(AesDecryptor.decrypt(""), packageName)) {
                herocraftGame = true;
            } else if (WhitelistUtil.regexMatches(AesDecryptor.decrypt(""), packageName)) {
                greenleafGame = true;
            }
        }

        // The folder name in this branch is a literal joined with File.separator, and the empty
        // and excluded tests match the other single-folder branches.
        if (!sixSevenGame) {
            for (String root : storageRoots) {
                File residualPathFile = new File(root + File.separator + "6677Game");
                if (residualPathFile != null
                        && residualPathFile.exists() && residualPathFile.isDirectory()) {
                    if (!isEmptyDirectory(residualPathFile.getAbsolutePath())) {
                        if (isExcluded(residualPathFile.getAbsolutePath())) {
                            continue;
                        }
                        reportPath(residualPathFile.getAbsolutePath());
                        long length = sizeOf(residualPathFile);
                        reportFolder(residualPathFile, context.getResources().getString(R.string.clean_str_sixseven_game_cache), context.getResources().getString(R.string.clean_str_sixseven_game_cache), length);
                    }
                }
            }
        }
        if (!sinyeeGame) {
            for (String root : storageRoots) {
                File residualPathFile = new File(root + File.separator + AesDecryptor.decrypt(""));
                if (residualPathFile != null
                        && residualPathFile.exists() && residualPathFile.isDirectory()) {
                    if (!isEmptyDirectory(residualPathFile.getAbsolutePath())) {
                        if (isExcluded(residualPathFile.getAbsolutePath())) {
                            continue;
                        }
                        reportPath(residualPathFile.getAbsolutePath());
                        long length = sizeOf(residualPathFile);
                        reportFolder(residualPathFile, context.getResources().getString(R.string.clean_str_sinyee_residual), context.getResources().getString(R.string.clean_str_sinyee_residual), length);
                    }
                }
            }
        }
        if (!mominisGame) {
            for (String root : storageRoots) {
                File residualPathFile = new File(root + File.separator + AesDecryptor.decrypt(""));
                if (residualPathFile != null
                        && residualPathFile.exists() && residualPathFile.isDirectory()) {
                    if (!isEmptyDirectory(residualPathFile.getAbsolutePath())) {
                        if (isExcluded(residualPathFile.getAbsolutePath())) {
                            continue;
                        }
                        reportPath(residualPathFile.getAbsolutePath());
                        long length = sizeOf(residualPathFile);
                        reportFolder(residualPathFile, context.getResources().getString(R.string.clean_str_mominis_residual), context.getResources().getString(R.string.clean_str_mominis_residual), length);
                    }
                }
            }
        }
        if (!herocraftGame) {
            for (String root : storageRoots) {
                File residualPathFile = new File(root + File.separator + "herocraft");
                if (residualPathFile != null
                        && residualPathFile.exists() && residualPathFile.isDirectory()) {
                    if (!isEmptyDirectory(residualPathFile.getAbsolutePath())) {
                        if (isExcluded(residualPathFile.getAbsolutePath())) {
                            continue;
                        }
                        reportPath(residualPathFile.getAbsolutePath());
                        long length = sizeOf(residualPathFile);
                        reportFolder(residualPathFile, context.getResources().getString(R.string.clean_str_herocraft_residual), context.getResources().getString(R.string.clean_str_herocraft_residual), length);
                    }
                }
            }
        }
        // This branch checks two folders per root under the same title and reports each
        // separately; the empty and excluded tests sit in one condition, so the second folder is
        // still checked when the first fails them.
        if (!greenleafGame) {
            for (String root : storageRoots) {
                File residualPathFile = new File(root + File.separator + AesDecryptor.decrypt(""));
                if (residualPathFile != null
                        && residualPathFile.exists() && residualPathFile.isDirectory()
                        && !isEmptyDirectory(residualPathFile.getAbsolutePath())
                        && !isExcluded(residualPathFile.getAbsolutePath())) {
                    reportPath(residualPathFile.getAbsolutePath());
                    long length = sizeOf(residualPathFile);
                    reportFolder(residualPathFile, context.getResources().getString(R.string.clean_str_greenleaf_translator), context.getResources().getString(R.string.clean_str_greenleaf_translator), length);
                }
                residualPathFile = new File(root + File.separator + AesDecryptor.decrypt(""));
                if (residualPathFile != null
                        && residualPathFile.exists() && residualPathFile.isDirectory()
                        && !isEmptyDirectory(residualPathFile.getAbsolutePath())
                        && !isExcluded(residualPathFile.getAbsolutePath())) {
                    reportPath(residualPathFile.getAbsolutePath());
                    long length = sizeOf(residualPathFile);
                    reportFolder(residualPathFile, context.getResources().getString(R.string.clean_str_greenleaf_translator), context.getResources().getString(R.string.clean_str_greenleaf_translator), length);
                }
            }
        }
    }

    /**
     * Here the installed test is a prefix match rather than a regular expression: the known name
     * is lower-cased before startsWith, so only a lower-case prefix can match, and a null key is
     * skipped.
     */
    private void scanPokercity() {
        boolean poker = false;
        for (String knownName : knownNames.keySet()) {
            if (knownName != null && knownName.toLowerCase().startsWith(AesDecryptor.decrypt(""))) {
                poker = true;
            }
        }

        // With no match the literal folder under each root is reported when non-empty and not
        // excluded; an excluded folder is skipped for that root only.
        if (!poker) {
            for (String root : storageRoots) {
                File residualPathFile = new File(root + File.separator + "pokercity");
                if (residualPathFile != null
                        && residualPathFile.exists() && residualPathFile.isDirectory()) {
                    if (!isEmptyDirectory(residualPathFile.getAbsolutePath())) {
                        if (isExcluded(residualPathFile.getAbsolutePath())) {
                            continue;
                        }
                        reportPath(residualPathFile.getAbsolutePath());
                        long length = sizeOf(residualPathFile);
                        reportFolder(residualPathFile, context.getResources().getString(R.string.clean_str_pokercity_residual), context.getResources().getString(R.string.clean_str_pokercity_residual), length);
                    }
                }
            }
        }
    }

    /**
     * One pattern is tested against every known name, and the folder from AesDecryptor.decrypt is
     * reported under each root only when nothing matches.
     */
    private void scanYodawnla() {
        boolean yodawnla = false;
        for (String knownName : knownNames.keySet()) {
            if (WhitelistUtil.regexMatches(AesDecryptor.decrypt(""), knownName)) {
                yodawnla = true;
            }
        }
        if (!yodawnla) {
            for (String root : storageRoots) {
                File residualPathFile = new File(root + File.separator + AesDecryptor.decrypt(""));
                if (residualPathFile != null
                        && residualPathFile.exists() && residualPathFile.isDirectory()) {
                    if (!isEmptyDirectory(residualPathFile.getAbsolutePath())) {
                        if (isExcluded(residualPathFile.getAbsolutePath())) {
                            continue;
                        }
                        reportPath(residualPathFile.getAbsolutePath());
                        long length = sizeOf(residualPathFile);
                        reportFolder(residualPathFile, context.getResources().getString(R.string.clean_str_yodawnla_game_cache), context.getResources().getString(R.string.clean_str_yodawnla_game_cache), length);
                    }
                }
            }
        }
    }

    /**
     * Same scheme as scanYodawnla with its own pattern, folder and title: the folder is reported
     * as a cache residual only when no known package matches, and an excluded folder is skipped
     * for that root only.
     */
    private void scanGameloftCache() {
        boolean gameloft = false;
        for (String knownName : knownNames.keySet()) {
            if (WhitelistUtil.regexMatches(AesDecryptor.decrypt(""), knownName)) {
                gameloft = true;
            }
        }
        if (!gameloft) {
            for (String root : storageRoots) {
                File residualPathFile = new File(root + File.separator + AesDecryptor.decrypt(""));
                if (residualPathFile != null
                        && residualPathFile.exists() && residualPathFile.isDirectory()) {
                    if (!isEmptyDirectory(residualPathFile.getAbsolutePath())) {
                        if (isExcluded(residualPathFile.getAbsolutePath())) {
                            continue;
                        }
                        reportPath(residualPathFile.getAbsolutePath());
                        long length = sizeOf(residualPathFile);
                        reportFolder(residualPathFile, context.getResources()
                                .getString(R.string.clean_str_gameloft_game_cache),
                                context.getResources()
                                        .getString(R.string.clean_str_gameloft_game_cache), length);
                    }
                }
            }
        }
    }

    /**
     * special patterns
     *
     * @param packagePrefix
     * @param keyword
     * @param title
     */
    private void scanSubfolders(String packagePrefix, String keyword, String title) {
        // Each child folder of root + keyword is taken as belonging to the package packagePrefix +
        // child name. For prefix com.a. and child game1 the candidate is com.a.game1, and the
        // folder is reported unless knownNames holds exactly that key. The lookup is exact, letter
        // case included, unlike the pattern checks elsewhere.
        for (String root : storageRoots) {
            File residualPathFile = new File(root + keyword);
            if (residualPathFile != null
                    && residualPathFile.exists() && residualPathFile.isDirectory()) {
                // The try covers one root at a time, so an exception while listing skips the rest
                // of that root but not the roots after it.
                try {
                    File[] list = residualPathFile.listFiles();
                    if (list != null) {
                        for (File child : list) {
                            if (child != null && child.exists()
                                    && child.isDirectory()) {
                                String packageName = packagePrefix + child.getName();
                                if (!knownNames.containsKey(packageName)
                                        && !isEmptyDirectory(child.getAbsolutePath())) {
                                    if (isExcluded(child.getAbsolutePath())) {
                                        continue;
                                    }
                                    reportPath(child.getAbsolutePath());
                                    long length = sizeOf(child);
                                    reportFolder(child, title, title, length);
                                }
                            }
                        }
                    }
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Combines three presence checks: auraInstalled is an exact key lookup, while sygicInstalled
     * and tuomiInstalled come from pattern matches over every known name. The first folder is
     * reported when tuomiInstalled is false; the two literal folders further down depend on the
     * auraInstalled and sygicInstalled pair.
     */
    private void scanTuomi() {
        boolean auraInstalled = false;
        if (knownNames.containsKey(AesDecryptor.decrypt(""))) {
            auraInstalled = true;
        }

        boolean tuomiInstalled = false;
        boolean sygicInstalled = false;

        for (String knownName : knownNames.keySet()) {
            if (WhitelistUtil.regexMatches(AesDecryptor.decrypt(""), knownName)) {
                sygicInstalled = true;
            }
            // Either of the two patterns sets tuomiInstalled, and the test is independent of the
            // sygicInstalled check above, so one name can set both flags.
            if (WhitelistUtil.regexMatches(AesDecryptor.decrypt(""), knownName)
                    || WhitelistUtil.regexMatches(AesDecryptor.decrypt(""), knownName)) {
                tuomiInstalled = true;
            }
        }

        if (!tuomiInstalled) {
            for (String root : storageRoots) {
                File residualPathFile = new File(root + "");
                if (residualPathFile != null
                        && residualPathFile.exists() && residualPathFile.isDirectory()) {
                    if (!isEmptyDirectory(residualPathFile.getAbsolutePath())) {
                        if (isExcluded(residualPathFile.getAbsolutePath())) {
                            continue;
                        }
                        reportPath(residualPathFile.getAbsolutePath());
                        long length = sizeOf(residualPathFile);
                        reportFolder(residualPathFile, context.getResources()
                                .getString(R.string.clean_str_tuomi_game),
                                context.getResources()
                                        .getString(R.string.clean_str_tuomi_game), length);
                    }
                }
            }
        }

        // With neither flag set both literal folders are reported, each under the same title; with
        // only auraInstalled set just the first folder is reported; whenever sygicInstalled is
        // true neither is.
        if (!auraInstalled && !sygicInstalled) {
            for (String root : storageRoots) {
                File residualPathFile = new File(root + "/Sygic");
                File auraPathFile = new File(root + "/Aura");
                if (residualPathFile != null
                        && residualPathFile.exists() && residualPathFile.isDirectory()
                        && !isEmptyDirectory(residualPathFile.getAbsolutePath())
                        && !isExcluded(residualPathFile.getAbsolutePath())) {
                    reportPath(residualPathFile.getAbsolutePath());
                    long length = sizeOf(residualPathFile);
                    reportFolder(residualPathFile, context.getResources()
                            .getString(R.string.clean_str_aura_game_cache),
                            context.getResources()
                                    .getString(R.string.clean_str_aura_game_cache), length);
                }
                if (auraPathFile != null
                        && auraPathFile.exists() && auraPathFile.isDirectory()
                        && !isEmptyDirectory(auraPathFile.getAbsolutePath())
                        && !isExcluded(auraPathFile.getAbsolutePath())) {
                    reportPath(auraPathFile.getAbsolutePath());
                    long length = sizeOf(auraPathFile);
                    reportFolder(auraPathFile, context.getResources()
                            .getString(R.string.clean_str_aura_game_cache),
                            context.getResources()
                                    .getString(R.string.clean_str_aura_game_cache), length);
                }
            }
        } else if (auraInstalled && !sygicInstalled) {
            for (String root : storageRoots) {
                File residualPathFile = new File(root + "/Sygic");
                if (residualPathFile != null
                        && residualPathFile.exists() && residualPathFile.isDirectory()) {
                    if (!isEmptyDirectory(residualPathFile.getAbsolutePath())) {
                        if (isExcluded(residualPathFile.getAbsolutePath())) {
                            continue;
                        }
                        reportPath(residualPathFile.getAbsolutePath());
                        long length = sizeOf(residualPathFile);
                        reportFolder(residualPathFile, context.getResources()
                                .getString(R.string.clean_str_aura_game_cache),
                                context.getResources()
                                        .getString(R.string.clean_str_aura_game_cache), length);
                    }
                }
            }
        }
    }

    /**
     * General form of the residual check: installed is true when packageName, used as a pattern,
     * matches any known name. When nothing matches, isPrefix chooses between reporting each
     * subfolder of root + folderName whose lower-cased name starts with packageName, and reporting
     * the folder as a whole. In the prefix case packageName is used as plain text, so pattern
     * characters in it behave differently in the two tests. Both calls in this class pass false.
     */
    private void scanFolderByName(String packageName, String folderName, String folderAlias, boolean isPrefix) {
        boolean installed = false;
        for (String key : knownNames.keySet()) {
            if (WhitelistUtil.regexMatches(packageName, key)) {
                installed = true;
            }
        }
        if (!installed) {
            for (String root : storageRoots) {
                File residualPathFile = new File(root + folderName);
                if (residualPathFile != null &&
                        residualPathFile.exists() &&
                        residualPathFile.isDirectory()) {
                    try {
                        if (isPrefix) {
                            File[] list = residualPathFile.listFiles();
                            if (list != null) {
                                for (File child : list) {
                                    if (child != null && child.exists() &&
                                            child.isDirectory() && child.getName().toLowerCase().startsWith(packageName) &&
                                            !isEmptyDirectory(child.getAbsolutePath())) {
                                        if (isExcluded(child.getAbsolutePath())) {
                                            continue;
                                        }
                                        reportPath(child.getAbsolutePath());
                                        long length = sizeOf(child);
                                        reportFolder(child, folderAlias, folderAlias, length);
                                    }
                                }
                            }
                        } else {
                            if (!isEmptyDirectory(residualPathFile.getAbsolutePath())) {
                                if (isExcluded(residualPathFile.getAbsolutePath())) {
                                    // This continue moves on to the next root, even though it sits
                                    // inside the try.
                                    continue;
                                }
                                reportPath(residualPathFile.getAbsolutePath());
                                long length = sizeOf(residualPathFile);
                                reportFolder(residualPathFile, folderAlias, folderAlias, length);
                            }
                        }
                    } catch (Exception e) {}
                }
            }
        }
    }

    /**
     * Two independent checks share one try, so an exception in the first also skips the second.
     * While hasQqGame stays false, a folder under each root is reported whole, and the subfolders
     * of another folder are reported when the name built from them is not a knownNames key. While
     * hasPrefixPackage stays false, subfolders of a third folder whose names match a pattern are
     * reported.
     */
    private void scanQq() {
        try {
            boolean hasQqGame = false;
            boolean hasPrefixPackage = false;
            for (String knownName : knownNames.keySet()) {
                if (WhitelistUtil.regexMatches(AesDecryptor.decrypt(""), knownName)) {
                    hasQqGame = true;
                }
                // Either of the two patterns above sets hasQqGame; hasPrefixPackage is set by a
                // pattern of its own.
                if (WhitelistUtil.regexMatches("", knownName)) {
                    hasQqGame = true;
                }
                if (WhitelistUtil.regexMatches("", knownName)) {
                    hasPrefixPackage = true;
                }
            }

            if (!hasQqGame) {
                for (String root : storageRoots) {
                    File qqPathFile = new File(root + File.separator + "");
                    if (qqPathFile.exists() && qqPathFile.isDirectory()
                            && !isEmptyDirectory(qqPathFile.getAbsolutePath())
                            && !isExcluded(qqPathFile.getAbsolutePath())) {
                        reportPath(qqPathFile.getAbsolutePath());
                        long length = sizeOf(qqPathFile);
                        reportFolder(qqPathFile, context.getResources().getString(R.string.clean_str_qq_game_residual),
                                context.getResources().getString(R.string.clean_str_qq_game_residual), length);
                    }
                    qqPathFile = new File(root + File.separator + "");
                    if (qqPathFile.exists() && qqPathFile.isDirectory()) {
                        // This listing has no try of its own, so a failure here ends scanQq
                        // through the outer catch.
                        File[] list = qqPathFile.listFiles();
                        if (list != null) {
                            for (File f : list) {
                                if (f == null) {
                                    continue;
                                }
                                if (f.isDirectory()) {
                                    String packageName = "" + f.getName();
                                    // The lookup is an exact set test, so a derived name that
                                    // differs from an installed package only in letter case is
                                    // still reported.
                                    if (!knownNames.keySet().contains(packageName)) {
                                        if (isEmptyDirectory(f.getAbsolutePath())) {
                                            continue;
                                        }
                                        if (isExcluded(f.getAbsolutePath())) {
                                            continue;
                                        }
                                        reportPath(f.getAbsolutePath());
                                        long length = sizeOf(f);
                                        reportFolder(f, context.getResources()
                                                        .getString(R.string.clean_str_qq_game_residual),
                                                context.getResources()
                                                        .getString(R.string.clean_str_qq_game_residual), length);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (!hasPrefixPackage) {
                for (String root : storageRoots) {
                    File qqPathFile = new File(root + "");
                    if (qqPathFile != null && qqPathFile.exists() && qqPathFile.isDirectory()) {
                        if (isEmptyDirectory(qqPathFile.getAbsolutePath())) {
                            continue;
                        }
                        if (isExcluded(qqPathFile.getAbsolutePath())) {
                            continue;
                        }
                        File[] files = qqPathFile.listFiles();
                        if (files != null &&
                                files.length > 0) {
                            for (File f : files) {
                                if (f == null) {
                                    continue;
                                }
                                if (f.exists() && f.isDirectory()) {
                                    if (isEmptyDirectory(f.getAbsolutePath())) {
                                        continue;
                                    }
                                    if (isExcluded(f.getAbsolutePath())) {
                                        continue;
                                    }
                                    // Only subfolders that are non-empty, not excluded and whose
                                    // names match the pattern are reported.
                                    if (WhitelistUtil.regexMatches("", f.getName())) {
                                        reportPath(f.getAbsolutePath());
                                        long length = sizeOf(f);
                                        reportFolder(f, "", "", length);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) { }

    }

    /**
     * Builds the table that scanAppCaches walks: each outer key is a folder path appended to a
     * storage root, and its inner map pairs a package pattern with the localized title to show. A
     * folder is reported only when none of its inner patterns match a known package, so an inner
     * map with several entries keeps the folder whenever any one of those packages is present. A
     * new map is built, and every title read from resources, on each call.
     */
    private Map<String, Map<String, String>> buildJunkMap() {
        Map<String, Map<String, String>> junkMap = new StringMap<>();

        Map<String, String> greenlifeApps = new StringMap<String>();
        greenlifeApps.put("", context.getResources().getString(R.string.clean_str_junk_greenlife_apps));
        junkMap.put("", greenlifeApps);

        Map<String, String> greenlifeApps2 = new StringMap<String>();
        greenlifeApps2.put("", context.getResources().getString(R.string.clean_str_junk_greenlife_apps));
        junkMap.put("", greenlifeApps2);

        Map<String, String> denaCoLtd = new StringMap<String>();
        denaCoLtd.put("", context.getResources().getString(R.string.clean_str_junk_dena_co_ltd));
        junkMap.put("", denaCoLtd);

        Map<String, String> heroCraft = new StringMap<String>();
        heroCraft.put("", context.getResources().getString(R.string.clean_str_junk_hero_craft));
        junkMap.put("", heroCraft);

        Map<String, String> playScape = new StringMap<String>();
        playScape.put("", context.getResources().getString(R.string.clean_str_junk_play_scape));
        junkMap.put("", playScape);

        Map<String, String> securaxLtd = new StringMap<String>();
        securaxLtd.put("", context.getResources().getString(R.string.clean_str_securax_ltd));
        junkMap.put("", securaxLtd);

        Map<String, String> acerInc = new StringMap<String>();
        acerInc.put("", context.getResources().getString(R.string.clean_str_acer_inc));
        junkMap.put("", acerInc);

        Map<String, String> xunLei = new StringMap<String>();
        xunLei.put("", context.getResources().getString(R.string.clean_str_xun_lei));
        junkMap.put("", xunLei);

        Map<String, String> xunLei2 = new StringMap<String>();
        xunLei2.put("", context.getResources().getString(R.string.clean_str_xun_lei));
        junkMap.put("", xunLei2);

        Map<String, String> neteaseGame = new StringMap<String>();
        neteaseGame.put("", context.getResources().getString(R.string.clean_str_netease_game));
        junkMap.put("", neteaseGame);

        Map<String, String> kof97 = new StringMap<String>();
        kof97.put("", context.getResources().getString(R.string.clean_str_kof97));
        junkMap.put("", kof97);

        Map<String, String> fishingJoy3 = new StringMap<String>();
        fishingJoy3.put("", context.getResources().getString(R.string.clean_str_fishingjoy3));
        junkMap.put("", fishingJoy3);

        Map<String, String> ubisoft = new StringMap<String>();
        ubisoft.put("", context.getResources().getString(R.string.clean_str_ubisoft_entertainment));
        junkMap.put("", ubisoft);

        Map<String, String> cyou = new StringMap<String>();
        cyou.put("", context.getResources().getString(R.string.clean_str_cyou));
        junkMap.put("", cyou);

        Map<String, String> superdreamInfo = new StringMap<String>();
        superdreamInfo.put("", context.getResources().getString(R.string.clean_str_superdream_info_company));
        junkMap.put("", superdreamInfo);

        Map<String, String> kongregate = new StringMap<String>();
        kongregate.put("", context.getResources().getString(R.string.clean_str_kongregate));
        junkMap.put("", kongregate);

        Map<String, String> pocketGems = new StringMap<String>();
        pocketGems.put("", context.getResources().getString(R.string.clean_str_pocketgems));
        junkMap.put("", pocketGems);

        Map<String, String> scoompa = new StringMap<String>();
        scoompa.put("", context.getResources().getString(R.string.clean_str_scoompa));
        junkMap.put("", scoompa);

        Map<String, String> neteaseGame2 = new StringMap<String>();
        neteaseGame2.put("", context.getResources().getString(R.string.clean_str_netease_game));
        junkMap.put("", neteaseGame2);

        Map<String, String> runtastic = new StringMap<String>();
        runtastic.put("", context.getResources().getString(R.string.clean_str_runtastic));
        junkMap.put("", runtastic);

        Map<String, String> misMarcadores = new StringMap<String>();
        misMarcadores.put("", context.getResources().getString(R.string.clean_str_mismarcadores));
        junkMap.put("", misMarcadores);

        Map<String, String> bfGame = new StringMap<String>();
        bfGame.put("", context.getResources().getString(R.string.clean_str_bf_game));
        junkMap.put("", bfGame);

        Map<String, String> colopl = new StringMap<String>();
        colopl.put("", context.getResources().getString(R.string.clean_str_colopl));
        junkMap.put("", colopl);

        Map<String, String> hiKitties = new StringMap<String>();
        hiKitties.put("", context.getResources().getString(R.string.clean_str_hi_kitties));
        junkMap.put("", hiKitties);

        Map<String, String> hiDogs = new StringMap<String>();
        hiDogs.put("", context.getResources().getString(R.string.clean_str_hi_dogs));
        junkMap.put("", hiDogs);

        // Inner maps with more than one entry list several package patterns for the same folder;
        // all entries here share one title, so iteration order does not change the text shown.
        Map<String, String> smilegateMegaport = new StringMap<String>();
        smilegateMegaport.put("", context.getResources().getString(R.string.clean_str_smilegate_megaport));
        smilegateMegaport.put("", context.getResources().getString(R.string.clean_str_smilegate_megaport));
        junkMap.put("", smilegateMegaport);

        Map<String, String> zeptolab = new StringMap<String>();
        zeptolab.put("", context.getResources().getString(R.string.clean_str_zeptolab));
        zeptolab.put("", context.getResources().getString(R.string.clean_str_zeptolab));
        zeptolab.put("", context.getResources().getString(R.string.clean_str_zeptolab));
        junkMap.put("", zeptolab);

        Map<String, String> tjxmGame = new StringMap<String>();
        tjxmGame.put("", context.getResources().getString(R.string.clean_str_tjxm_game));
        tjxmGame.put("", context.getResources().getString(R.string.clean_str_tjxm_game));
        tjxmGame.put("", context.getResources().getString(R.string.clean_str_tjxm_game));
        tjxmGame.put("", context.getResources().getString(R.string.clean_str_tjxm_game));
        tjxmGame.put("", context.getResources().getString(R.string.clean_str_tjxm_game));
        junkMap.put("", tjxmGame);

        Map<String, String> catStudioHkGame = new StringMap<String>();
        catStudioHkGame.put("", context.getResources().getString(R.string.clean_str_cat_studio_hk_game));
        catStudioHkGame.put("", context.getResources().getString(R.string.clean_str_cat_studio_hk_game));
        junkMap.put("", catStudioHkGame);

        Map<String, String> mantanoSas = new StringMap<String>();
        mantanoSas.put("", context.getResources().getString(R.string.clean_str_mantano_sas));
        mantanoSas.put("", context.getResources().getString(R.string.clean_str_mantano_sas));
        mantanoSas.put("", context.getResources().getString(R.string.clean_str_mantano_sas));
        mantanoSas.put("", context.getResources().getString(R.string.clean_str_mantano_sas));
        mantanoSas.put("", context.getResources().getString(R.string.clean_str_mantano_sas));
        mantanoSas.put("", context.getResources().getString(R.string.clean_str_mantano_sas));
        junkMap.put("", mantanoSas);

        Map<String, String> catStudioHkGame2 = new StringMap<String>();
        catStudioHkGame2.put("", context.getResources().getString(R.string.clean_str_cat_studio_hk_game));
        // This inner map mixes two titles, so the one scanAppCaches shows depends on which entry
        // its loop visits last.
        catStudioHkGame2.put("", context.getResources().getString(R.string.clean_str_mantano_sas));
        catStudioHkGame2.put("", context.getResources().getString(R.string.clean_str_mantano_sas));
        catStudioHkGame2.put("", context.getResources().getString(R.string.clean_str_mantano_sas));
        catStudioHkGame2.put("", context.getResources().getString(R.string.clean_str_mantano_sas));
        catStudioHkGame2.put("", context.getResources().getString(R.string.clean_str_mantano_sas));
        catStudioHkGame2.put("", context.getResources().getString(R.string.clean_str_mantano_sas));
        junkMap.put("", catStudioHkGame2);

        Map<String, String> zdworks = new StringMap<String>();
        zdworks.put("", context.getResources().getString(R.string.clean_str_residual_zdworks));
        junkMap.put("", zdworks);

        Map<String, String> zdworks2 = new StringMap<String>();
        zdworks2.put("", context.getResources().getString(R.string.clean_str_residual_zdworks));
        junkMap.put("", zdworks2);

        Map<String, String> cityMapsToGo = new StringMap<String>();
        cityMapsToGo.put("", context.getResources().getString(R.string.clean_str_city_maps_togo));
        junkMap.put("", cityMapsToGo);

        Map<String, String> camelGames = new StringMap<String>();
        camelGames.put("", context.getResources().getString(R.string.clean_str_camel_games));
        junkMap.put("", camelGames);

        Map<String, String> mafengwo = new StringMap<String>();
        mafengwo.put("", context.getResources().getString(R.string.clean_str_mafengwo_mobile));
        junkMap.put("", mafengwo);

        Map<String, String> mafengwo2 = new StringMap<String>();
        mafengwo2.put("", context.getResources().getString(R.string.clean_str_mafengwo_mobile));
        junkMap.put("", mafengwo2);

        Map<String, String> mafengwo3 = new StringMap<String>();
        mafengwo3.put("", context.getResources().getString(R.string.clean_str_mafengwo_mobile));
        junkMap.put("", mafengwo3);

        Map<String, String> telltaleGames = new StringMap<String>();
        telltaleGames.put("", context.getResources().getString(R.string.clean_str_telltale_games));
        junkMap.put("", telltaleGames);

        Map<String, String> fishingJoy = new StringMap<String>();
        fishingJoy.put("", context.getResources().getString(R.string.clean_str_fishing_joy));
        junkMap.put("", fishingJoy);

        Map<String, String> fishingJoy2 = new StringMap<String>();
        fishingJoy2.put("", context.getResources().getString(R.string.clean_str_fishing_joy_2));
        junkMap.put("", fishingJoy2);

        Map<String, String> boyaaGame = new StringMap<String>();
        boyaaGame.put("", context.getResources().getString(R.string.clean_str_boyaa_game));
        junkMap.put("", boyaaGame);

        Map<String, String> qqGame = new StringMap<String>();
        qqGame.put("", context.getResources().getString(R.string.clean_str_qq_game));
        junkMap.put("", qqGame);

        Map<String, String> nuanNew = new StringMap<String>();
        nuanNew.put("", context.getResources().getString(R.string.clean_str_nuan_new));
        junkMap.put("", nuanNew);

        Map<String, String> douGuo = new StringMap<String>();
        douGuo.put("", context.getResources().getString(R.string.clean_str_dou_guo));
        junkMap.put("", douGuo);

        Map<String, String> moqikaka = new StringMap<String>();
        moqikaka.put("", context.getResources().getString(R.string.clean_str_moqikaka));
        moqikaka.put("", context.getResources().getString(R.string.clean_str_moqikaka));
        junkMap.put("", moqikaka);

        Map<String, String> mofGame = new StringMap<String>();
        mofGame.put("", context.getResources().getString(R.string.clean_str_mof_game));
        junkMap.put("", mofGame);

        Map<String, String> qihooSoftware = new StringMap<String>();
        qihooSoftware.put("", context.getResources().getString(R.string.clean_str_qihoo_software));
        junkMap.put("", qihooSoftware);

        Map<String, String> fcNesGame = new StringMap<String>();
        fcNesGame.put("", context.getResources().getString(R.string.clean_str_fc_nes_game));
        fcNesGame.put("", context.getResources().getString(R.string.clean_str_fc_nes_game));
        junkMap.put("", fcNesGame);

        Map<String, String> fcNesGame2 = new StringMap<String>();
        fcNesGame2.put("", context.getResources().getString(R.string.clean_str_fc_nes_game));
        junkMap.put("", fcNesGame2);

        Map<String, String> locojoyGame = new StringMap<String>();
        locojoyGame.put("", context.getResources().getString(R.string.clean_str_locojoy_game));
        junkMap.put("", locojoyGame);

        Map<String, String> orangeGame = new StringMap<String>();
        orangeGame.put("", context.getResources().getString(R.string.clean_str_orange_game));
        orangeGame.put("", context.getResources().getString(R.string.clean_str_orange_game));
        junkMap.put("", orangeGame);

        Map<String, String> king2Game = new StringMap<String>();
        king2Game.put("", context.getResources().getString(R.string.clean_str_king2_game));
        junkMap.put("", king2Game);

        Map<String, String> cuttCompany = new StringMap<String>();
        cuttCompany.put("", context.getResources().getString(R.string.clean_str_cutt_company));
        junkMap.put("", cuttCompany);

        Map<String, String> oneNineEightGame = new StringMap<String>();
        oneNineEightGame.put("", context.getResources().getString(R.string.clean_str_onenineeight_game));
        junkMap.put("", oneNineEightGame);

        Map<String, String> daxinResidual = new StringMap<String>();
        daxinResidual.put("", context.getResources().getString(R.string.clean_str_daxin_residual));
        daxinResidual.put("", context.getResources().getString(R.string.clean_str_daxin_residual));
        daxinResidual.put("", context.getResources().getString(R.string.clean_str_daxin_residual));
        junkMap.put("", daxinResidual);

        Map<String, String> townshipResidual = new StringMap<String>();
        townshipResidual.put("", context.getResources().getString(R.string.clean_str_township_residual));
        junkMap.put("", townshipResidual);

        Map<String, String> fifaResidual = new StringMap<String>();
        fifaResidual.put("", context.getResources().getString(R.string.clean_str_fifa_residual));
        junkMap.put("", fifaResidual);

        Map<String, String> royalGameResidual = new StringMap<String>();
        royalGameResidual.put("", context.getResources().getString(R.string.clean_str_royal_game_residual));
        junkMap.put("", royalGameResidual);

        Map<String, String> yiyaEducationResidual = new StringMap<String>();
        yiyaEducationResidual.put("", context.getResources().getString(R.string.clean_str_yiya_education_residual));
        junkMap.put("", yiyaEducationResidual);

        Map<String, String> hotSchoolGameResidual = new StringMap<String>();
        hotSchoolGameResidual.put("", context.getResources().getString(R.string.clean_str_hot_school_game_residual));
        junkMap.put("", hotSchoolGameResidual);

        Map<String, String> hilikGameResidual = new StringMap<String>();
        hilikGameResidual.put("", context.getResources().getString(R.string.clean_str_hilik_game_residual));
        hilikGameResidual.put("", context.getResources().getString(R.string.clean_str_hilik_game_residual));
        junkMap.put("", hilikGameResidual);

        Map<String, String> hotSchoolGameResidual2 = new StringMap<String>();
        hotSchoolGameResidual2.put("", context.getResources().getString(R.string.clean_str_hot_school_game_residual));
        junkMap.put("", hotSchoolGameResidual2);

        Map<String, String> hotSchoolGameResidual3 = new StringMap<String>();
        hotSchoolGameResidual3.put("", context.getResources().getString(R.string.clean_str_hot_school_game_residual));
        junkMap.put("", hotSchoolGameResidual3);

        Map<String, String> qixiongGameResidual = new StringMap<String>();
        qixiongGameResidual.put("", context.getResources().getString(R.string.clean_str_qixiong_game_residual));
        junkMap.put("", qixiongGameResidual);

        Map<String, String> playCrabGameResidual = new StringMap<String>();
        playCrabGameResidual.put("", context.getResources().getString(R.string.clean_str_play_crab_game_residual));
        junkMap.put("", playCrabGameResidual);

        Map<String, String> lakooGameResidual = new StringMap<String>();
        lakooGameResidual.put("", context.getResources().getString(R.string.clean_str_lakoo_game_residual));
        junkMap.put("", lakooGameResidual);

        Map<String, String> joyceGameResidual = new StringMap<String>();
        joyceGameResidual.put("", context.getResources().getString(R.string.clean_str_joyce_game_residual));
        junkMap.put("", joyceGameResidual);

        Map<String, String> sporeMiracleGameResidual = new StringMap<String>();
        sporeMiracleGameResidual.put("", context.getResources().getString(R.string.clean_str_spore_miracle_game_residual));
        junkMap.put("", sporeMiracleGameResidual);

        Map<String, String> iuGameResidual = new StringMap<String>();
        iuGameResidual.put("", context.getResources().getString(R.string.clean_str_iu_game_residual));
        junkMap.put("", iuGameResidual);

        Map<String, String> weckjGameResidual = new StringMap<String>();
        weckjGameResidual.put("", context.getResources().getString(R.string.clean_str_weckj_game_residual));
        junkMap.put("", weckjGameResidual);

        Map<String, String> yandexNavigatorResidual = new StringMap<String>();
        yandexNavigatorResidual.put("", context.getResources().getString(R.string.clean_str_yandex_navigator_residual));
        junkMap.put("", yandexNavigatorResidual);

        Map<String, String> spilGamesResidual = new StringMap<String>();
        spilGamesResidual.put("", context.getResources().getString(R.string.clean_str_spil_games_residual));
        spilGamesResidual.put("", context.getResources().getString(R.string.clean_str_spil_games_residual));
        junkMap.put("", spilGamesResidual);

        Map<String, String> tinyScannerResidual = new StringMap<String>();
        tinyScannerResidual.put("", context.getResources().getString(R.string.clean_str_tiny_scanner_residual));
        junkMap.put("", tinyScannerResidual);

        Map<String, String> touchtaoGameResidual = new StringMap<String>();
        touchtaoGameResidual.put("", context.getResources().getString(R.string.clean_str_touchtao_game_residual));
        junkMap.put("", touchtaoGameResidual);

        Map<String, String> soulHuntersResidual = new StringMap<String>();
        soulHuntersResidual.put("", context.getResources().getString(R.string.clean_str_soul_hunters_residual));
        junkMap.put("", soulHuntersResidual);

        Map<String, String> venusPhotoEditor = new StringMap<String>();
        venusPhotoEditor.put("", context.getResources().getString(R.string.clean_str_venus_photo_editor));
        junkMap.put("", venusPhotoEditor);

        Map<String, String> oneDict = new StringMap<String>();
        oneDict.put("", context.getResources().getString(R.string.clean_str_one_dict));
        junkMap.put("", oneDict);

        Map<String, String> g5eGames = new StringMap<String>();
        g5eGames.put("", context.getResources().getString(R.string.clean_str_g5e_games));
        junkMap.put("", g5eGames);

        Map<String, String> magmicGame = new StringMap<String>();
        magmicGame.put("", context.getResources().getString(R.string.clean_str_magmic_game));
        junkMap.put("", magmicGame);

        Map<String, String> aiFactoryGames = new StringMap<String>();
        aiFactoryGames.put("", context.getResources().getString(R.string.clean_str_ai_factory_games));
        junkMap.put("", aiFactoryGames);

        Map<String, String> aiFactoryGames2 = new StringMap<String>();
        aiFactoryGames2.put("", context.getResources().getString(R.string.clean_str_ai_factory_games));
        junkMap.put("", aiFactoryGames2);

        Map<String, String> tencentGame = new StringMap<String>();
        tencentGame.put("", context.getResources().getString(R.string.clean_str_tencent_game));
        junkMap.put("", tencentGame);

        Map<String, String> peakGames = new StringMap<String>();
        peakGames.put("", context.getResources().getString(R.string.clean_str_peak_games));
        junkMap.put("", peakGames);

        Map<String, String> ruKuchaknig = new StringMap<String>();
        ruKuchaknig.put("", context.getResources().getString(R.string.clean_str_ru_kuchaknig));
        junkMap.put("", ruKuchaknig);

        Map<String, String> ruKuchaknig2 = new StringMap<String>();
        ruKuchaknig2.put("", context.getResources().getString(R.string.clean_str_ru_kuchaknig));
        junkMap.put("", ruKuchaknig2);

        Map<String, String> ruKuchaknig3 = new StringMap<String>();
        ruKuchaknig3.put("", context.getResources().getString(R.string.clean_str_ru_kuchaknig));
        junkMap.put("", ruKuchaknig3);

        Map<String, String> gGeeGames = new StringMap<String>();
        gGeeGames.put("", context.getResources().getString(R.string.clean_str_g_gee_games));
        junkMap.put("", gGeeGames);

        Map<String, String> rocketmindGames = new StringMap<String>();
        rocketmindGames.put("", context.getResources().getString(R.string.clean_str_rocketmind_games));
        junkMap.put("", rocketmindGames);

        Map<String, String> liaApps = new StringMap<String>();
        liaApps.put("", context.getResources().getString(R.string.clean_str_liaapps));
        junkMap.put("", liaApps);

        Map<String, String> camCard = new StringMap<String>();
        camCard.put("", context.getResources().getString(R.string.clean_str_camCard));
        junkMap.put("", camCard);

        Map<String, String> camCard2 = new StringMap<String>();
        camCard2.put("", context.getResources().getString(R.string.clean_str_camCard));
        junkMap.put("", camCard2);

        Map<String, String> camCard3 = new StringMap<String>();
        camCard3.put("", context.getResources().getString(R.string.clean_str_camCard));
        junkMap.put("", camCard3);

        Map<String, String> camCard4 = new StringMap<String>();
        camCard4.put("", context.getResources().getString(R.string.clean_str_camCard));
        junkMap.put("", camCard4);

        Map<String, String> camCard5 = new StringMap<String>();
        camCard5.put("", context.getResources().getString(R.string.clean_str_camCard));
        junkMap.put("", camCard5);

        Map<String, String> camCard6 = new StringMap<String>();
        camCard6.put("", context.getResources().getString(R.string.clean_str_camCard));
        junkMap.put("", camCard6);

        Map<String, String> camCard7 = new StringMap<String>();
        camCard7.put("", context.getResources().getString(R.string.clean_str_camCard));
        junkMap.put("", camCard7);

        Map<String, String> camCard8 = new StringMap<String>();
        camCard8.put("", context.getResources().getString(R.string.clean_str_camCard));
        junkMap.put("", camCard8);

        Map<String, String> catDaddyGames = new StringMap<String>();
        catDaddyGames.put("", context.getResources().getString(R.string.clean_str_cat_Daddy_Games));
        junkMap.put("", catDaddyGames);

        Map<String, String> starvisionCache = new StringMap<String>();
        starvisionCache.put("", context.getResources().getString(R.string.clean_str_starvision_cache));
        junkMap.put("", starvisionCache);

        Map<String, String> idoTools = new StringMap<String>();
        idoTools.put("", context.getResources().getString(R.string.clean_str_iDOTOOLS));
        junkMap.put("", idoTools);

        Map<String, String> idoTools2 = new StringMap<String>();
        idoTools2.put("", context.getResources().getString(R.string.clean_str_iDOTOOLS));
        idoTools2.put("", context.getResources().getString(R.string.clean_str_iDOTOOLS));
        junkMap.put("", idoTools2);

        Map<String, String> avl = new StringMap<String>();
        avl.put("", context.getResources().getString(R.string.clean_str_avl));
        junkMap.put("", avl);

        Map<String, String> northPark = new StringMap<String>();
        northPark.put("", context.getResources().getString(R.string.clean_str_northPark));
        junkMap.put("", northPark);

        Map<String, String> smartstudyPinkfong = new StringMap<String>();
        smartstudyPinkfong.put("", context.getResources().getString(R.string.clean_str_smartstudy_Pinkfong));
        junkMap.put("", smartstudyPinkfong);

        Map<String, String> bearInfested = new StringMap<String>();
        bearInfested.put("", context.getResources().getString(R.string.clean_str_bear_infested));
        junkMap.put("", bearInfested);

        Map<String, String> tweetCaster = new StringMap<String>();
        tweetCaster.put("", context.getResources().getString(R.string.clean_str_TweetCaster));
        junkMap.put("", tweetCaster);

        Map<String, String> recruitHoldings = new StringMap<String>();
        recruitHoldings.put("", context.getResources().getString(R.string.clean_str_recruit_holdings));
        junkMap.put("", recruitHoldings);

        Map<String, String> mynetHaber = new StringMap<String>();
        mynetHaber.put("", context.getResources().getString(R.string.clean_str_mynet_haber));
        junkMap.put("", mynetHaber);

        Map<String, String> fishingPeople = new StringMap<String>();
        fishingPeople.put("", context.getResources().getString(R.string.clean_str_fishing_people));
        junkMap.put("", fishingPeople);

        Map<String, String> gaodeMap = new StringMap<String>();
        gaodeMap.put("", context.getResources().getString(R.string.clean_str_gaode_map));
        junkMap.put("", gaodeMap);

        Map<String, String> felink = new StringMap<String>();
        felink.put("", context.getResources().getString(R.string.clean_str_felink));
        junkMap.put("", felink);

        Map<String, String> catStudioHkGame3 = new StringMap<String>();
        catStudioHkGame3.put("", context.getResources().getString(R.string.clean_str_cat_studio_hk_game));
        junkMap.put("", catStudioHkGame3);

        Map<String, String> photoGrid = new StringMap<String>();
        photoGrid.put("", context.getResources().getString(R.string.clean_str_photo_grid));
        junkMap.put("", photoGrid);

        Map<String, String> operaBrowser = new StringMap<String>();
        operaBrowser.put("", context.getResources().getString(R.string.clean_str_opera_browser));
        junkMap.put("", operaBrowser);

        Map<String, String> esFileExplorer = new StringMap<String>();
        esFileExplorer.put("", context.getResources().getString(R.string.clean_str_es_file_explorer));
        junkMap.put("", esFileExplorer);

        Map<String, String> softDesktop = new StringMap<String>();
        softDesktop.put("", context.getResources().getString(R.string.clean_str_soft_desktop));
        junkMap.put("", softDesktop);

        Map<String, String> softDesktop2 = new StringMap<String>();
        softDesktop2.put("", context.getResources().getString(R.string.clean_str_soft_desktop));
        junkMap.put("", softDesktop2);

        Map<String, String> recordOvertime = new StringMap<String>();
        recordOvertime.put("", context.getResources().getString(R.string.clean_str_record_overtime));
        junkMap.put("", recordOvertime);

        Map<String, String> recordOvertime2 = new StringMap<String>();
        recordOvertime2.put("", context.getResources().getString(R.string.clean_str_record_overtime));
        junkMap.put("", recordOvertime2);

        Map<String, String> recordOvertime3 = new StringMap<String>();
        recordOvertime3.put("", context.getResources().getString(R.string.clean_str_record_overtime));
        junkMap.put("", recordOvertime3);

        Map<String, String> recordOvertime4 = new StringMap<String>();
        recordOvertime4.put("", context.getResources().getString(R.string.clean_str_record_overtime));
        junkMap.put("", recordOvertime4);

        Map<String, String> heroIron = new StringMap<String>();
        heroIron.put("", context.getResources().getString(R.string.clean_str_heroIron));
        heroIron.put("", context.getResources().getString(R.string.clean_str_heroIron));
        junkMap.put("", heroIron);

        Map<String, String> mapbarMap = new StringMap<String>();
        mapbarMap.put("", context.getResources().getString(R.string.clean_str_mapbarMap));
        junkMap.put("", mapbarMap);

        Map<String, String> mapbarMap2 = new StringMap<String>();
        mapbarMap2.put("", context.getResources().getString(R.string.clean_str_mapbarMap));
        junkMap.put("", mapbarMap2);

        Map<String, String> mapbarMap3 = new StringMap<String>();
        mapbarMap3.put("", context.getResources().getString(R.string.clean_str_mapbarMap));
        junkMap.put("", mapbarMap3);

        Map<String, String> trendMicro = new StringMap<String>();
        trendMicro.put("", context.getResources().getString(R.string.clean_str_trendmicro));
        junkMap.put("", trendMicro);

        Map<String, String> cleanMaster = new StringMap<String>();
        cleanMaster.put("", context.getResources().getString(R.string.clean_str_cleanmaster));
        junkMap.put("", cleanMaster);

        Map<String, String> neutronCode = new StringMap<String>();
        neutronCode.put("", context.getResources().getString(R.string.clean_str_neutroncode));
        junkMap.put("", neutronCode);

        Map<String, String> ssSdk = new StringMap<String>();
        ssSdk.put("", context.getResources().getString(R.string.clean_str_ssSDK));
        ssSdk.put("", context.getResources().getString(R.string.clean_str_ssSDK));
        junkMap.put("", ssSdk);

        Map<String, String> gameStar = new StringMap<String>();
        gameStar.put("", context.getResources().getString(R.string.clean_str_GameStar));
        junkMap.put("", gameStar);

        Map<String, String> youai = new StringMap<String>();
        youai.put("", context.getResources().getString(R.string.clean_str_Youai));
        youai.put("", context.getResources().getString(R.string.clean_str_Youai));
        youai.put("", context.getResources().getString(R.string.clean_str_Youai));
        junkMap.put("", youai);

        Map<String, String> cootek = new StringMap<String>();
        cootek.put("", context.getResources().getString(R.string.clean_str_Cootek));
        cootek.put("", context.getResources().getString(R.string.clean_str_Cootek));
        junkMap.put("", cootek);

        Map<String, String> sohuNews = new StringMap<String>();
        sohuNews.put("", context.getResources().getString(R.string.clean_str_sohunews));
        junkMap.put("", sohuNews);

        Map<String, String> cootek2 = new StringMap<String>();
        cootek2.put("", context.getResources().getString(R.string.clean_str_Cootek));
        junkMap.put("", cootek2);

        Map<String, String> zhuoyiGame = new StringMap<String>();
        zhuoyiGame.put("", context.getResources().getString(R.string.clean_str_zhuoyigame));
        junkMap.put("", zhuoyiGame);

        Map<String, String> zhuoyiGame2 = new StringMap<String>();
        zhuoyiGame2.put("", context.getResources().getString(R.string.clean_str_zhuoyigame));
        junkMap.put("", zhuoyiGame2);

        Map<String, String> crossField = new StringMap<String>();
        crossField.put("", context.getResources().getString(R.string.clean_str_crossField));
        junkMap.put("", crossField);

        Map<String, String> xungLe = new StringMap<String>();
        xungLe.put("", context.getResources().getString(R.string.clean_str_xung_Le));
        junkMap.put("", xungLe);

        Map<String, String> budgeStudios = new StringMap<String>();
        budgeStudios.put("", context.getResources().getString(R.string.clean_str_budge_Studios));
        junkMap.put("", budgeStudios);

        // Two different titles again; the one shown follows the inner map's iteration order.
        Map<String, String> popcap = new StringMap<String>();
        popcap.put("", context.getResources().getString(R.string.clean_str_popcap));
        popcap.put("", context.getResources().getString(R.string.clean_str_plant_vs_zombies));
        junkMap.put("", popcap);

        Map<String, String> joymGame = new StringMap<String>();
        joymGame.put("", context.getResources().getString(R.string.clean_str_joym_game));
        junkMap.put("", joymGame);

        Map<String, String> xunfeiShuru = new StringMap<String>();
        xunfeiShuru.put("", context.getResources().getString(R.string.clean_str_xunfeishuru));
        junkMap.put("", xunfeiShuru);

        Map<String, String> xunfeiShuru2 = new StringMap<String>();
        xunfeiShuru2.put("", context.getResources().getString(R.string.clean_str_xunfeishuru));
        junkMap.put("", xunfeiShuru2);

        // Nine entries share one title, so the folder is kept whenever any of the nine patterns
        // matches a known package.
        Map<String, String> goSms = new StringMap<String>();
        goSms.put("", context.getResources().getString(R.string.clean_str_go_sms));
        goSms.put("", context.getResources().getString(R.string.clean_str_go_sms));
        goSms.put("", context.getResources().getString(R.string.clean_str_go_sms));
        goSms.put("", context.getResources().getString(R.string.clean_str_go_sms));
        goSms.put("", context.getResources().getString(R.string.clean_str_go_sms));
        goSms.put("", context.getResources().getString(R.string.clean_str_go_sms));
        goSms.put("", context.getResources().getString(R.string.clean_str_go_sms));
        goSms.put("", context.getResources().getString(R.string.clean_str_go_sms));
        goSms.put("", context.getResources().getString(R.string.clean_str_go_sms));

        junkMap.put("", goSms);

        Map<String, String> happyElements = new StringMap<String>();
        happyElements.put("", context.getResources().getString(R.string.clean_str_happyelements));
        junkMap.put("", happyElements);


        Map<String, String> eastmoney = new StringMap<String>();
        eastmoney.put("", context.getResources().getString(R.string.clean_str_eastmoney));
        junkMap.put("", eastmoney);

        Map<String, String> joymGame2 = new StringMap<String>();
        joymGame2.put("", context.getResources().getString(R.string.clean_str_joym_game));
        junkMap.put("", joymGame2);

        Map<String, String> plantVsZombies = new StringMap<String>();
        plantVsZombies.put("", context.getResources().getString(R.string.clean_str_plant_vs_zombies));
        plantVsZombies.put("", context.getResources().getString(R.string.clean_str_plant_vs_zombies));
        junkMap.put("", plantVsZombies);

        Map<String, String> linekongGame = new StringMap<String>();
        linekongGame.put("", context.getResources().getString(R.string.clean_str_linekong_game));
        junkMap.put("", linekongGame);

        Map<String, String> mobageGame = new StringMap<String>();
        mobageGame.put("", context.getResources().getString(R.string.clean_str_mobage_game));
        junkMap.put("", mobageGame);

        Map<String, String> oneMoreGame = new StringMap<String>();
        oneMoreGame.put("", context.getResources().getString(R.string.clean_str_onemore_game));
        junkMap.put("", oneMoreGame);

        Map<String, String> seekerGame = new StringMap<String>();
        seekerGame.put("", context.getResources().getString(R.string.clean_str_seeker_ggame));
        seekerGame.put("", context.getResources().getString(R.string.clean_str_seeker_ggame));
        junkMap.put("", seekerGame);

        Map<String, String> game6677 = new StringMap<String>();
        game6677.put("", context.getResources().getString(R.string.clean_str_game6677));
        game6677.put("", context.getResources().getString(R.string.clean_str_game6677));
        game6677.put("", context.getResources().getString(R.string.clean_str_game6677));
        junkMap.put("", game6677);

        Map<String, String> droidStudioGame = new StringMap<String>();
        droidStudioGame.put("", context.getResources().getString(R.string.clean_str_Droid_Studio_Game));
        junkMap.put("", droidStudioGame);

        Map<String, String> droidhenGame = new StringMap<String>();
        droidhenGame.put("", context.getResources().getString(R.string.clean_str_Droidhen_Game));
        junkMap.put("", droidhenGame);

        Map<String, String> vitalGames = new StringMap<String>();
        vitalGames.put("", context.getResources().getString(R.string.clean_str_Vital_Games));
        junkMap.put("", vitalGames);

        Map<String, String> catStudio = new StringMap<String>();
        catStudio.put("", context.getResources().getString(R.string.clean_str_Cat_Studio));
        junkMap.put("", catStudio);

        Map<String, String> factoryWidgets = new StringMap<String>();
        factoryWidgets.put("", context.getResources().getString(R.string.clean_str_factory_widgets));
        junkMap.put("", factoryWidgets);

        Map<String, String> clauncherTheme = new StringMap<String>();
        clauncherTheme.put("", context.getResources().getString(R.string.clean_str_clauncher_theme));
        junkMap.put("", clauncherTheme);

        Map<String, String> pingerTextfree = new StringMap<String>();
        pingerTextfree.put("", context.getResources().getString(R.string.clean_str_com_pinger_textfree));
        junkMap.put("", pingerTextfree);

        Map<String, String> koboBooks = new StringMap<String>();
        koboBooks.put("", context.getResources().getString(R.string.clean_str_kobobooks));
        koboBooks.put("", context.getResources().getString(R.string.clean_str_kobobooks));
        junkMap.put("", koboBooks);

        Map<String, String> koboBooks2 = new StringMap<String>();
        koboBooks2.put("", context.getResources().getString(R.string.clean_str_kobobooks));
        koboBooks2.put("", context.getResources().getString(R.string.clean_str_kobobooks));
        junkMap.put("", koboBooks2);

        Map<String, String> cubicSparrow = new StringMap<String>();
        cubicSparrow.put("", context.getResources().getString(R.string.clean_str_cubicsparrow));
        junkMap.put("", cubicSparrow);

        Map<String, String> kateApp = new StringMap<String>();
        kateApp.put("", context.getResources().getString(R.string.clean_str_Kate));
        junkMap.put("", kateApp);

        Map<String, String> pokercity = new StringMap<String>();
        pokercity.put("", context.getResources().getString(R.string.clean_str_Pokercity));
        junkMap.put("", pokercity);

        Map<String, String> playFlockGame = new StringMap<String>();
        playFlockGame.put("", context.getResources().getString(R.string.clean_str_PlayFlock_game));
        junkMap.put("", playFlockGame);

        Map<String, String> videoShow = new StringMap<String>();
        videoShow.put("", context.getResources().getString(R.string.clean_str_Video_Show));
        junkMap.put("", videoShow);

        Map<String, String> videoShow2 = new StringMap<String>();
        videoShow2.put("", context.getResources().getString(R.string.clean_str_Video_Show));
        junkMap.put("", videoShow2);

        Map<String, String> ucGame = new StringMap<String>();
        ucGame.put("", context.getResources().getString(R.string.clean_str_UC_game));
        junkMap.put("", ucGame);

        Map<String, String> gomoGo = new StringMap<String>();
        gomoGo.put("", context.getResources().getString(R.string.clean_str_GOMO_Go));
        junkMap.put("", gomoGo);

        Map<String, String> bigFansStudio = new StringMap<String>();
        bigFansStudio.put("", context.getResources().getString(R.string.clean_str_BigFans_Studio));
        junkMap.put("", bigFansStudio);

        Map<String, String> handcent = new StringMap<String>();
        handcent.put("", context.getResources().getString(R.string.clean_str_Handcent));
        junkMap.put("", handcent);

        Map<String, String> videoShowThumbnails = new StringMap<String>();
        videoShowThumbnails.put("", context.getResources().getString(R.string.clean_str_Video_Show_thumbnails));
        junkMap.put("", videoShowThumbnails);

        Map<String, String> goKeyboardDevTeam = new StringMap<String>();
        goKeyboardDevTeam.put("", context.getResources().getString(R.string.clean_str_go_Keyboard_Dev_Team));
        junkMap.put("", goKeyboardDevTeam);

        Map<String, String> residual360 = new StringMap<String>();
        residual360.put("", context.getResources().getString(R.string.clean_str_residual_360));
        junkMap.put("", residual360);

        Map<String, String> residual360b = new StringMap<String>();
        residual360b.put("", context.getResources().getString(R.string.clean_str_residual_360));
        junkMap.put("", residual360b);

        Map<String, String> residual360c = new StringMap<String>();
        residual360c.put("", context.getResources().getString(R.string.clean_str_residual_360));
        junkMap.put("", residual360c);

        Map<String, String> residual360d = new StringMap<String>();
        residual360d.put("", context.getResources().getString(R.string.clean_str_residual_360));
        junkMap.put("", residual360d);

        Map<String, String> residual360e = new StringMap<String>();
        residual360e.put("", context.getResources().getString(R.string.clean_str_residual_360));
        junkMap.put("", residual360e);

        Map<String, String> sdgGame = new StringMap<String>();
        sdgGame.put("", context.getResources().getString(R.string.clean_str_sdg_game));
        junkMap.put("", sdgGame);

        Map<String, String> sdgGame2 = new StringMap<String>();
        sdgGame2.put("", context.getResources().getString(R.string.clean_str_sdg_game));
        junkMap.put("", sdgGame2);

        Map<String, String> launcher91 = new StringMap<String>();
        launcher91.put("", context.getResources().getString(R.string.clean_str_launcher_91));
        launcher91.put("", context.getResources().getString(R.string.clean_str_launcher_91));
        junkMap.put("", launcher91);

        Map<String, String> ezweatherWidget = new StringMap<String>();
        ezweatherWidget.put("", context.getResources().getString(R.string.clean_str_ezweather_widget));
        junkMap.put("", ezweatherWidget);

        Map<String, String> tap4funGames = new StringMap<String>();
        tap4funGames.put("", context.getResources().getString(R.string.clean_str_tap4fun_games));
        junkMap.put("", tap4funGames);

        Map<String, String> mobageGame2 = new StringMap<String>();
        mobageGame2.put("", context.getResources().getString(R.string.clean_str_mobage_game));
        junkMap.put("", mobageGame2);

        Map<String, String> esFileExplorer2 = new StringMap<String>();
        esFileExplorer2.put("", context.getResources().getString(R.string.clean_str_es_file_explorer));
        junkMap.put("", esFileExplorer2);

        Map<String, String> gluGwalletResidual = new StringMap<String>();
        gluGwalletResidual.put("", context.getResources().getString(R.string.clean_str_glu_gwallet_residual));
        junkMap.put("", gluGwalletResidual);

        Map<String, String> tuyooGameResidual = new StringMap<String>();
        tuyooGameResidual.put("", context.getResources().getString(R.string.clean_str_tuyoo_game_residual));
        junkMap.put("", tuyooGameResidual);

        Map<String, String> mapbarMap4 = new StringMap<String>();
        mapbarMap4.put("", context.getResources().getString(R.string.clean_str_mapbarMap));
        junkMap.put("", mapbarMap4);

        Map<String, String> qianxun = new StringMap<String>();
        qianxun.put("", context.getResources().getString(R.string.clean_str_qianxun));
        junkMap.put("", qianxun);

        Map<String, String> stovePlatformCache = new StringMap<String>();
        stovePlatformCache.put("", context.getResources().getString(R.string.clean_str_stove_platform_cache));
        junkMap.put("", stovePlatformCache);

        Map<String, String> g5eGames2 = new StringMap<String>();
        g5eGames2.put("", context.getResources().getString(R.string.clean_str_g5e_games));
        junkMap.put("", g5eGames2);

        Map<String, String> g5eGames3 = new StringMap<String>();
        g5eGames3.put("", context.getResources().getString(R.string.clean_str_g5e_games));
        junkMap.put("", g5eGames3);

        Map<String, String> ojsar = new StringMap<String>();
        ojsar.put("", context.getResources().getString(R.string.clean_str_ojsar));
        junkMap.put("", ojsar);

        Map<String, String> atlogisMap = new StringMap<String>();
        atlogisMap.put("", context.getResources().getString(R.string.clean_str_atlogis_map));
        junkMap.put("", atlogisMap);

        Map<String, String> g5eGames4 = new StringMap<String>();
        g5eGames4.put("", context.getResources().getString(R.string.clean_str_g5e_games));
        junkMap.put("", g5eGames4);

        Map<String, String> weplayGameCache = new StringMap<String>();
        weplayGameCache.put("", context.getResources().getString(R.string.clean_str_weplay_game_cache));
        junkMap.put("", weplayGameCache);

        Map<String, String> drawAStickman = new StringMap<String>();
        drawAStickman.put("", context.getResources().getString(R.string.clean_str_draw_a_stickman));
        junkMap.put("", drawAStickman);

        Map<String, String> historyCache = new StringMap<String>();
        historyCache.put("", context.getResources().getString(R.string.clean_str_history_cache));
        historyCache.put("", context.getResources().getString(R.string.clean_str_history_cache));
        junkMap.put("", historyCache);

        Map<String, String> smartMobileApp = new StringMap<String>();
        smartMobileApp.put("", context.getResources().getString(R.string.clean_str_smart_mobile_app));
        junkMap.put("", smartMobileApp);

        // The returned map is referenced by no field, so it lives only as long as the
        // scanAppCaches call that asked for it.
        return junkMap;
    }

    /**
     * Hands MediaFileLoader a callback instead of waiting for a result. Whether the callback runs
     * inside load or later, onScanDone needs both bits, so the completion event is not posted
     * before run has set bit 0x02 after its own steps.
     */
    protected void loadMediaFiles() {
        MediaFileLoader.of(context).load(0, new MediaFileLoader.LoadCallback() {
            @Override
            public void onLoaded(List<JunkReportItem> files) {
                // A null list reports nothing but still falls through to the completion bit below.
                if (files != null) {
                    // A new whitelist list for each callback, separate from the one scanStorage
                    // passes around.
                    ArrayList<String> whitelist = new ArrayList<String>();

                    for (JunkReportItem item : files) {
                        File child = new File(item.getPath());
                        // Items whose file no longer exists are skipped; the rest go through the
                        // same keyword and whitelist decision as the folder pass in scanStorage,
                        // with true as the last isWhitelisted argument.
                        if (child.exists()) {
                            if (WhitelistUtil.containsKeyword(child.getParentFile().getAbsolutePath())) {
                                // The visitedPaths test in scanFile keeps an archive already
                                // reported by scanStorage from being reported a second time.
                                scanFile(child, false);
                            } else {
                                scanFile(child, !WhitelistUtil.isWhitelisted(context,
                                        child.getParentFile().getAbsolutePath(), whitelist, true));
                            }
                        }
                    }
                }

                // The bit test keeps this callback from posting again if the fallback task in run
                // already set bit 0x01; if run has not yet set bit 0x02, onScanDone here posts
                // nothing and run's later call posts instead.
                if ((stepFlags & 0x01) == 0) {
                    stepFlags |= 0x01; // 0x01 << 0
                    onScanDone();
                }
            }
        });
    }
}
