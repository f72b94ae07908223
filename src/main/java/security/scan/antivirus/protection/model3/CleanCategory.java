/*
 * Collects the rows of one junk category and keeps its heading's size in step with them. build or
 * buildMemory must run first, because each only creates the empty list and adding before that
 * throws. Every addition ends in addAt. Under the object's lock, addAt drops a row whose item
 * matches an existing one on both non-null path and thumbPath. Otherwise it gives the new row the
 * category's checked state and adds the item's size to the heading.
 */
package security.scan.antivirus.protection.model3;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the junk list (cache junk, obsolete APKs, residual files, ad cache, memory boost):
 * its heading and rows. An item whose path and file are both already listed is not added twice.
 */
public class CleanCategory {
    public List<ResultEntry<ScanItem>> items;
    private ScanItemInfo info;
    private boolean checked;

    public void setInfo(ScanItemInfo info) {
        this.info = info;
    }

    public ScanItemInfo getInfo() {
        return info;
    }

    /**
     * Affects only rows added later; rows already listed keep their selection.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void build() {
        items = new ArrayList<>();
    }

    /** The memory-boost group: one row of running apps, added whole. */
    public void buildMemory() {
        items = new ArrayList<>();
    }

    public List<ResultEntry<ScanItem>> getItems() {
        return items;
    }

    public void add(ResultEntry<ScanItem> entry) {
        addAt(entry, items.size());
    }

    public void addGroup(GroupedScanTarget entry) {
        add(entry);
    }

    public void addAt(ResultEntry<ScanItem> entry, int position) {
        synchronized (this) {
            ScanItem item = entry.getItem();
            for (ResultEntry<ScanItem> other : items) {
                ScanItem o = other.getItem();
                if (o.path != null && o.path.equals(item.path)
                        && o.thumbPath != null && o.thumbPath.equals(item.thumbPath)) {
                    return;
                }
            }
            entry.setSelected(checked);
            // A position past the end is clamped, so the row is appended; a negative position
            // throws.
            items.add(Math.min(position, items.size()), entry);
            if (info != null) {
                info.size += item.size;
            }
        }
    }
}
