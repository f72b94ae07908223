/*
 * Builds AppRecord entries for installed packages. listUserApps picks launchable packages that are
 * neither ignored nor whitelisted; buildRecords keeps those with a name and source path, fetches
 * stored hashes in one batch and passes each to createRecord. A hash comes from that batch, else a
 * per-package query, else an MD5 of the package file, and only freshly computed hashes are saved.
 * Package-manager calls go through one static context taken from APC.
 */
package security.scan.antivirus.protection.digest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.dao.AppInfoHelper;
import security.scan.antivirus.protection.dao.IgnoreHelper;
import security.scan.antivirus.protection.repository.WhiteListManager;
import security.scan.antivirus.protection.manager.AppInfoManager;
import security.scan.antivirus.protection.util.PackageUtils;
import security.scan.antivirus.protection.util.StringUtils;
import security.scan.antivirus.protection.model.AppRecord;

public class PackageScanner {

    /**
     * Set once at class load, so APC.getInstance() must already return a context when this class
     * is first used.
     */
    private static Context context = APC.getInstance();

    /**
     * Returns the digest of the whole file as uppercase hex, or null if the algorithm is unknown,
     * the file can't be opened or a read fails.
     */
    public static String computeFileDigest(File file, String algo) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(algo);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }

        final byte[] buffer = new byte[8192];

        int n;
        try {
            while ((n = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } catch (IOException e) {
            // 读取出错时返回 null
            return null;
        } finally {
            // Closes the stream on every path once it opened, including read failures; a failing
            // close is ignored.
            try {
                fis.close();
            } catch (IOException e) {
            }
        }

        byte[] byteData = digest.digest();

        // BigInteger drops leading zero digits, so a digest whose first byte is 0x0F yields only
        // 31 hex digits here.
        algo = new BigInteger(1, byteData).toString(16);

        // Left-pads with zeros to 32 digits, an MD5 digest's length, so 31 digits get one leading
        // 0; a fixed locale keeps upper-casing independent of device settings.
        return String.format("%32s", algo).replace(' ', '0').toUpperCase(Locale.US);
    }

    /**
     * Builds a record for one package with no version data: -1 for version and update time plus an
     * empty hash make createRecord query the cache with those values, then hash the file.
     */
    public static AppRecord buildRecord(final String packageName, final String sourceDir) {
        return createRecord(packageName, sourceDir, -1, -1, "");
    }


    /**
     * Returns one record per package with a name and public source path, in input order.
     */
    public static List<AppRecord> buildRecords(final List<PackageInfo> packages) {
        List<AppRecord> records = new ArrayList<>();

        ArrayList<PackageInfo> validPackages = new ArrayList<>();
        for (PackageInfo pi : packages) {
            if (pi.packageName != null && pi.applicationInfo.publicSourceDir != null) {
                validPackages.add(pi);
            }
        }

        // Packages missing from this batch map get an empty hash, so createRecord falls back to
        // its own lookup.
        HashMap<PackageInfo, String> cachedHashes = AppInfoHelper.matchAppInfo(validPackages);

        for (PackageInfo pi : validPackages) {
            String hash = cachedHashes.get(pi);
            if (hash == null) {
                hash = "";
            }
            AppRecord record = createRecord(pi.packageName, pi.applicationInfo.publicSourceDir, pi.versionCode, pi.lastUpdateTime, hash);
            records.add(record);
        }

        return records;
    }

    /**
     * Returns a record with only the name when name or source path is empty; otherwise fills every
     * field and runs the certificate step.
     */
    private static AppRecord createRecord(final String packageName, final String sourceDir, int versionCode, long lastUpdateTime, String hash) {
        AppRecord record = new AppRecord(packageName);
        if (StringUtils.isEmpty(packageName) || StringUtils.isEmpty(sourceDir)) {
            return record;
        }
        // 先查询已缓存的值
        if (StringUtils.isEmpty(hash)) {
            hash = AppInfoHelper.queryAppInfo(packageName, sourceDir, versionCode, lastUpdateTime);
        }

        File file = new File(sourceDir);

        //hash
        if (StringUtils.isEmpty(hash)) {
            hash = computeFileDigest(file, "MD5");
            if (!StringUtils.isEmpty(hash)) {
                try {
                    // Stores the new hash with name, path, version code and update time; a failed
                    // save is ignored and the record is still built.
                    AppInfoHelper.saveAppInfo(packageName, sourceDir, hash, versionCode, lastUpdateTime);
                } catch (Exception e) {
                }
            }
        }
        // Hash is null if digesting failed; the size set next is 0 for a missing file, as
        // File.length() returns.
        record.setHash(hash);
        //size
        record.setSize(file.length());

        record.setVersion(String.valueOf(versionCode));

        // isSigned
        try {
            boolean isSystem = PackageUtils.isSystemPackage(packageName);
            record.setSigned(isSystem);
        } catch (Exception e) {
            record.setSigned(false);
        }

        // installer
        try {
            PackageManager pm = context.getPackageManager();
            String installerPackage = pm.getInstallerPackageName(packageName);
            record.setInstaller(installerPackage);
        } catch (Exception e) {
        }
        collectSignatureHashes(record);

        return record;
    }

    /**
     * Parses each signing certificate of the package named on the record as X.509 and computes its
     * SHA-1 in colon-separated hex; a missing package or unparsable certificate stops quietly,
     * other errors are printed.
     */
    private static void collectSignatureHashes(AppRecord record) {
        // collect certificates
        String packageName = record.getName();
        List<String> certs = new ArrayList<String>();
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                byte[] b = signature.toByteArray();
                ByteArrayInputStream bais = new ByteArrayInputStream(b);
                X509Certificate x509cert = (X509Certificate) certificateFactory.generateCertificate(bais);
                MessageDigest md = MessageDigest.getInstance("SHA1");
                md.update(x509cert.getEncoded());
                String mdHex = HexUtil.toHex(md.digest());
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (CertificateException ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes up to three attempts; a RuntimeException during loading or filtering waits 100 ms and
     * retries, and after the third failure an empty list is returned.
     */
    public static List<PackageInfo> listUserApps() {
        int i = 0;
        while (i < 3) {
            try {
                List<PackageInfo> apps = new ArrayList<>();
                List<PackageInfo> packages = AppInfoManager.getInstance().loadInstalledPackages(false);
                List<String> ignored = IgnoreHelper.getIgnoredPackageNames();
                ignored.addAll(WhiteListManager.queryNames());
                for (final PackageInfo pi : packages) {
                    if (!StringUtils.isEmpty(pi.packageName) && !ignored.contains(pi.packageName) && context.getPackageManager().getLaunchIntentForPackage(pi.packageName) != null) {
                        apps.add(pi);
                    }
                }
                return apps;
            } catch (RuntimeException e) {
                // 出错时稍等后重试，最多三次
                try {
                    Thread.sleep(100L);
                } catch (Exception e2) {
                }
                i = i + 1;
            }
        }
        return new ArrayList<>();
    }
}
