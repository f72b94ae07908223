/*
 * Three ad kinds, carried by AdOptions and read back through getAdType.
 */
package security.scan.antivirus.protection.adcontrol;

public enum AdType {
    A1, A2, A3;
}
