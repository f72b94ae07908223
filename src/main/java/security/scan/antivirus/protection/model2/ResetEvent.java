/*
 * Holds no state; callers can tell an instance apart from others only by its class.
 */
package security.scan.antivirus.protection.model2;

public class ResetEvent {
    public ResetEvent() {
    }
}
