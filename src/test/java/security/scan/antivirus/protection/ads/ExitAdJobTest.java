/*
 * Launches the app, presses back on home, and checks that the exit activity is current with an
 * interstitial showing. Closing that ad through InterstitialAd.close and settling Screens must
 * then leave the exit page finishing or destroyed.
 */
package security.scan.antivirus.protection.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import security.scan.antivirus.protection.Screens;
import security.scan.antivirus.protection.guard.ExitAdActivity;

/** J11: leaving the home screen opens the exit page with its interstitial (AdMob stand-in); it leaves when closed. */
@RunWith(RobolectricTestRunner.class)
public class ExitAdJobTest {

    @Test
    public void leavingHomeShowsTheExitInterstitialUntilClosed() {
        Screens screens = new Screens(true);
        screens.launch();
        screens.tap("back");
        assertEquals(ExitAdActivity.class, screens.current().getClass());
        InterstitialAd ad = InterstitialAd.getShowing();
        assertNotNull(ad);
        ExitAdActivity page = (ExitAdActivity) screens.current();
        ad.close();
        screens.settle();
        // Accepts either state, whichever the activity had reached when settle returned.
        assertTrue(page.isFinishing() || page.isDestroyed());
    }
}
