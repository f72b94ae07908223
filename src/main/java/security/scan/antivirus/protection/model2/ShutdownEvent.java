/*
 * Marker class with no state and only its explicit empty constructor.
 */
package security.scan.antivirus.protection.model2;

/**
 * Posted when the power menu (shutdown / restart dialog) is opened; no fields, its type is the
 * message.
 */
public class ShutdownEvent {
    public ShutdownEvent() {
    }
}
