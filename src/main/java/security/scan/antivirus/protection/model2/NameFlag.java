package security.scan.antivirus.protection.model2;

/**
 * Mutable pair of a name and a flag; flag defaults to false.
 */
public class NameFlag {
    public String name;
    public boolean flag;
}
