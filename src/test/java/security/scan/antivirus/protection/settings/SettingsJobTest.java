/*
 * Robolectric tests that drive the app through the Screens helper, tapping views by name and
 * reading the current screen's texts, each starting from the HomeActivity flags reset in
 * freshStart. The first test taps a settings entry, builds a second HomeActivity and checks which
 * drawable its f0 icon came from. The second fakes the data partition's block counts and reads the
 * home gauge both as screen text and as text drawn on a canvas. The third opens About and looks
 * for the version text.
 */
package security.scan.antivirus.protection.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.Screens;
import security.scan.antivirus.protection.guard.AboutActivity;
import security.scan.antivirus.protection.guard.HomeActivity;
import security.scan.antivirus.protection.nv.ClProgressBar;

/** J12: a settings entry flips and keeps its setting across a restart; About shows the version. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Before
    public void freshStart() {
        // Static state outlives one test in the same JVM.
        HomeActivity.alreadyShown = false;
        HomeActivity.isRunning = false;
    }

    @Test
    public void toggleKeepsItsValueAcrossRestart() {
        Screens screens = new Screens(true);
        screens.launch();
        screens.tap("tab_settings");
        screens.tap("hn");
        // A new instance taken through create, start and resume, so it shares no view state with
        // the activity the tap changed.
        HomeActivity restarted = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ImageView icon = restarted.findViewById(R.id.f0);
        assertEquals(R.drawable.j9, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeStorageGaugeShowsTheUsedPercent() {
        // 100 blocks, 40 free and 40 available, so 60 of the 100 blocks are in use, which is the
        // 60% expected below.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 40);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens screens = new Screens(true);
        screens.launch();
        assertTrue(screens.texts().toString(), screens.texts().contains("Storage used 60%"));
        ClProgressBar gauge = screens.current().findViewById(R.id.be);
        // An off-screen 100 by 100 bitmap canvas; Robolectric's shadow records each text draw, and
        // the first one recorded must be the bare number 60.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        gauge.draw(canvas);
        assertEquals("60", shadowOf(canvas).getDrawnTextEvent(0).text);
    }

    @Test
    public void aboutShowsVersionName() {
        Screens screens = new Screens(true);
        screens.launch();
        screens.tap("tab_settings");
        screens.tap("hi");
        assertTrue(screens.describe(), screens.current() instanceof AboutActivity);
        assertTrue(screens.texts().toString(), screens.texts().contains("Version 1.0"));
    }
}
