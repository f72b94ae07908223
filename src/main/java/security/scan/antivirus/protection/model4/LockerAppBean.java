/*
 * Mutable bean with a boxed id, so a missing id is null rather than 0. Both constructors store
 * values as given, and the setters overwrite them without checks.
 */
package security.scan.antivirus.protection.model4;

/**
 * Id and name pair; the empty constructor leaves both null.
 */
public class LockerAppBean {
    private Long id;
    private String name;

    public LockerAppBean(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public LockerAppBean() {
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

    public void setName(String name) {
        this.name = name;
    }
}
