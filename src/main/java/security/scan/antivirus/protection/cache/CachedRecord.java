/*
 * Plain data record for one scanned app's result: its hash, package, file path, size, risk score,
 * risk category and detected name, all held as strings, plus install time and version code. Fields
 * are public and can be set directly or all at once through the full constructor; the getters only
 * read them back.
 */
package security.scan.antivirus.protection.cache;

public class CachedRecord {
    public String md5;
    public String pkgName;
    public String apkPath;
    /**
     * Size and risk score are kept as text; nothing here parses or checks them, so any format the
     * caller stores comes back unchanged.
     */
    public String apkSize;
    public String riskScore;
    public String riskCategory;
    public String virusName;
    public long installTime;
    public int versionCode;

    public CachedRecord(String md5, String pkgName, String apkPath, String apkSize, String riskScore, String riskCategory, String virusName, long installTime, int versionCode) {
        this.md5 = md5;
        this.pkgName = pkgName;
        this.apkPath = apkPath;
        this.apkSize = apkSize;
        this.riskScore = riskScore;
        this.riskCategory = riskCategory;
        this.virusName = virusName;
        this.installTime = installTime;
        this.versionCode = versionCode;
    }

    /**
     * Leaves every reference field null and both numeric fields zero until they are assigned.
     */
    public CachedRecord() {}

    public String getMd5() {
        return md5;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getApkPath() {
        return apkPath;
    }

    public String getApkSize() {
        return apkSize;
    }

    public String getRiskScore() {
        return riskScore;
    }

    public String getRiskCategory() {
        return riskCategory;
    }

    public String getVirusName() {
        return virusName;
    }

    public long getInstallTime() {
        return installTime;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
