/*
 * Installs a package through the install device event after launch, closes the alert that follows
 * with btn_alert_close, taps sk, and expects the package among the visible texts. Tapping it must
 * record one launch intent in openedOutside.
 */
package security.scan.antivirus.protection.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import security.scan.antivirus.protection.Screens;

/**
 * Game boost (home tile): an app installed while the app runs is recorded as a game by manager.GameDetector;
 * the Game boost page lists it and launches it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBoostJobTest {

    @Test
    public void newlyInstalledGameIsListedAndLaunched() {
        Screens screens = new Screens(true);
        screens.launch();
        screens.tap("install:org.sample.game");
        screens.tap("btn_alert_close");
        screens.tap("sk");
        assertTrue(screens.describe(), screens.texts().contains("org.sample.game"));
        screens.tap("org.sample.game");
        // Each entry in openedOutside is an intent the app started outside itself; its component
        // names the launched package.
        assertEquals(1, screens.openedOutside.size());
        assertEquals("org.sample.game", screens.openedOutside.get(0).getComponent().getPackageName());

        // Removed while still listed: its row opens nothing.
        screens.tap("uninstall:org.sample.game");
        screens.tap("org.sample.game");
        assertEquals(1, screens.openedOutside.size());
    }
}
