package security.scan.antivirus.protection.model4;

/**
 * Id and packageName pair with public fields; packageName has a getter but no setter.
 */
public class IdValue {
    public Long id;
    public String packageName;

    public IdValue(Long id, String packageName) {
        this.id = id;
        this.packageName = packageName;
    }

    public IdValue() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }
}
