package security.scan.antivirus.protection.model3;

import java.util.ArrayList;
import java.util.List;

/** A found item made of several parts (e.g. the caches of one app), cleaned part by part. */
public class GroupedScanTarget extends ResultEntry<ScanItem> {
    private final List<ScanItem.SubItem> subItems = new ArrayList<>();

    public void addSubItem(ScanItem.SubItem subItem) {
        subItems.add(subItem);
    }

    public List<ScanItem.SubItem> getSubItems() {
        return subItems;
    }
}
