/*
 * Serializable model of one app shown in scan lists. Two items are equal, and hash alike, when
 * their package names match; sorting orders them by rank, highest first, with -1 as the default
 * rank.
 */
package security.scan.antivirus.protection.model;

import java.io.Serializable;

public class AppItem implements Serializable, Comparable {
    private String packageName;
    private String label;
    private String versionName;
    private long size;
    private String sourceDir;
    private int rank;
    private ScanMetadata owner;
    private String[] permissions;
    private String installer;


    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException when given anything but an AppItem.
        AppItem app = (AppItem) o;
        return compareByRank(app);
    }

    public AppItem(String packageName) {
        this(packageName, "");
    }

    public AppItem(String packageName,
                   String label) {
        this.packageName = packageName;
        this.label = label;
        // New items start at rank -1, below any non-negative rank once sorted.
        this.setRank(-1);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    public String getInstaller() {
        return installer;
    }

    public ScanMetadata getOwner() {
        return owner;
    }

    public String[] getPermissions() {
        return permissions;
    }

    /**
     * Returns o.rank minus this.rank, so higher ranks sort first: this rank 5 against rank 2 gives
     * -3, placing this item earlier.
     */
    public int compareByRank(AppItem o) {
        if (this == o) {
            return 0;
        }
        return o.rank - this.rank;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppItem)) {
            return false;
        }
        AppItem app = (AppItem) o;
        // Only the package name counts; label, rank and the other fields are ignored.
        return packageName.equals(app.packageName);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the package name.
        return packageName.hashCode();
    }
}
