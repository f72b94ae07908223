/*
 * Has no constructor of its own, so the default one leaves name null.
 */
package security.scan.antivirus.protection.model2;

/**
 * Mutable pair of a name and a replacing flag; replacing defaults to false.
 */
public class PackageAddedEvent {
    public String name;
    public boolean replacing;
}
