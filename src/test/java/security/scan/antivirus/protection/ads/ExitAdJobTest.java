package security.scan.antivirus.protection.ads;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import security.scan.antivirus.protection.ads4.AdManager;
import security.scan.antivirus.protection.guard.ExitAdActivity;
import security.scan.antivirus.protection.guard.SplashActivity;
import security.scan.antivirus.protection.model4.AppSettings;

/** J11: the exit ad page shows its preloaded interstitial (AdMob stand-in) and leaves when it closes. */
@RunWith(RobolectricTestRunner.class)
public class ExitAdJobTest {

    @Test
    public void exitPageShowsItsInterstitialAndLeavesWhenClosed() {
        AppSettings info = new AppSettings();
        info.sizeBytes = AdManager.getInstance().addSlot("", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExitAdActivity.class)
                .putExtra(SplashActivity.EXTRA_DATA, info);
        ExitAdActivity page = Robolectric.buildActivity(ExitAdActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        InterstitialAd ad = InterstitialAd.getShowing();
        assertNotNull(ad);
        ad.close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.isFinishing());
    }
}
