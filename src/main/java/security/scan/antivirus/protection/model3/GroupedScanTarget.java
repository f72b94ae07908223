/*
 * A result row whose item owns a list of sub-items. setItem puts the item's own subItems ahead of
 * any added earlier through addSubItem, so the final order depends on call order. getSubItems
 * hands out the live list.
 */
package security.scan.antivirus.protection.model3;

import java.util.ArrayList;
import java.util.List;

/** A found item made of several parts (e.g. the caches of one app), cleaned part by part. */
public class GroupedScanTarget extends ResultEntry<ScanItem> {
    private final List<ScanItem.SubItem> subItems = new ArrayList<>();

    /** The item's own parts (the file it was found at) come first. */
    @Override
    public void setItem(ScanItem item) {
        super.setItem(item);
        if (item.subItems != null) {
            subItems.addAll(0, item.subItems);
        }
    }

    public void addSubItem(ScanItem.SubItem subItem) {
        subItems.add(subItem);
    }

    public List<ScanItem.SubItem> getSubItems() {
        return subItems;
    }
}
