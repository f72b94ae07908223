/*
 * Carries no payload; an instance differs from other types only by its class.
 */
package security.scan.antivirus.protection.model2;

public class SyncEvent {
    public SyncEvent() {
    }
}
