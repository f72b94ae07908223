/*
 * Result of scanning one package, filled by PackageScanner: name, version code as text, file hash,
 * file size, system-package flag and installer.
 */
package security.scan.antivirus.protection.model;

public class AppRecord {
    private String name;
    private String version;
    private String hash; // MD5
    private long size;
    private boolean signed;
    private String installer;

    @Override
    public String toString() {
        // Prints name, version, hash and size joined by spaces; the signed flag and installer are
        // left out, and a null field prints as null.
        return this.name + " " + this.version + " " + this.hash + " " + this.size;
    }

    public AppRecord(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setInstaller(String installer) {
        this.installer = installer;
    }
}
