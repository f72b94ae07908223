/*
 * Drives PocketStateMachine by direct calls and main-looper time, with one listener counting
 * alert, timeout and reset callbacks in calls while ignoring ticks. setUp builds a fresh machine
 * and listener for each test, so all counts start at zero.
 */
package security.scan.antivirus.protection.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The proximity rules of pocket mode: near must last the 5 s countdown to alert, far then
 * completes it; far during the countdown, or anything before setReady or after stop, does not.
 */
@RunWith(RobolectricTestRunner.class)
public class PocketStateMachineTest {

    private PocketStateMachine machine;
    private final int[] calls = new int[3]; // onAlert (alert), onTimeout, onReset

    @Before
    public void setUp() {
        machine = new PocketStateMachine();
        machine.addListener(new PocketStateMachine.StateListener() {
            @Override public void onCountdownTick(int state, long millis) { }
            @Override public void onAlert() { calls[0]++; }
            @Override public void onTimeout() { calls[1]++; }
            @Override public void onReset() { calls[2]++; }
        });
    }

    /**
     * Runs the main-looper tasks due within ms milliseconds, which is how the countdown advances
     * in these tests.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void nearForFiveSecondsAlertsAndFarThenTimesOut() {
        machine.setReady();
        machine.onNear();
        // 5,100 ms passes the 5 s countdown with a margin.
        idle(5_100);
        assertEquals(1, calls[0]);
        machine.onFar();
        assertEquals(1, calls[1]);
        // A second far after the timeout adds no timeout, so far completes an alert only once.
        machine.onFar();
        assertEquals(1, calls[1]);
    }

    @Test
    public void farDuringCountdownCancelsIt() {
        machine.setReady();
        machine.onNear();
        // Far comes at 2 s, then 5 s more pass, well beyond where the countdown would have ended,
        // and neither alert nor timeout follows.
        idle(2_000);
        machine.onFar();
        idle(5_000);
        assertEquals(0, calls[0]);
        assertEquals(0, calls[1]);
    }

    @Test
    public void nearBeforeReadyIsIgnored() {
        machine.onNear();
        idle(5_100);
        machine.onFar();
        assertEquals(0, calls[0]);
        assertEquals(0, calls[1]);
    }

    @Test
    public void stopResetsOnceAndIgnoresLaterProximity() {
        machine.setReady();
        // Stopping twice gives one reset, so stop on an already stopped machine does nothing.
        machine.stop();
        machine.stop();
        assertEquals(1, calls[2]);
        machine.onNear();
        idle(5_100);
        assertEquals(0, calls[0]);
    }
}
