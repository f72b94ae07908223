package security.scan.antivirus.protection.util2;

/**
 * 标签
 */
public class LabelFlag {
    /** 标签 */
    public String label;
    /** 是否已解除 */
    public boolean cleared;
}
