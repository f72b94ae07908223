/*
 * Close modes; AdActivity passes E, F and G to its close method.
 */
package security.scan.antivirus.protection.adcontrol;

public enum CloseMode {
    E,
    F,
    G,
    H;
}
