/*
 * Marker interface with no methods; implementing it only tags a type.
 */
package security.scan.antivirus.protection.tasks2;

public interface Cancellable {
}
