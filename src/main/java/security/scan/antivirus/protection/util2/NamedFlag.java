/*
 * Pairs a name with a cleared flag, both public and set by the constructor.
 */
package security.scan.antivirus.protection.util2;

/**
 * 是否启用
 */
public class NamedFlag {
    /** 名称 */
    public String name;
    /** 是否已解除 */
    public boolean cleared;

    public NamedFlag(String name, boolean cleared) {
        this.name = name;
        this.cleared = cleared;
    }
}
