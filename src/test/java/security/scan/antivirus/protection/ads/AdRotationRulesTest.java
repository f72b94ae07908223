/*
 * Checks the ad fallback rules with the static AdRequest.setLoadsFail flag toggled to make loads
 * fail. It covers a two-entry load chain, a view rotating over its placement's networks, the
 * rewarded manager for the boost key, and AdRotation's pickNext over an encrypted rotation list in
 * the remote config. Each test appends strings to events from its callbacks and compares the whole
 * sequence after idling the main looper, so both the order and the count of callbacks matter. The
 * After method clears the flag so the next test starts with loads succeeding.
 */
package security.scan.antivirus.protection.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.androidx.api.loader.TestView;
import com.google.androidx.api.loader.nn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import security.scan.antivirus.protection.adcommon.AdException;
import security.scan.antivirus.protection.adcommon.AdHolder;
import security.scan.antivirus.protection.ads2.AdConfig;
import security.scan.antivirus.protection.ads3.RewardManager;
import security.scan.antivirus.protection.callbacks2.NoOpGenericListener;
import security.scan.antivirus.protection.callbacks2.NoOpListener;
import security.scan.antivirus.protection.config.ConfigKeys;
import security.scan.antivirus.protection.manager.AdRotation;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.model2.RefreshEvent;
import security.scan.antivirus.protection.util2.AesCipher;

/** J11 rules: a full-screen load falls through its unit list, a view's rotation walks its networks, pickNext. */
@RunWith(RobolectricTestRunner.class)
public class AdRotationRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the callbacks in call order. It is empty at the start of each test because JUnit
     * builds a new object per test method.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void loadsSucceedAgain() {
        AdRequest.setLoadsFail(false);
    }

    /**
     * Advances the main looper by one second, running everything queued or due by then; the
     * assertions read events only after this.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Loads a full-screen ad as the scan and junk pages do, over two unit entries. */
    private void loadChain() {
        // The listener logs each load start by unit id, then either the final holder or the final
        // error with its getFailed flag; the two nn entries carry the unit ids first and second.
        com.google.androidx.api.loader.n.n(context, new NoOpGenericListener<AdHolder>() {
            @Override public void onLoadStarted(String unitId, String network) { events.add("load " + unitId); }
            @Override public void onResult(AdHolder holder) { events.add("loaded"); }
            @Override public void onLoadError(AdException e) { events.add("failed " + e.getFailed()); }
        }, Arrays.asList(new nn("", "first"), new nn("", "second")), "");
    }

    @Test
    public void chainFallsThroughToTheNextEntry() {
        // The flag is set while loadChain runs and cleared before the looper is idled. The
        // expected events show the first entry failing and the second entry loading after the flag
        // was cleared.
        AdRequest.setLoadsFail(true);
        loadChain();
        AdRequest.setLoadsFail(false);
        idle();
        assertEquals(Arrays.asList("load first", "load second", "loaded"), events);
    }

    @Test
    public void chainFailsOnceEveryEntryFailed() {
        AdRequest.setLoadsFail(true);
        loadChain();
        // With every load failing, each entry is tried once in order and the listener gets a
        // single error with getFailed true, not one error per entry.
        idle();
        assertEquals(Arrays.asList("load first", "load second", "failed true"), events);
    }

    @Test
    public void rotatorTriesEachNetworkAndMarksOnlyTheLastFailure() {
        // The placement's networks come from the remote config list (names the hidden type strings don't match).
        MmkvStore.putString("remote_config_json", "{\"home\": [\"net1\", \"net2\"]}");
        TestView view = new TestView(context);
        // Both configured networks fail to load here. The expected events show the first failure
        // reported with failed=false and only the last with failed=true, so the listener can tell
        // a fall-through from the final failure.
        view.init(context, new AdConfig("home", "", ""), new NoOpListener() {
            @Override public void onLoadError(AdException e) { events.add("error failed=" + e.getFailed()); }
        });
        // Nothing is logged before the view is made active; the idle that follows runs both
        // attempts.
        view.setActive(true);
        idle();
        assertEquals(Arrays.asList("error failed=false", "error failed=true"), events);
    }

    @Test
    public void rewardedLoadPassesOverOtherNetworksAndReportsOnlyAReadyAd() {
        // net1 comes before the network the rewarded manager loads here; the expected events show
        // it passed over rather than reported through onFailed.
        MmkvStore.putString("remote_config_json", "{\"boost_ad_key\": [\"net1\", \"ad_mob_provider\"]}");
        RewardManager rewards = RewardManager.getInstance();
        RewardManager.LoadCallback callback = new RewardManager.LoadCallback() {
            @Override public void onLoaded() { events.add("loaded ready=" + rewards.isAdReady(ConfigKeys.BOOST_AD_KEY)); }
            @Override public void onFailed(String error) { events.add("failed"); }
        };
        rewards.loadAd(context, ConfigKeys.BOOST_AD_KEY, "", callback);
        // The second call still gets its own onLoaded. Both callbacks see isAdReady true, so
        // neither is told before the ad is ready.
        rewards.loadAd(context, ConfigKeys.BOOST_AD_KEY, "", callback); // again while the first load is pending
        idle();
        assertEquals(Arrays.asList("loaded ready=true", "loaded ready=true"), events);
    }

    @Test
    public void pickNextGoesRoundSkippingSpentEntries() {
        // The entries are stored under the encrypted key of list_prefix plus cat, which is where
        // pickNext("cat", ...) finds them once the RefreshEvent has reread the config.
        String list = AesCipher.encrypt("list_prefix" + "cat");
        // The counts act as budgets in what follows. Two recorded loads spend a's loads of 2, one
        // recorded show spends B's shows of 1, and a spent entry is then skipped.
        MmkvStore.putString("remote_config_json", "{\"rotation_lists\": [\"" + list + "\"], \"" + list + "\": ["
                + "{\"label\": \"b\", \"value\": \"B\", \"clicks\": 9, \"loads\": 9, \"shows\": 1},"
                + "{\"label\": \"b\", \"value\": \"a\", \"clicks\": 9, \"loads\": 2, \"shows\": 9},"
                + "{\"label\": \"x\", \"value\": \"C\", \"clicks\": 9, \"loads\": 9, \"shows\": 9}]}");
        AdRotation rotation = AdRotation.getInstance();
        // Rereads the remote config so the rotation sees the list just stored.
        rotation.onEventMainThread(new RefreshEvent());
        // sorted a, B, C; only label b, from one past the last pick
        assertEquals(Arrays.asList("a", "B", "a"), Arrays.asList(rotation.pickNext("cat", "b"),
                rotation.pickNext("cat", "b"), rotation.pickNext("cat", "b")));
        // These two loads use up a's loads budget of 2, so the next pick skips a and returns B.
        rotation.recordAction(AdRotation.Action.ACTION_LOAD, "a");
        rotation.recordAction(AdRotation.Action.ACTION_LOAD, "a");
        assertEquals("B", rotation.pickNext("cat", "b"));
        // One show uses up B's shows budget of 1. With both label-b entries spent, pickNext
        // returns the empty string.
        rotation.recordAction(AdRotation.Action.ACTION_SHOW, "B");
        assertEquals("", rotation.pickNext("cat", "b"));
        // Label x has its own entry C, untouched by spending under label b.
        assertEquals("C", rotation.pickNext("cat", "x"));
    }
}
