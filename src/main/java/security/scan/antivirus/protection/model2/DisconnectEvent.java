/*
 * Stateless marker class with nothing but an explicit empty constructor.
 */
package security.scan.antivirus.protection.model2;

/**
 * Posted by WifiConnectReceiver when the network disconnects; only its type carries meaning.
 */
public class DisconnectEvent {
    public DisconnectEvent() {
    }
}
