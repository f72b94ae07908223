/*
 * Marker class whose instances hold no fields.
 */
package security.scan.antivirus.protection.model2;

/**
 * Same empty shape as RefreshEvent, but a distinct class.
 */
public class UserPresentEvent {
    public UserPresentEvent() {}
}
