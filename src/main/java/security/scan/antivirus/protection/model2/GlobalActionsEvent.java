/*
 * Marker class; instances hold no state, so any two are interchangeable.
 */
package security.scan.antivirus.protection.model2;

/**
 * Posted by SystemDialogReceiver when the power menu (global actions) opens; no fields.
 */
public class GlobalActionsEvent {
    public GlobalActionsEvent() {
    }
}
