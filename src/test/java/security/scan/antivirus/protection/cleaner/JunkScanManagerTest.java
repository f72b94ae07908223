package security.scan.antivirus.protection.cleaner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import security.scan.antivirus.protection.model3.ResultEntry;
import security.scan.antivirus.protection.model3.ScanItem;

import static org.robolectric.Shadows.shadowOf;

/** J4: a folder left under Android/data by an uninstalled app is listed as residual junk and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class JunkScanManagerTest {

    @Test
    public void leftoverFolderIsListedAndCleaned() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File leftover = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.removed/files");
        leftover.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(leftover, "data.bin"))) {
            out.write(new byte[64 * 1024]);
        }
        final CountDownLatch finished = new CountDownLatch(1);
        JunkScanManager manager = JunkScanManager.getInstance(context);
        manager.start(4, new ScanListener() {
            public void onStart(int taskId) { }
            public void onUpdate(int taskId, int entryCount) { }
            public void onItem(int taskId, String path) { }
            public void onProgress(int taskId, int progress) { }
            public void onFinish(int taskId) { finished.countDown(); }
            public void onError(int taskId) { }
        });
        for (int i = 0; i < 100 && finished.getCount() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<ResultEntry<ScanItem>> residual = manager.getEntries(3);
        ResultEntry<ScanItem> found = null;
        for (ResultEntry<ScanItem> entry : residual) {
            if (entry.getItem().thumbPath.endsWith("com.example.removed")) {
                found = entry;
            }
        }
        assertTrue(found != null && found.getItem().size >= 64 * 1024);

        FileCleaner.getInstance(context).clean(found, manager.getGeneration(), false, null);
        File folder = leftover.getParentFile();
        for (int i = 0; i < 100 && folder.exists(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(folder.exists());
    }
}
