package security.scan.antivirus.protection.model2;

/**
 * No fields; a separate type from RefreshEvent2 despite the same shape.
 */
public class RefreshEvent {
    public RefreshEvent() {}
}
