/*
 * Installs two packages before launch and confirms that the app list includes the first. It then
 * fires the uninstall device event through Screens and checks that only that package leaves
 * AppInfoManager's list while the other stays.
 */
package security.scan.antivirus.protection.broadcast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import security.scan.antivirus.protection.Screens;
import security.scan.antivirus.protection.manager.AppInfoManager;

/** J12: an uninstall broadcast reaches UninstallReceiver, which drops the app from the app list. */
@RunWith(RobolectricTestRunner.class)
public class UninstallJobTest {

    @Test
    public void uninstallDropsTheApp() {
        Screens.install("com.example.one,com.example.two");
        Screens screens = new Screens(true);
        screens.launch();
        assertTrue(AppInfoManager.getInstance().getPackageNames(true).contains("com.example.one"));
        screens.tap("uninstall:com.example.one");
        // Runs right after tap returns, so the receiver's removal must have happened by then.
        assertFalse(AppInfoManager.getInstance().getPackageNames(true).contains("com.example.one"));
        assertTrue(AppInfoManager.getInstance().getPackageNames(true).contains("com.example.two"));
    }
}
