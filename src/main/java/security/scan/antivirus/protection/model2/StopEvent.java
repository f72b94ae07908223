/*
 * Empty type with no fields; every instance is equivalent to any other instance.
 */
package security.scan.antivirus.protection.model2;

public class StopEvent {
    public StopEvent() {
    }
}
