package security.scan.antivirus.protection.model2;

/**
 * Same empty shape as RefreshEvent, but a distinct class.
 */
public class RefreshEvent2 {
    public RefreshEvent2() {}
}
