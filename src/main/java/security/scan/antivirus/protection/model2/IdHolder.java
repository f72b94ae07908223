/*
 * Wraps one int fixed at construction, with no setter, so getId always returns the constructor
 * argument.
 */
package security.scan.antivirus.protection.model2;

public class IdHolder {
    private int id;

    public IdHolder(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
