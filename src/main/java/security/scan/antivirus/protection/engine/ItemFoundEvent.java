/*
 * Immutable carrier posted on the event bus; generation ties it to one scan run, so a receiver can
 * compare it with the current run.
 */
package security.scan.antivirus.protection.engine;

import security.scan.antivirus.protection.model3.ScanItem;

/** A junk item a scanner found during scan run generation. */
public class ItemFoundEvent {
    private final ScanItem item;
    public final int generation;

    public ItemFoundEvent(ScanItem item, int generation) {
        this.item = item;
        this.generation = generation;
    }

    public ScanItem getItem() {
        return item;
    }
}
