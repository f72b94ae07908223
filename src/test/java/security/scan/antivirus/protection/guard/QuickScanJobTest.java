/*
 * Runs the quick scan through the Screens driver. It installs two packages and records one of them
 * as an open problem in ScanStatusManager. It then launches home, taps the scan button and reads
 * every text on the screen reached.
 */
package security.scan.antivirus.protection.guard;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import security.scan.antivirus.protection.Screens;
import security.scan.antivirus.protection.cache.SecurityProblemInfo;
import security.scan.antivirus.protection.manager.ScanStatusManager;

/** J3: with a threat left open by an earlier scan, the home scan button opens the quick scan of the installed apps. */
@RunWith(RobolectricTestRunner.class)
public class QuickScanJobTest {

    @Test
    public void quickScanChecksInstalledApps() {
        Screens.install("com.example.one,com.example.two");
        SecurityProblemInfo open = new SecurityProblemInfo();
        open.title = "com.example.one";
        // ScanStatusManager is a singleton, so this open problem is what the home screen sees when
        // it launches below.
        ScanStatusManager.getInstance().addPackageInfo(open);
        Screens screens = new Screens(true);
        screens.launch();
        // find returns null when no view has that id, so the test taps gy when that button is
        // shown and nd otherwise.
        screens.tap(screens.find("gy") != null ? "gy" : "nd");
        assertTrue(screens.describe(), screens.current() instanceof ScanActivity);
        List<String> texts = screens.texts();
        // Neither app has an installer recorded, so both are from unknown sources.
        assertTrue(texts.toString(), texts.contains("2 apps checked"));
        // Both orders are accepted because the test does not fix the order in which the two apps
        // are listed.
        assertTrue(texts.toString(), texts.contains("2 apps from unknown sources: com.example.one, com.example.two")
                || texts.contains("2 apps from unknown sources: com.example.two, com.example.one"));
    }
}
