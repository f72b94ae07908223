/*
 * Carries one long in a public field with no range check, so negative values are kept.
 */
package security.scan.antivirus.protection.model2;

/**
 * Public size field, set at construction and changeable afterwards.
 */
public class JunkSizeEvent {
    public long size;

    public JunkSizeEvent(long size) {
        this.size = size;
    }
}
