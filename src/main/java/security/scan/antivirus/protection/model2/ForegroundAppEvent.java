/*
 * Holds two strings in public mutable fields, stored exactly as given with no null checks.
 */
package security.scan.antivirus.protection.model2;

/**
 * The package now in front and the one before it.
 */
public class ForegroundAppEvent {
    public String name;
    public String previous;

    public ForegroundAppEvent(String name, String previous) {
        this.name = name;
        this.previous = previous;
    }
}
