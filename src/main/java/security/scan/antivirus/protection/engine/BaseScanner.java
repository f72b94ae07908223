/*
 * Shared base for scan tasks that publish results on the event bus. Subclasses set scanOrder and
 * use the report helpers, and each posted event carries the current generation so receivers can
 * tell scan rounds apart. cancel sets a flag that silences reportPath and reportItem. whitelist,
 * storageRoots and knownNames feed the path-matching helpers, while the size and emptiness checks
 * fall back to 0 or true when the file system call fails.
 */
package security.scan.antivirus.protection.engine;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import security.scan.antivirus.protection.app.R;
import security.scan.antivirus.protection.cleaner.CleanerCore;
import security.scan.antivirus.protection.model3.JunkRule;
import security.scan.antivirus.protection.model3.ScanItem;

public abstract class BaseScanner extends ScanTask {

    /**
     * Once cancel sets this it is never cleared here, so a cancelled scanner stays silent.
     */
    protected AtomicBoolean cancelled = new AtomicBoolean();
    protected Context context;
    protected int scanOrder;
    protected int generation;
    protected Set<String> whitelist = new HashSet<>();
    protected List<String> storageRoots = new ArrayList<>();

    /**
     * App labels loaded from CleanerCore at construction; containsKnownName checks only the keys.
     */
    protected Map<String, String> knownNames;

    public BaseScanner(Context context) {
        this.context = context;
        scanOrder = 0;
        knownNames = CleanerCore.getInstance(this.context).getAppLabels();
    }

    public void setGeneration(int generation) {
        this.generation = generation;
    }

    public int getGeneration() {
        return generation;
    }

    @Override
    public void run() {
        // Blocks until the shared ScanConfig lock is free, then releases it at once; subclasses
        // call super.run() first, so they wait for any current holder of that lock.
        synchronized (ScanConfig.getInstance().getLock()) {
        }
    }

    public int getScanOrder() {
        return scanOrder;
    }

    public void setWhitelist(Set<String> whitelist) {
        this.whitelist = whitelist;
    }

    public void setStorageRoots(List<String> storageRoots) {
        this.storageRoots = storageRoots;
    }

    /**
     * The flag is set before the hook runs, so nothing the hook triggers can still report.
     */
    public void cancel() {
        cancelled.set(true);
        onCancelled();
    }

    protected void onCancelled() {
    }

    protected void reportPath(String path) {
        if (!cancelled.get()) {
            EventBus.getInstance().post(new PathEvent(path, generation));
        }
    }

    /**
     * Items whose thumbPath contains any configured keyword, ignoring case, are dropped; a null
     * thumbPath passes.
     */
    protected void reportItem(ScanItem item) {
        if (!cancelled.get()) {
            if (!matchesAnyKeyword(item.thumbPath))
                EventBus.getInstance().post(new ItemFoundEvent(item, generation));
        }
    }

    protected void onScanDone() {
    }

    /**
     * A file uses its length. Anything else, including a directory or a missing path, goes to
     * DirectorySizer, and any Throwable there yields 0.
     */
    protected long sizeOf(File file) {
        long size = 0;
        if (file != null) {
            if (file.isFile()) {
                size = file.length();
            } else {
                try {
                    size = DirectorySizer.getInstance().getSize(file.getPath());
                } catch (Throwable e) {
                }
            }
        }
        return size;
    }

