/*
 * Has no fields and no behavior, so every instance is interchangeable with any other.
 */
package security.scan.antivirus.protection.model2;

public class EventMessage {
    public EventMessage() {
    }
}
