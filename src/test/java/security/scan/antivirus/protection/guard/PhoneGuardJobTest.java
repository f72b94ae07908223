/*
 * Drives the phone guard pages under Robolectric. Each test builds PhoneGuardActivity, or
 * AlarmVolumeActivity, with overlays allowed. Where a test needs the guard period open, it opens
 * it first through watchRewardedAd. It then follows the started intents into LoadingActivity2 and
 * moves the main looper forward with idle so the pages' timed steps run. The shake test sends an
 * accelerometer event through ShadowSensorManager and finds the lock overlay among the windows
 * held by the shadow WindowManager. It also checks the media volume before the alarm, during it
 * and after the PIN.
 */
package security.scan.antivirus.protection.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.lock.PasswordStore;
import security.scan.antivirus.protection.manager.MmkvStore;

/**
 * Job J7: the phone guard page arms the motion alarm while its period is open; a shake raises the
 * lock screen and the alarm, the password stops it. Past the expiry the page arms nothing until a
 * rewarded ad has granted its reward; the period starts closed.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneGuardJobTest {

    /**
     * System services taken from this application share their shadow state within one test, so a
     * volume or sensor set here is the one the pages see.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** MmkvStore keeps its MMKV in a static; the previous test's store must not leak in. */
    @Before
    public void freshStore() {
        // The field is set by its name kv through reflection, so renaming that field in MmkvStore
        // makes every test fail at this step.
        ReflectionHelpers.setStaticField(MmkvStore.class, "kv", null);
    }

    /**
     * idleFor runs every main-looper task that falls due within ms of simulated time; the pages'
     * delayed steps only run when a test calls this.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private PhoneGuardActivity openPage() {
        // The overlay permission is granted before the page is created, because the lock screen
        // checked later is a window added through WindowManager; setup() runs create, start and
        // resume.
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildActivity(PhoneGuardActivity.class).setup().get();
    }

    @Test
    public void shakeRaisesLockScreenAndAlarmUntilThePasswordIsGiven() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Registering the accelerometer here lets getDefaultSensor return it when the shake is
        // built, and gives the page a sensor to listen on.
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The PIN is stored directly, so the four key taps below are checked against 1234.
        PasswordStore.putValue("password", "1234");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The media stream starts at 3, so the test can see the alarm change it to 10 and the PIN
        // put it back to 3.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);

        PhoneGuardActivity page = openPage();
        watchRewardedAd(page);
        // With the period now open, the same tap starts LoadingActivity2 instead of showing the ad
        // offer.
        page.findViewById(R.id.az).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LoadingActivity2.class.getName(), next.getComponent().getClassName());
        LoadingActivity2 alarm = Robolectric.buildActivity(LoadingActivity2.class, next).setup().get();
        // The extra 100 ms past 2 s plus 5 s lets a task that falls due at exactly the five-second
        // mark run as well.
        idle(2_000 + 5_100); // the spinner, then five still seconds arm it
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.iv).getVisibility());

        // The values 15, 0 and 2 are far from a phone at rest, so the page's listener must treat
        // this event as a shake.
        SensorEvent shake = SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{15f, 0f, 2f}).build();
        shadowSensors.sendSensorEventToListeners(shake);
        View lockScreen = lockScreen();
        assertNotNull(lockScreen);
        idle(5_100); // the lock screen's countdown runs out: the alarm sounds at its volume
        // The 10 is not set anywhere in this test, so it is the level the page itself gives the
        // alarm.
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Keys are found by their tag, so the keypad views must carry their digit as a tag string.
        for (String key : new String[]{"1", "2", "3", "4"}) {
            lockScreen.findViewWithTag(key).performClick();
        }
        // 300 ms lets the PIN check and the removal of the overlay run before the window list is
        // read again.
        idle(300);
        assertNull(lockScreen());
        // The volume returns to the 3 the test set, not to the alarm's 10.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void expiredPageArmsNothingUntilARewardIsGranted() {
        MmkvStore.putBoolean("phone_gr_guide_pwd", true);
        PhoneGuardActivity page = openPage();
        watchRewardedAd(page);
        // With -1 as the default, the check fails if no expiry was stored at all, and also if the
        // stored expiry is already past.
        assertTrue(MmkvStore.getLong("PHONE_GUARD_EXPIRE_TIME", -1) > System.currentTimeMillis());
        page.findViewById(R.id.az).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LoadingActivity2.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void missingPatternPromptOpensTheLockSetup() {
        // With PHONE_GUARD_HAS_USED already true, a tap on j2 must start PasswordLockActivity;
        // assertNotNull makes a missing start fail with a clear message instead of a
        // NullPointerException.
        MmkvStore.putBoolean("PHONE_GUARD_HAS_USED", true);
        PhoneGuardActivity page = openPage();
        page.findViewById(R.id.j2).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PasswordLockActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void alarmVolumePageLeftWithoutADragKeepsTheMediaVolume() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Media is at 5 and the stored alarm volume is 8; opening and pausing the page without a
        // drag must not move 8 onto the media stream.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        MmkvStore.putInt("pp_gg_alerm_voo", 8);
        Robolectric.buildActivity(AlarmVolumeActivity.class).setup().pause();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * The way a user opens the period: a tap while it is closed (the start state) arms nothing and
     * offers an ad; the reward, granted here through the stand-in's test call, extends the period.
     */
    private void watchRewardedAd(PhoneGuardActivity page) {
        // The first tap comes while the period is closed, so no activity may start and the offer
        // dialog must be the latest dialog shown.
        page.findViewById(R.id.az).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        // the placement list the config server hands out: rewarded videos from AdMob
        MmkvStore.putString("remote_config_json", "{\"boost_ad_key\":[\"ad_mob_provider\"]}");
        // The next rewarded ad shown grants this empty reward item, which is what extends the
        // period.
        RewardedVideoAd.setNextReward(new RewardItem() { });
        offer.findViewById(R.id.aw).performClick(); // watch an ad
        // One second of looper time lets the ad flow and its reward callback run before the caller
        // taps again.
        idle(1_000);
    }

    /** The overlay window holding the lock panel, or null when none is shown. */
    private View lockScreen() {
        // Only views added through this WindowManager are searched, so a panel drawn inside an
        // activity layout would not be found; the first view whose tree holds R.id.s9 is returned.
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        for (View view : shadow.getViews()) {
            if (view.findViewById(R.id.s9) != null) {
                return view;
            }
        }
        return null;
    }
}
