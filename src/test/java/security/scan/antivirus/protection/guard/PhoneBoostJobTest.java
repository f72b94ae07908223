/*
 * Installs two packages, launches and taps bk, expecting both listed under 2 apps running. Tapping
 * com.example.chat clears its row before do5_stop. The result must read 1 apps stopped, and the
 * shadow ActivityManager's background package must be com.example.game, so only the app still
 * checked was stopped.
 */
package security.scan.antivirus.protection.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import security.scan.antivirus.protection.Screens;

/** J5: the boost tile lists the running apps and stops the ones left checked. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBoostJobTest {

    @Test
    public void boostTileStopsTheCheckedApps() {
        Screens.install("com.example.game,com.example.chat");
        Screens screens = new Screens(true);
        screens.launch();
        screens.tap("bk");
        assertTrue(screens.describe(), screens.texts().containsAll(
                Arrays.asList("2 apps running", "com.example.game", "com.example.chat")));
        // Tapping the row clears its check, so chat is left running.
        screens.tap("com.example.chat");
        screens.tap("do5_stop");
        assertTrue(screens.describe(), screens.texts().contains("1 apps stopped"));
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
    }
}
