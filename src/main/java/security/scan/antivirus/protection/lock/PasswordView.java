/*
 * A keypad view that keeps the typed digit string itself and reports each key press to a
 * PasswordListener. setup must be called to create the twelve buttons; each button's tag holds its
 * KEYS entry, and onClick dispatches on that tag. Window visibility changes are forwarded as pause
 * and resume. setPassword and clearPassword change the string without notifying the listener.
 */
package security.scan.antivirus.protection.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import security.scan.antivirus.protection.R;

/**
 * Number pad for the digit password: rows 1-2-3, 4-5-6, 7-8-9 and clear-0-delete. The typed digits
 * are kept here and reported to PasswordListener after every key.
 */
public class PasswordView extends LinearLayout implements View.OnClickListener {

    public static interface PasswordListener {
        public void onInputStart();

        public void onInputClear();

        public void onInputCancel();

        public void onPasswordTyped(String password);

        public void onInputPause();

        public void onInputResume();
    }

    /**
     * Row-major order for setup's 4x3 loop, index row*3+col, so "C" sits at row 3 column 0 and "<"
     * at row 3 column 2.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "C", "0", "<"};

    private String password = "";
    private boolean tactileFeedback = true;
    private PasswordListener listener;

    public PasswordView(Context context) {
        super(context);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the keys once; later calls do nothing.
     */
    public void setup() {
        // Any existing child means the keys were built already; a second pass would add twelve
        // more buttons.
        if (getChildCount() > 0) {
            return;
        }
        setOrientation(VERTICAL);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            for (int col = 0; col < 3; col++) {
                String key = KEYS[row * 3 + col];
                Button button = new Button(getContext());
                button.setGravity(Gravity.CENTER);
                if ("C".equals(key)) {
                    button.setText(R.string.lock_key_clear);
                } else if ("<".equals(key)) {
                    button.setText(R.string.lock_key_delete);
                } else {
                    button.setText(key);
                }
                // onClick reads this tag, not the shown text, so the clear and delete labels can
                // change without breaking input.
                button.setTag(key);
                button.setOnClickListener(this);
                // Zero width with weight 1 splits each row into three equal columns.
                line.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedback = enabled;
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // Null is stored as the empty string so onClick can always read its length and append to
        // it.
        this.password = password == null ? "" : password;
    }

    public void clearPassword() {
        password = "";
    }

    @Override
    public void onClick(View v) {
        if (tactileFeedback) {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        String key = (String) v.getTag();
        if ("C".equals(key)) {
            password = "";
            if (listener != null) {
                listener.onInputClear();
            }
        } else if ("<".equals(key)) {
            // Delete on an empty password leaves it empty but still reports onInputCancel.
            if (password.length() > 0) {
                password = password.substring(0, password.length() - 1);
            }
            if (listener != null) {
                listener.onInputCancel();
            }
        } else {
            // onInputStart fires only for the first digit after an empty password, e.g. at start
            // or after a clear.
            if (password.length() == 0 && listener != null) {
                listener.onInputStart();
            }
            password = password + key;
            if (listener != null) {
                listener.onPasswordTyped(password);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Without a listener visibility changes are ignored; any value other than VISIBLE, such as
        // INVISIBLE or GONE, counts as a pause.
        if (listener == null) {
            return;
        }
        if (visibility == VISIBLE) {
            listener.onInputResume();
        } else {
            listener.onInputPause();
        }
    }
}
