/*
 * Carries no data; an instance is told apart from other types only by its class.
 */
package security.scan.antivirus.protection.model2;

public class AliveEvent {
    public AliveEvent() {
    }
}
