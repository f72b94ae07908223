/*
 * Mutable pair; size starts at 0, and CleanCategory.addAt adds each new item's size to it.
 */
package security.scan.antivirus.protection.model3;

/** Heading of a junk category: its title string id and the size found so far. */
public class ScanItemInfo {
    public int title;
    public long size;
}
