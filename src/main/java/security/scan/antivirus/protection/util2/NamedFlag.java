package security.scan.antivirus.protection.util2;

/**
 * 是否启用
 */
public class NamedFlag {
    /** 名称 */
    public String name;
    /** 是否启动 */
    public boolean enabled;

    public NamedFlag(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
