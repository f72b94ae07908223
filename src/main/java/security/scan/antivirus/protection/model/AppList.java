/*
 * Selectable group of AppItem entries; setItems keeps the given list itself, not a copy.
 */
package security.scan.antivirus.protection.model;

import java.util.List;

public class AppList extends SelectableItem {
    List<AppItem> items;

    public List<AppItem> getItems() {
        return items;
    }

    public void setItems(List<AppItem> items) {
        this.items = items;
    }

}
