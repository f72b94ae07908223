/*
 * Plain public holder for one rule. directory defaults to true and filesOnly to false, and nothing
 * here enforces how the two flags combine.
 */
package security.scan.antivirus.protection.model3;

/** A junk folder rule: the folder, the text shown for it, and how it is cleaned. */
public class JunkRule {
    public String path;
    public String description;
    /** The folder itself is removed, not only its files. */
    public boolean directory = true;
    /** Only files and empty folders inside are collected. */
    public boolean filesOnly;

    public JunkRule(String path, String description) {
        this.path = path;
        this.description = description;
    }
}
