/*
 * Stateless marker class with no fields and only an empty constructor.
 */
package security.scan.antivirus.protection.model2;

/**
 * Asks a running SplashActivity to close; only its type carries meaning.
 */
public class CloseEvent {
    public CloseEvent() {
    }
}
