package security.scan.antivirus.protection.model2;

/**
 * No fields; a separate type from UserPresentEvent despite the same shape.
 */
public class RefreshEvent {
    public RefreshEvent() {}
}
