package security.scan.antivirus.protection.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import security.scan.antivirus.protection.model3.JunkRule;

/**
 * Rules of the junk scan: cache folders (relative to a storage root) with their rule, per-package
 * folder rules, path rules, the folders searched for APK files and keywords of paths never
 * reported. Scanners hold {@link #getLock()} while the rules are (re)loaded.
 */
public class ScanConfig {
    private static ScanConfig instance;
    private static final List<String> keywords = new ArrayList<>();

    private final Object lock = new Object();
    private final Map<String, JunkRule> cacheRules = new HashMap<>();
    private final Map<String, List<FolderRule>> folderRules = new HashMap<>();
    private final Map<String, List<PathRule>> pathRules = new HashMap<>();
    private final List<String> scanPaths = new ArrayList<>();
    private boolean loaded;

    public static ScanConfig getInstance() {
        if (instance == null) {
            synchronized (ScanConfig.class) {
                if (instance == null) {
                    instance = new ScanConfig();
                }
            }
        }
        return instance;
    }

    public static List<String> getKeywords() {
        return keywords;
    }

    public Object getLock() {
        return lock;
    }

    public void init(Context context) {
        load(context);
    }

    /** Loads the built-in rules once: APK files are looked for in the storage root and its download folders. */
    public void load(Context context) {
        synchronized (lock) {
            if (loaded) {
                return;
            }
            scanPaths.addAll(Arrays.asList("/", "/Download", "/download", "/bluetooth", "/Downloads"));
            loaded = true;
        }
    }

    public Map<String, JunkRule> getCacheRules() {
        return cacheRules;
    }

    public Map<String, List<FolderRule>> getFolderRules() {
        return folderRules;
    }

    public Map<String, List<PathRule>> getPathRules() {
        return pathRules;
    }

    public List<String> getScanPaths() {
        return scanPaths;
    }

    /** A regular expression rule; "<<<" marks a wildcard folder. */
    public static class Rule {
        public String pattern;
    }

    /** A folder of a package, relative to a storage root; type 0 is a plain folder, else a wildcard path. */
    public static class FolderRule extends Rule {
        public String path;
        public int type;
    }

    /** An app folder named by a path key: the app's label and package. */
    public static class PathRule {
        public String label;
        public String packageName;
    }
}
