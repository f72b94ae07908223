/*
 * Plain holder of public, mutable package and version fields with no behavior and no validation.
 */
package security.scan.antivirus.protection.model2;

public class AppInfo {
    public String packageName;
    public String appName;
    public int count;
    public String versionName;
    public int versionCode;
}
