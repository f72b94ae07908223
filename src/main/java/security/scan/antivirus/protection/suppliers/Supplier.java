/*
 * Interface with one method that takes no arguments and returns a value of type T on each call.
 */
package security.scan.antivirus.protection.suppliers;

public interface Supplier<T> {
    T get();
}
