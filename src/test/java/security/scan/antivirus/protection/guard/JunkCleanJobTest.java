/*
 * Tests the junk flow end to end and three pieces of it alone: the cleaner's background deletion,
 * the scan manager's restart and the size counter animation. The Before method clears the static
 * instance fields of FileCleaner and JunkScanManager by reflection. Each test therefore gets fresh
 * singletons rather than state left by another test in the same JVM. Screens.createFiles makes the
 * files under the shared storage root and returns them in the order given.
 */
package security.scan.antivirus.protection.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import security.scan.antivirus.protection.Screens;
import security.scan.antivirus.protection.anim.ProgressAnimator;
import security.scan.antivirus.protection.cleaner.FileCleaner;
import security.scan.antivirus.protection.cleaner.JunkScanManager;
import security.scan.antivirus.protection.model3.FolderItem;
import security.scan.antivirus.protection.model3.ScanItem;

/** J4: the junk tile scans files in the shared storage, lists them by group with sizes, and the clean deletes them. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanJobTest {

    @Before
    public void freshManagers() {
        ReflectionHelpers.setStaticField(FileCleaner.class, "instance", null);
        ReflectionHelpers.setStaticField(JunkScanManager.class, "instance", null);
    }

    @Test
    public void junkTileListsFilesByGroupAndCleanDeletesThem() throws Exception {
        // com.example.removed is never installed in this test, and the expected texts list it
        // under Residual files. old.apk has no size given.
        List<File> files = Screens.createFiles("Android/data/com.example.removed/files/save.bin:300000,Download/old.apk");
        Screens screens = new Screens(true);
        screens.launch();
        screens.tap("hb");
        screens.tap("Residual files");
        String screen = screens.describe();
        List<String> texts = screens.texts();
        int apks = texts.indexOf("Obsolete APKs");
        // The apk's full path must be exactly two texts after the Obsolete APKs heading.
        assertTrue(screen, apks >= 0 && texts.get(apks + 2).equals(files.get(1).getPath()));
        int leftovers = texts.indexOf("Residual files");
        assertTrue(screen, leftovers >= 0 && texts.subList(leftovers, texts.size()).contains("com.example.removed"));
        // The 300000-byte file: 300000 / 1024 ≈ 292.97, shown as 293 KB.
        assertTrue(screen, texts.contains("293 KB"));

        screens.tap("hc");
        assertTrue(screens.describe(), screens.current() instanceof SplashActivity);
        // Two getParentFile calls reach the com.example.removed folder, so the clean removes the
        // whole package directory, not just the file.
        assertFalse(files.get(0).getParentFile().getParentFile().exists());
        assertFalse(files.get(1).exists());
    }

    /** A folder row of many paths is deleted by the background worker, not queued on the main thread. */
    @Test
    public void cleaningManyPathsRunsInTheBackground() throws Exception {
        List<File> files = Screens.createFiles("Download/a/1:1,Download/a/2:1,Download/a/3:1,Download/a/4:1,"
                + "Download/a/5:1,Download/a/6:1,Download/a/7:1,Download/a/8:1,Download/a/9:1");
        FolderItem row = new FolderItem();
        row.setItem(new ScanItem(5));
        for (File file : files) row.getPaths().add(file.getPath());
        FileCleaner.getInstance(RuntimeEnvironment.getApplication()).clean(row, 1, false, null);
        // Polls up to 100 × 50 ms, about 5 s, for the last file to go. The main looper is never
        // idled, so the deletion has to happen off it.
        for (int i = 0; i < 100 && files.get(8).exists(); i++) Thread.sleep(50);
        assertFalse(files.get(8).exists());
    }

    /** A scan with no listener, or with no scanner enabled, still ends, so the next one can start. */
    @Test
    public void scanWithoutListenerOrScannerLetsTheNextStart() throws Exception {
        JunkScanManager manager = JunkScanManager.getInstance(RuntimeEnvironment.getApplication());
        // The first start returns true. The loops retry start until it returns true again, which
        // needs the previous scan to have ended: up to 5 s for the start with 8 and up to 10 s for
        // the last start with 0.
        assertTrue(manager.start(0, null));
        boolean started = false;
        for (int i = 0; i < 100 && !(started = manager.start(8, null)); i++) Thread.sleep(50);
        assertTrue(started);
        started = false;
        for (int i = 0; i < 200 && !(started = manager.start(0, null)); i++) Thread.sleep(50);
        assertTrue(started);
    }

    /** The page's size counter (shown when a scan result is reused) ends on the total, however fast its frames come. */
    @Test
    public void sizeCounterEndsOnTheTotal() {
        List<Long> shown = new ArrayList<>();
        // The last value delivered must be exactly 300000, even if frames skip past it. An empty
        // list gives -1, so an animation that delivered nothing fails the assert instead of
        // throwing.
        new ProgressAnimator().animate(2000L, 300000L, 100L, shown::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(300000L, shown.isEmpty() ? -1L : (long) shown.get(shown.size() - 1));
    }
}
