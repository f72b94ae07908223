package security.scan.antivirus.protection.model4;

/**
 * Id and name pair with public fields; name has a getter but no setter.
 */
public class IdValue {
    public Long id;
    public String name;

    public IdValue(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public IdValue() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
}
