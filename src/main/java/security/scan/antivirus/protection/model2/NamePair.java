package security.scan.antivirus.protection.model2;

/**
 * The constructor's second argument, children, is stored in the value field.
 */
public class NamePair {
    public String name;
    public String value;

    public NamePair(String name, String children) {
        this.name = name;
        this.value = children;
    }
}
