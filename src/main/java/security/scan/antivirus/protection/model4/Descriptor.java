package security.scan.antivirus.protection.model4;

/**
 * label and value are public fields; id is reachable only through getId and setId.
 */
public class Descriptor {
    private Long id;
    public String label;
    public String value;

    public Descriptor(Long id, String label, String value) {
        this.id = id;
        this.label = label;
        this.value = value;
    }

    public Descriptor() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
