/*
 * Package record for type 4 items; cleanEntry restarts only the entries marked deletable.
 */
package security.scan.antivirus.protection.model3;

public class AppEntry {

    public String packageName;

    public int versionCode;

    public long size;

    public boolean deletable = true;
}
