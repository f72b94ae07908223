package security.scan.antivirus.protection.guard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import security.scan.antivirus.protection.Screens;

/** J4: the junk tile scans files in the shared storage, lists them by group with sizes, and the clean deletes them. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanJobTest {

    @Test
    public void junkTileListsFilesByGroupAndCleanDeletesThem() throws Exception {
        List<File> files = Screens.createFiles("Android/data/com.example.removed/files/save.bin:300000,Download/old.apk");
        Screens screens = new Screens(true);
        screens.launch();
        screens.tap("hb");
        screens.tap("Residual files");
        String screen = screens.describe();
        List<String> texts = screens.texts();
        int apks = texts.indexOf("Obsolete APKs");
        assertTrue(screen, apks >= 0 && texts.get(apks + 2).equals(files.get(1).getPath()));
        int leftovers = texts.indexOf("Residual files");
        assertTrue(screen, leftovers >= 0 && texts.subList(leftovers, texts.size()).contains("com.example.removed"));
        assertTrue(screen, texts.contains("293 KB"));

        screens.tap("hc");
        assertTrue(screens.describe(), screens.current() instanceof SplashActivity);
        assertFalse(files.get(0).getParentFile().getParentFile().exists());
        assertFalse(files.get(1).exists());
    }
}
