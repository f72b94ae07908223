/*
 * Has no data; the class itself is the whole of what an instance conveys.
 */
package security.scan.antivirus.protection.model2;

public class StartEvent {
    public StartEvent() {
    }

}
