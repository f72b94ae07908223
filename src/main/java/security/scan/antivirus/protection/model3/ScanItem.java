/*
 * Scan result item whose public fields hold display data, selection state and the path sets that
 * FileCleaner chooses between by type and category. Both full constructors fall back to the path
 * when displayName is empty. They also build one included SubItem that carries the item's size and
 * desc, with singlePath set to thumbPath.
 */
package security.scan.antivirus.protection.model3;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import security.scan.antivirus.protection.cleaner.CleanerCore;
import security.scan.antivirus.protection.res.R;

public class ScanItem {
    public int type = 1;
    public int category = 0;
    public boolean selected = false;
    public int count;
    public int kind;
    public long size;
    public String desc;
    public int progress;
    public boolean finished;
    public String path;
    public String groupKey;
    public String displayName;
    public String thumbPath;
    public String label = "";
    public String summary = "";
    /**
     * Apps that cleanEntry restarts when type is 4.
     */
    public List<AppEntry> packets;
    /**
     * FileCleaner deletes apkPaths for category 2, junkPaths for 4 and 41, filePaths for 5,
     * cacheFiles for 7 and dirPaths for 6; a null set sends cleaning on to later branches.
     */
    public Set<String> apkPaths;
    public Set<String> junkPaths;

    public Set<String> cacheFiles;
    public Set<String> dirPaths;
    public Set<String> filePaths;
    public List<ScanOptions> children;
    public boolean expanded = false;
    public boolean checked = false;
    public List<SubItem> subItems = null;
    public Bitmap icon;
    public int priority = 1;
    public boolean deletable;
    /** Listed first in its group. */
    public boolean pinned;
    public String versionName;


    /**
     * Sets only the type; subItems and every path set stay null.
     */
    public ScanItem(int type) {
        this.type = type;
    }

    public ScanItem(int type, Bitmap icon, long size, String path, int kind, boolean deletable, String desc,
                    String displayName, String thumbPath, Bitmap subIcon) {
        this.type = type;
        this.icon = icon;
        this.size = size;
        this.path = path;
        this.kind = kind;
        this.deletable = deletable;
        this.desc = desc;
        this.displayName = displayName;
        this.finished = false;
        this.progress = 0;
        this.thumbPath = thumbPath;

        // displayName becomes path, which may itself be null.
        if (TextUtils.isEmpty(this.displayName)) {
            this.displayName = this.path;
        }

        this.subItems = new ArrayList<>();
        SubItem subItem = new SubItem();
        subItem.icon = subIcon;
        subItem.included = true;
        subItem.size = size;
        subItem.name = desc;
        subItem.singlePath = this.thumbPath;
        this.subItems.add(subItem);
    }

    public ScanItem(String path, String desc, long size, boolean deletable, String displayName,
                    String thumbPath, Bitmap subIcon) {
        // Always a type 1, kind 2 item.
        this.type = 1;
        this.size = size;

        this.path = path;
        this.kind = 2;
        this.deletable = deletable;
        this.desc = desc;
        this.displayName = displayName;
        this.finished = false;
        this.progress = 0;
        this.thumbPath = thumbPath;

        if (TextUtils.isEmpty(this.displayName)) {
            // When both names are empty, the bad_file string is fetched through CleanerCore with a
            // null context. This gives an empty string unless the core was first created with a
            // context.
            this.displayName = TextUtils.isEmpty(this.path) ? CleanerCore.getInstance((Context)null).getResString(R.string.bad_file) : this.path;
        }

        this.subItems = new ArrayList<>();
        SubItem subItem = new SubItem();
        subItem.icon = subIcon;
        subItem.included = true;
        subItem.size = size;
        subItem.name = desc;
        subItem.singlePath = this.thumbPath;
        this.subItems.add(subItem);
    }

    /**
     * 判断该item是否已经出现过了
     */
    public boolean isSamePath(ScanItem item) {
        // Compares paths only. It throws when this item's path is null, while a null path on the
        // other item just gives false.
        return path.equals(item.path);
    }

    public static class SubItem {
        public Bitmap icon;

        public long size;

        public boolean included;
        public String name;

        public boolean locked;

        /**
         * When true, FileCleaner deletes every path in pathList with notifications off, so
         * pathList must be set first, e.g. by resetPaths. Otherwise it deletes singlePath.
         */
        public boolean multiPath = false;
        public List<String> pathList;
        public String sourcePath;
        public String singlePath;
        public String extra = "";

        public SubItem() {
            pathList = null;
        }

        /**
         * Replaces pathList with a new empty list rather than clearing the old one.
         */
        public void resetPaths() {
            pathList = new ArrayList<>();
        }
    }
}
