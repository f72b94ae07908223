package security.scan.antivirus.protection.model2;

/**
 * Same fields as NameFlag, but both are given at construction.
 */
public class NameFlag2 {
    public String name;
    public boolean flag;

    public NameFlag2(String name, boolean flag) {
        this.name = name;
        this.flag = flag;
    }
}
