/*
 * Pairs an md5Value with a package name through public fields and getters; the no-argument
 * constructor leaves both null, and toString shows only the package.
 */
package security.scan.antivirus.protection.cache;

public class IgnoreModel {
    public String md5Value;
    public String packageName;

    @Override
    public String toString() {
        return "pkg->" + packageName;
    }

    public String getMd5Value() {
        return md5Value;
    }

    public String getPackageName() {
        return packageName;
    }

    public IgnoreModel(String md5Value, String packageName) {
        this.md5Value = md5Value;
        this.packageName = packageName;
    }


    public IgnoreModel() {
    }
}
