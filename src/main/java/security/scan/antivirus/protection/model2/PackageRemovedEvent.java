/*
 * Plain holder with public fields; both constructor arguments are stored unchecked, so name may be
 * null.
 */
package security.scan.antivirus.protection.model2;

/**
 * Same fields as PackageAddedEvent, but both are given at construction.
 */
public class PackageRemovedEvent {
    public String name;
    public boolean replacing;

    public PackageRemovedEvent(String name, boolean replacing) {
        this.name = name;
        this.replacing = replacing;
    }
}
