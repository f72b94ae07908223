/*
 * Marker interface with no methods; implementing it only adds a type to test against.
 */
package security.scan.antivirus.protection.nnnnunun;

public interface Tagged {
}
