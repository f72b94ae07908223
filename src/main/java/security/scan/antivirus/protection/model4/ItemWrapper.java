package security.scan.antivirus.protection.model4;

/**
 * Holds a single AppSettings in a public field that callers may reassign.
 */
public class ItemWrapper {
    public AppSettings item;

    public ItemWrapper(AppSettings item) {
        this.item = item;
    }
}
