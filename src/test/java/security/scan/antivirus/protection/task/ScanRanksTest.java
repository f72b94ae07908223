/*
 * Builds small fake apks in a temporary folder and installs each one through Screens.install as
 * "package@path". It then seeds the scan cache with "md5:rank:name" lines keyed by each apk's MD5.
 * The reported helper builds a RiskListCheck with a flag mask, waits for its background app
 * collection, evaluates it and returns its threats as sorted "title:type:path" strings, so the
 * expected order does not depend on install order.
 */
package security.scan.antivirus.protection.task;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import security.scan.antivirus.protection.Screens;
import security.scan.antivirus.protection.cache.SecurityProblemInfo;
import security.scan.antivirus.protection.digest.PackageScanner;

/**
 * The app scan's rules: an app's rank comes from the scan cache by its apk's MD5; rank 8 and up is
 * a risky app (type 0), reported by flag 8; rank 7 or a name with "eicar" is a virus (type 5),
 * reported by flag 64; other ranks are clean, and an app the cloud leaves unknown is not reported.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanRanksTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private void app(String pkg, String apkText, int rank, String name) throws Exception {
        File apk = folder.newFile(pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(apkText.getBytes("US-ASCII"));
        }
        Screens.install(pkg + "@" + apk.getPath());
        // A negative rank adds no cache entry, which leaves the app unknown to the check.
        if (rank >= 0) Screens.scanCache(PackageScanner.computeFileDigest(apk, "MD5") + ":" + rank + ":" + name);
    }

    private static Set<String> reported(int flags) throws InterruptedException {
        RiskListCheck check = new RiskListCheck(null, flags);
        // The apps are collected in the background from the constructor on.
        for (int i = 0; i < 100 && check.scanResults.size() < 6; i++) Thread.sleep(50);
        check.evaluateThreats();
        Set<String> out = new TreeSet<>();
        for (SecurityProblemInfo threat : check.threats) out.add(threat.title + ":" + threat.type + ":" + threat.path);
        return out;
    }

    @Test
    public void ranksAreReportedByTheKindsFlags() throws Exception {
        app("com.example.adware", "adware", 9, "Adware.Test");
        app("com.example.virus", "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*", 7, "EICAR-Test-File");
        // Rank 2 is clean by rank, but the name contains "Eicar", so this app is reported as a
        // virus under flag 64.
        app("com.example.variant", "variant", 2, "Eicar.Variant");
        app("com.example.clean", "clean", 0, "");
        app("com.example.unknown", "unknown", -1, null);
        assertEquals("[com.example.adware:0:Adware.Test]", reported(8).toString());
        assertEquals("[com.example.variant:5:Eicar.Variant, com.example.virus:5:EICAR-Test-File]", reported(64).toString());
        // Flag 72 is 8 plus 64, so the one risky app and the two viruses give 3.
        assertEquals(3, reported(72).size());
        // Evaluated at once, the check waits for its background collection.
        RiskListCheck check = new RiskListCheck(null, 8);
        check.evaluateThreats();
        assertEquals(1, check.threats.size());
    }
}
