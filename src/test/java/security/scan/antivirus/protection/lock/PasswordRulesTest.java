/*
 * Tests LockPanelView on its own inside a plain Activity. setUp clears the stored PIN and pattern,
 * attaches the panel and records every state it reports. Each test then reads lastState after
 * typing with LockJobTest.typePin or drawing with draw. Further tests check that PasswordActivity
 * and PasswordSetDialog store a matching entry, and that PasswordDotText keeps at most six
 * characters and draws one circle for each.
 */
package security.scan.antivirus.protection.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.guard.PasswordActivity;
import security.scan.antivirus.protection.manager.MmkvStore;

/**
 * The password rules of LockPanelView: a PIN is 4 digits entered twice alike; a pattern joins at
 * least 4 dots and is drawn twice alike; at the lock, a wrong entry is refused (state 3).
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordRulesTest {
    private Activity activity;
    private LockPanelView panel;
    /**
     * States are kept in the order the panel reports them; only the newest one is read.
     */
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() {
        // Stored values may outlive a test; each test starts with neither a PIN nor a pattern.
        MmkvStore.putString("password", "");
        MmkvStore.putString("pattern", "");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        panel = new LockPanelView(activity);
        activity.setContentView(panel);
        panel.init(activity, new LockPanelView.OnStateChangedListener() {
            @Override
            public void onStateChanged(int state) {
                states.add(state);
            }
        });
    }

    private int lastState() {
        // This throws IndexOutOfBoundsException if the panel has not reported any state yet.
        return states.get(states.size() - 1);
    }

    @Test
    public void pinConfirmedWithOtherDigitsStartsOver() {
        panel.setMode(PasswordAction.SET_PASSWORD);
        panel.setPanelType("password");
        LockJobTest.typePin(panel, "1234");
        // A first PIN entry reports 5; a different second entry reports 7 and stores nothing.
        assertEquals(5, lastState());
        LockJobTest.typePin(panel, "4321");
        assertEquals(7, lastState());
        assertEquals("", PasswordStore.getStringValue("password"));
        // The next entry is a new first entry again.
        LockJobTest.typePin(panel, "4321");
        assertEquals(5, lastState());
        LockJobTest.typePin(panel, "4321");
        assertEquals(8, lastState());
        assertEquals("4321", PasswordStore.getStringValue("password"));
    }

    @Test
    public void patternOfThreeDotsIsRefusedAndFourAreKept() {
        panel.setMode(PasswordAction.SET_PASSWORD);
        panel.setPanelType("pattern");
        PatternView pattern = (PatternView) panel.findViewById(R.id.g8);
        // Laying the view out at 300 by 300 makes each grid cell 100 px, which matches the
        // coordinates draw computes.
        pattern.layout(0, 0, 300, 300);
        // Three dots are too few, so the panel shows the R.string.mx toast and reports 4.
        draw(pattern, 0, 1, 2);
        assertEquals(activity.getString(R.string.mx), ShadowToast.getTextOfLatestToast());
        assertEquals(4, lastState());
        draw(pattern, 0, 1, 2, 5);
        assertEquals(5, lastState());
        draw(pattern, 0, 1, 2, 5);
        assertEquals(8, lastState());
        assertTrue(PasswordStore.hasCredential());
        // The pattern is stored as its cell indices in drawing order, so cells 0, 1, 2 and 5 give
        // "0125".
        assertEquals("0125", PasswordStore.getStringValue("pattern"));
    }

    @Test
    public void wrongPinAtTheLockIsRefused() {
        PasswordStore.putValue("password", "1357");
        // In LOG_IN mode the PIN stored just above is the one checked: 1358 reports 3 and 1357
        // reports 2.
        panel.setMode(PasswordAction.LOG_IN);
        LockJobTest.typePin(panel, "1358");
        assertEquals(3, lastState());
        assertEquals(activity.getString(R.string.lu), ShadowToast.getTextOfLatestToast());
        LockJobTest.typePin(panel, "1357");
        assertEquals(2, lastState());
    }

    @Test
    public void nonBlankPasswordIsStoredByTheScreenAndTheDialog() {
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ge)).setText("abc1");
        ((EditText) screen.findViewById(R.id.m_)).setText("abc1");
        // Both fields hold the same text, so the ru click stores abc1 as the password.
        screen.findViewById(R.id.ru).performClick();
        assertEquals("abc1", PasswordStore.getPassword());

        PasswordSetDialog dialog = new PasswordSetDialog(activity, false);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.cl)).setText("xyz2");
        ((EditText) dialog.findViewById(R.id.cm)).setText("xyz2");
        // The dialog, shown over the plain activity, stores its own matching pair in the same
        // place.
        dialog.findViewById(R.id.ps).performClick();
        assertEquals("xyz2", PasswordStore.getPassword());
    }

    @Test
    public void withNoPasswordStoredEveryAllowedCharacterGetsADot() {
        PasswordDotText dots = new PasswordDotText(activity, null);
        // With no password stored, the seven digits are cut to six.
        dots.setPrefType(0);
        dots.setText("1234567");
        assertEquals("123456", dots.getText().toString());
        final int[] drawn = {0};
        dots.layout(0, 0, 600, 60);
        // This Canvas counts drawCircle calls instead of drawing, so the count gives the number of
        // dots drawn: six, one per kept character.
        dots.draw(new Canvas(Bitmap.createBitmap(600, 60, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn[0]++;
            }
        });
        assertEquals(6, drawn[0]);
    }

    /** One stroke through the given cells of a 3x3 grid 300 px wide. */
    private static void draw(PatternView view, int... cells) {
        // Every event in the stroke uses the same time t for its down time and event time.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // A cell maps to the centre of its square through column c % 3 and row c / 3, each 100
            // px wide, plus 50; for example, cell 5 gives x = 2*100+50 = 250 and y = 1*100+50 =
            // 150.
            float x = cells[i] % 3 * 100 + 50;
            float y = cells[i] / 3 * 100 + 50;
            // The first cell gets ACTION_DOWN and the later cells ACTION_MOVE; an ACTION_UP at the
            // last cell's position ends the stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == cells.length - 1) {
                view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // 300 ms of looper time lets the panel handle the finished stroke before its state is
        // read.
        LockJobTest.idle(300);
    }
}
