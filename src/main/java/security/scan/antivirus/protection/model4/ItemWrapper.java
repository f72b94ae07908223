package security.scan.antivirus.protection.model4;

import security.scan.antivirus.protection.entity.ItemEntity;

/**
 * Holds a single ItemEntity in a public field that callers may reassign.
 */
public class ItemWrapper {
    public ItemEntity item;

    public ItemWrapper(ItemEntity item) {
        this.item = item;
    }
}
