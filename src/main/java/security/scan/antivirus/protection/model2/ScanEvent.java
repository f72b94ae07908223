/*
 * Field-less type whose empty constructor leaves nothing to configure or read back.
 */
package security.scan.antivirus.protection.model2;

public class ScanEvent {
    public ScanEvent() {
    }
}
