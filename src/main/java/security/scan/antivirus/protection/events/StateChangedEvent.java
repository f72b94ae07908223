/*
 * An immutable one-field event: enabled is fixed at construction and read by subscribers.
 */
package security.scan.antivirus.protection.events;

/**
 * Posted on the default EventBus when ads are switched on or off; enabled false drops the
 * rewarded ad being shown.
 */
public class StateChangedEvent {
    public final boolean enabled;

    public StateChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
