/*
 * Empty type with a no-op constructor; instances carry nothing beyond their class identity.
 */
package security.scan.antivirus.protection.model2;

public class PauseEvent {
    public PauseEvent() {
    }
}
