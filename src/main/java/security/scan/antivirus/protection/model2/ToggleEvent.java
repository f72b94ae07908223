/*
 * Field-less type with a no-op constructor; only its class identity carries any meaning.
 */
package security.scan.antivirus.protection.model2;

public class ToggleEvent {
    public ToggleEvent() {
    }

}
