/*
 * Runs SecurityCheckTask for each kind number and spells out its subtasks as one string, so that
 * each assertion shows a kind's whole plan at once. freshStore sets MmkvStore's static kv to null
 * before each test, because both tests store settings part way through and expect none at their
 * start. The second test runs single RiskCheckTask actions and reads the Item each one builds,
 * first before and then after the matching setting is stored.
 */
package security.scan.antivirus.protection.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import security.scan.antivirus.protection.cache.SecurityProblemInfo;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.model4.Item;

/**
 * The checks each SecurityCheckTask kind runs (Robolectric's device is on a mobile network, not
 * Wi-Fi; "*" marks a cancelled check, where SFFA ends a stage), and the setting risks the full
 * scan reports until their setting is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanKindsTest {

    @Before
    public void freshStore() {
        ReflectionHelpers.setStaticField(MmkvStore.class, "kv", null);
    }

    private static String checks(int kind, String target) {
        SecurityCheckTask scan = new SecurityCheckTask(null, kind);
        scan.setTargetName(target);
        scan.start();
        // A kind that cannot post still lists its tasks, led by this marker; kind 32 with no
        // target name is the case that produces it.
        StringBuilder out = new StringBuilder(scan.canPost() ? "" : "(not posted)");
        for (BaseTask task : scan.tasks) {
            out.append(out.length() > 0 ? " " : "").append(task.action.name().replace("ACTION_", ""));
            // These are the app-scan flags from ScanRanksTest: 72 is 8 plus 64, so the risky-app
            // and virus reports run together.
            if (task instanceof ScanTask && ((ScanTask) task).flags != 0) out.append('/').append(((ScanTask) task).flags);
            if (task.isCancelled()) out.append('*');
        }
        return out.toString();
    }

    @Test
    public void eachKindRunsItsChecks() {
        assertEquals("DNS_SAFE SSL_SAFE ARP_SAFE VIRUS/72 NONE", checks(1, null));
        assertEquals("DNS_SAFE SSL_SAFE ARP_SAFE", checks(4, null));
        assertEquals("VIRUS/8", checks(8, null));
        assertEquals("VIRUS/64", checks(64, null));
        assertEquals("VIRUS/72", checks(72, null));
        // Kinds 32 and 256 with a target name run the same app scan as kind 72.
        assertEquals("VIRUS/72", checks(32, "com.example.app"));
        assertEquals("(not posted) VIRUS/72", checks(32, null));
        assertEquals("VIRUS/72", checks(256, "com.example.app"));
        // The full scan: network, then the app scan, then the setting risks still pending.
        assertEquals("DNS_SAFE SSL_SAFE ARP_SAFE* VIRUS/72* RISK_UNKNOWN_WIFI RISK_CLIPBOARD_RECORD"
                + " REAL_TIME_PROTECT NEW_INSTALL_SCAN*", checks(16, null));
        // With these three values stored, the full scan drops the unknown Wi-Fi, real-time and
        // new-install checks, and the clipboard check becomes the last one, marked as cancelled.
        MmkvStore.putBoolean(EncodedStrings.KEY_UNKNOWN_WIFI_DONE, true);
        MmkvStore.putLong(EncodedStrings.KEY_REAL_TIME_PROTECT_TIME, System.currentTimeMillis());
        MmkvStore.putLong(EncodedStrings.KEY_NEW_INSTALL_SCAN_TIME, System.currentTimeMillis());
        assertEquals("DNS_SAFE SSL_SAFE ARP_SAFE* VIRUS/72* RISK_CLIPBOARD_RECORD*", checks(16, null));
    }

    private static Item risk(BaseTask.Action action) {
        RiskCheckTask task = new RiskCheckTask(action, null);
        task.run();
        return task.buildState();
    }

    private static void assertReported(Item item, int type) {
        // The unchecked cast relies on a reported risk carrying a list of problems as its payload;
        // only the type of the first entry is checked.
        assertFalse(item.enabled);
        assertEquals(type, ((List<SecurityProblemInfo>) item.payload).get(0).type);
    }

    @Test
    public void settingRisksAreReportedUntilTheirSettingIsStored() {
        assertReported(risk(BaseTask.Action.ACTION_RISK_UNKNOWN_WIFI), 6);
        assertReported(risk(BaseTask.Action.ACTION_REAL_TIME_PROTECT), 11);
        assertReported(risk(BaseTask.Action.ACTION_NEW_INSTALL_SCAN), 12);
        // These risks are cleared by different keys from the ones that drop them from the full
        // scan: KEY_UNKNOWN_WIFI_SAFE rather than KEY_UNKNOWN_WIFI_DONE, and
        // KEY_REAL_TIME_PROTECT_ENABLED rather than the time; only new-install uses the same time
        // key in both.
        MmkvStore.putBoolean(EncodedStrings.KEY_UNKNOWN_WIFI_SAFE, true);
        MmkvStore.putBoolean(EncodedStrings.KEY_REAL_TIME_PROTECT_ENABLED, true);
        MmkvStore.putLong(EncodedStrings.KEY_NEW_INSTALL_SCAN_TIME, System.currentTimeMillis());
        assertTrue(risk(BaseTask.Action.ACTION_RISK_UNKNOWN_WIFI).enabled);
        assertTrue(risk(BaseTask.Action.ACTION_REAL_TIME_PROTECT).enabled);
        assertTrue(risk(BaseTask.Action.ACTION_NEW_INSTALL_SCAN).enabled);
    }
}
