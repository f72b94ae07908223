package security.scan.antivirus.protection.cache;

public class PackageInfo2 {
    public String label;
    public String packageName;

    @Override
    public String toString() {
        return "pkg->" + packageName;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public PackageInfo2(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
    }


    public PackageInfo2() {
    }
}
