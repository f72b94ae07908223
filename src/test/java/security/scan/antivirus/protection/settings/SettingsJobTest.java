package security.scan.antivirus.protection.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.Screens;
import security.scan.antivirus.protection.guard.AboutActivity;
import security.scan.antivirus.protection.guard.HomeActivity;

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
        HomeActivity restarted = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ImageView icon = restarted.findViewById(R.id.f0);
        assertEquals(R.drawable.j9, shadowOf(icon.getDrawable()).getCreatedFromResId());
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
