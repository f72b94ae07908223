/*
 * Writes the EICAR string to a temporary file and installs two packages whose apk path both point
 * at it. It seeds the scan cache with one entry and then drives home through Screens. The full
 * scan from gy must land on ThreatDetailActivity. The ignore and trust taps must remove both apps
 * from the list, and a later scan from nd must leave the trusted app out.
 */
package security.scan.antivirus.protection.guard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import security.scan.antivirus.protection.Screens;

/**
 * J2: the home scan tile runs the full scan over the installed apps; an app whose apk is the EICAR
 * test file, known to the scan cache as a virus, is listed as a threat, and ignoring it takes it
 * off the list; a trusted one leaves the list and the next scan skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void scanFindsTheVirusAppsAndIgnoreOrTrustTakesThemOff() throws Exception {
        // TemporaryFolder deletes the file after the test, so nothing is left between runs.
        File apk = folder.newFile("eicar.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // The bytes are written as US-ASCII so the file holds exactly this string, which is
            // what must match the cached entry for the app to be reported as a virus.
            out.write("X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*".getBytes("US-ASCII"));
        }
        // The install list is comma-separated name@path entries, and both apps point at the same
        // file, so both are threats at first.
        Screens.install("com.example.eicar@" + apk.getPath() + ",com.example.trusted@" + apk.getPath());
        Screens.scanCache("44D88612FEA8A8F36DE82E1278ABB02F:7:EICAR-Test-File");
        Screens screens = new Screens(true);
        screens.launch();
        screens.tap("gy");
        assertTrue(screens.describe(), screens.current() instanceof ThreatDetailActivity);
        assertTrue(screens.describe(), screens.texts().contains("com.example.eicar contains a virus (EICAR-Test-File)"));
        screens.tap("threat_ignore");
        screens.tap("threat_trust");
        // These checks compare whole texts, so they pass only when no text equal to either package
        // name is left on the screen.
        assertFalse(screens.describe(), screens.texts().contains("com.example.eicar"));
        assertFalse(screens.describe(), screens.texts().contains("com.example.trusted"));
        screens.tap("back");
        // After going back, nd starts a new scan, and the trusted app must not be listed again.
        screens.tap("nd");
        assertFalse(screens.describe(), screens.texts().contains("com.example.trusted"));
    }
}
