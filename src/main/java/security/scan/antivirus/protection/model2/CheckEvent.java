/*
 * A data-free type whose only meaning is its class; the constructor does nothing.
 */
package security.scan.antivirus.protection.model2;

public class CheckEvent {
    public CheckEvent() {
    }

}