    protected boolean matchesAnyKeyword(String str) {
        if (str != null) {
            List<String> keywords = ScanConfig.getKeywords();
            for (String k : keywords) {
                // Case-insensitive substring test; for example "/sdcard/DCIM/Cache" matches the
                // keyword "cache".
                if (str.toLowerCase().contains(k.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean isEmptyDirectory(String path) {
        try {
            File[] files = new File(path).listFiles();
            // listFiles returns null for a non-directory or an unreadable path, so those also
            // count as empty.
            return files == null || files.length == 0;
        } catch (OutOfMemoryError e) {
        }

        return true;
    }

    protected boolean isExcluded(String path) {
        return matchesPatterns(path, null);
    }

    /**
     * With regexes null, name must appear in the whitelist exactly. Otherwise name is normalized
     * against storageRoots, and rules lacking the "<<<" marker are skipped unless their pattern is
     * empty. A rule whose pattern matches name returns true only when the same pattern also finds
     * a match in some whitelist entry.
     */
    protected boolean matchesPatterns(String name, List<? extends ScanConfig.Rule> regexes) {
        try {
            if (regexes == null) {
                if (whitelist != null && whitelist.contains(name)) {
                    return true;
                }
            } else {
                if (!TextUtils.isEmpty(name)) {
                    name = PathLabelUtil.normalize(storageRoots, name);
                    for (ScanConfig.Rule rule : regexes) {
                        if (!TextUtils.isEmpty(rule.pattern) && rule.pattern.indexOf("<<<") < 0) {
                            continue;
                        }

                        // The marker is stripped before compiling, so "<<<cache/" compiles to
                        // "cache/".
                        Pattern pattern = Pattern.compile(rule.pattern.replace("<<<", ""));
                        if (pattern.matcher(name).find()) {
                            for (String excludePattern : whitelist) {
                                if (pattern.matcher(excludePattern).find()) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A malformed or null pattern lands here, and the method returns false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A path holding "+" is split into names that are trimmed and looked up one by one, so "com.a
     * + com.b" matches if "com.b" is a key; without "+", the whole path must be a key.
     */
    protected boolean containsKnownName(String path) {
        if (!TextUtils.isEmpty(path) && path.indexOf("+") != -1) {
            String[] names = path.split("\\+");
            if (names != null) {
                for (String name : names) {
                    if (!TextUtils.isEmpty(name) && knownNames.containsKey(name.trim())) {
                        return true;
                    }
                }
            }
        } else if (!TextUtils.isEmpty(path) && knownNames.containsKey(path)) {
            return true;
        }
        return false;
    }

    /**
     * A missing label falls back to the package's label and then to "Application". The label has
     * control characters and all whitespace removed before it is put into the junk-suffix format
     * string.
     */
    protected void addFileEntry(File path, String label, String packageName, String description, boolean cleanable, boolean isDirectory, long size) {
        if (TextUtils.isEmpty(label)) {
            label = PathLabelUtil.getLabel(context, packageName);
            if (TextUtils.isEmpty(label)) {
                label =  "Application";
            }
        }
        String labelFormat = context.getString(R.string.clean_str_junk_suffix);
        label = ProcessUtil.stripControlChars(label).replaceAll("\\s*", "");
        ScanItem item = new ScanItem(2, null, size, packageName, isDirectory ? 2 : 1, isDirectory, description, String.format(labelFormat, label), path.getAbsolutePath(), null);
        item.category = 0;
        // The size argument only feeds the constructor; this line replaces it with the measured
        // size.
        item.size = sizeOf(path);

        // Directories are reported only when they have at least one child, and files only when
        // they are non-empty.
        if (path.isDirectory()) {
            try {
                File[] children = path.listFiles();
                if (children != null && children.length > 0) {
                    reportItem(item);
                }
            } catch (OutOfMemoryError e) {

            }
        } else if (item.size > 0) {
            reportItem(item);
        }
    }

    /**
     * Reports a folder matched by a rule as category 4, with the set of junk paths attached and
     * priority 2.
     */
    protected void addDirEntry(Set<String> paths, File file, JunkRule rule) {
        ScanItem item = new ScanItem(10, null, 0, null, rule.directory ? 2 : 1, true, null, rule.description, file.getAbsolutePath(), null);
        item.category = 4;
        item.junkPaths = paths;
        item.size = sizeOf(file);
        item.priority = 2;
        reportItem(item);
    }

    protected boolean isHashDirectory(String path) {
        // The pattern is "com", any one character (the dot is unescaped), then 32 lowercase hex
        // digits.
        return WhitelistUtil.regexMatches("com.[0-9a-f]{32}", path);
    }
}
