/*
 * Lock-screen panel that collects either a four-digit password or a pattern and drives a numeric
 * state code reported through OnStateChangedListener. In LOG_IN mode each completed entry is
 * compared with the value PasswordStore holds for the current panel type. In SET_PASSWORD or
 * CHANGE_PASSWORD mode the first entry is remembered and confirmPending cleared. A second entry
 * must then match it before saveCredential stores it and the mode drops back to LOG_IN. Callers
 * call setLayout (optional) and then init before setMode or setPanelType, because those rely on
 * the views that init looks up.
 */
package security.scan.antivirus.protection.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.util.ResourceHelper;
import security.scan.antivirus.protection.util.StringUtils;
import security.scan.antivirus.protection.util.ToastHelper;

public class LockPanelView extends LinearLayout {
    private Context context;
    private PatternView patternView;
    private View panelView;
    /**
     * First entry of a set or change flow, cut to four characters; compared with the confirmation
     * and reset to empty on mismatch.
     */
    private String savedPassword;
    /**
     * Starts as LOG_IN from the instance initializer and returns to LOG_IN after a credential is
     * saved.
     */
    private PasswordAction mode;
    private PasswordView passwordView;
    private PasswordView.PasswordListener passwordListener;
    private PasswordDotText dotText;
    /**
     * Must be non-null before any setState call, since setState invokes it without a check.
     */
    private OnStateChangedListener stateListener;
    /**
     * Either "password" or "pattern"; read from PasswordStore in init and setMode, and flipped by
     * togglePanelType.
     */
    private String panelType;
    /**
     * True while the next entry is the first of a set/change flow; handleInput then routes it to
     * onPasswordSubmitted instead of a confirmation.
     */
    private boolean confirmPending;
    private String savedPattern;
    private LayoutInflater inflater;
    private ViewGroup passwordContainer;
    private ViewGroup patternContainer;
    /**
     * Last code passed to setState; getStatusDes maps it to a prompt string.
     */
    private int state;
    private boolean layoutCustomized;
    /**
     * Inflated by init, so setLayout only takes effect when called before init.
     */
    private int layoutRes;
    private boolean patternDirty = false;

    {
        this.mode = PasswordAction.LOG_IN;
        this.layoutCustomized = false;
        this.savedPassword = null;
        this.savedPattern = null;
        layoutRes = R.layout.ag;
    }

    /**
     * 密码状态改变回调接口
     */
    public static interface OnStateChangedListener {
        public void onStateChanged(int state);
    }

    public LockPanelView(Context context) {
        super(context);
    }

    public LockPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Flips the type and reapplies it through setPanelType, which also reports a new state and
     * swaps the visible panel; "pattern" or any other value becomes "password".
     */
    public String togglePanelType() {
        if (panelType.equals("password")) {
            panelType = "pattern";
        } else {
            panelType = "password";
        }
        setPanelType(panelType);
        return panelType;
    }

    /**
     * Inflates layoutRes into this view, records the listener and the stored panel type, then
     * looks up the child views. It does not call setPanelType, so no state is reported until
     * setMode or setPanelType runs.
     */
    public void init(Context context, OnStateChangedListener listener) {
        this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.panelView = inflater.inflate(layoutRes, null);
        addView(panelView);
        this.context = context;
        this.stateListener = listener;
        panelType = PasswordStore.getPanelType();
        initViews();
    }

    public void setLayout(int layoutRes) {
        this.layoutCustomized = true;
        this.layoutRes = layoutRes;
    }

    /**
     * Reloads the panel type from PasswordStore and reapplies it, which reports the start state
     * for the new mode and resets confirmPending to match it.
     */
    public void setMode(PasswordAction mode) {
        this.mode = mode;
        panelType = PasswordStore.getPanelType();
        setPanelType(panelType);
    }

    /**
     * Returns the prompt for the current state and panel type, or an empty string for any state
     * without a case, e.g. 2, 8 or 13. States 4, 9, 7 and 12 share one pair of resources, and 5
     * and 10 share another. State 3 uses one string for both panel types.
     */
    public String getStatusDes() {
        String sub = "";
        if (this.state == 1) {
            if (panelType.equals("password")) {
                sub = ResourceHelper.getString(R.string.ow);
            } else {
                sub = ResourceHelper.getString(R.string.ov);
            }
        } else if (this.state == 4) {
            if (panelType.equals("password")) {
                sub = ResourceHelper.getString(R.string.mv);
            } else {
                sub = ResourceHelper.getString(R.string.mb);
            }
        } else if (this.state == 9) {
            if (panelType.equals("password")) {
                sub = ResourceHelper.getString(R.string.mv);
            } else {
                sub = ResourceHelper.getString(R.string.mb);
            }
        } else if (this.state == 10) {
            if (panelType.equals("password")) {
                sub = ResourceHelper.getString(R.string.mu);
            } else {
                sub = ResourceHelper.getString(R.string.j2);
            }
        } else if (this.state == 5) {
            if (panelType.equals("password")) {
                sub = ResourceHelper.getString(R.string.mu);
            } else {
                sub = ResourceHelper.getString(R.string.j2);
            }
        } else if (this.state == 12 || this.state == 7) {
            if (panelType.equals("password")) {
                sub = ResourceHelper.getString(R.string.mv);
            } else {
                sub = ResourceHelper.getString(R.string.mb);
            }
        } else if (this.state == 3) {
            sub = ResourceHelper.getString(R.string.lu);
        }

        return sub;
    }

    private void initViews() {
        patternContainer = (ViewGroup) findViewById(R.id.hy);
        passwordContainer = (ViewGroup) findViewById(R.id.mk);
        // Set and change flows begin by expecting a first entry; setPanelType sets this flag again
        // the same way.
        if (mode == PasswordAction.SET_PASSWORD || PasswordAction.CHANGE_PASSWORD == mode) {
            confirmPending = true;
        } else {
            confirmPending = false;
        }
        initPasswordView();
        initPatternView();
    }

    private void initPatternView() {
        patternView = ((PatternView) patternContainer.findViewById(R.id.g8));
        patternView.setSize(3);
    }

    public String getCurrentPanelType() {
        return panelType;
    }

    /**
     * Reports 4 when PasswordStore.isBlank holds for the type, otherwise 1 in LOG_IN mode or 9 in
     * a set/change mode. It then shows one panel and hides the other; any type other than
     * "password" shows the pattern panel.
     */
    public void setPanelType(String panelType) {
        this.panelType = panelType;
        if (PasswordStore.isBlank(this.panelType)) {
            setState(4);
        } else {
            if (this.mode == PasswordAction.LOG_IN) {
                setState(1);
            } else {
                setState(9);
            }
        }
        if (this.panelType.equals("password")) {
            if (patternView != null)
                patternView.setVisibility(GONE);
            showPasswordPanel();
        } else {
            if (passwordView != null)
                passwordView.setVisibility(GONE);
            showPatternPanel();
        }
        if (this.mode == PasswordAction.LOG_IN) {
            confirmPending = false;
        } else {
            confirmPending = true;
        }
    }

    private void initPasswordView() {
        passwordView = (PasswordView) patternContainer.findViewById(R.id.lu);
        dotText = (PasswordDotText) findViewById(R.id.m4);
        passwordView.setup();
        passwordView.setTactileFeedbackEnabled(false);
        passwordListener = new PasswordListener();
        passwordView.setListener(passwordListener);
        clearPasswordInput();
    }

    private void showPasswordPanel() {
        if (patternView != null)
            patternView.setVisibility(GONE);
        clearPasswordInput();
        passwordView.setVisibility(VISIBLE);
        passwordContainer.setVisibility(VISIBLE);
    }

    private void clearPasswordInput() {
        passwordView.clearPassword();
        dotText.reset();
    }

    private void showPatternPanel() {
        if (passwordView != null) {
            passwordView.setVisibility(GONE);
        }
        // A new listener instance is attached each time the pattern panel is shown.
        patternView.setOnPatternListener(new PatternListener());

        String value = patternView.getPatternString();
        // Clears any pattern left from an earlier attempt before the panel becomes visible.
        if (!StringUtils.isEmpty(value)) {
            patternView.clearPattern();
        }
        patternView.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the password container's space in the layout.
        passwordContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Handles the first entry of a set/change flow. Fewer than four digits or four pattern points
     * shows a toast, clears the input and keeps the state. Otherwise the value is saved for
     * confirmation and the input cleared. It then reports state 10 (change) or 5 (set) and clears
     * confirmPending so the next entry is a confirmation.
     */
    private void onPasswordSubmitted() {
        if (panelType.equals("password")) {
            if (passwordView != null) {
                if (passwordView.getPassword().length() < 4) {
                    Toast.makeText(context, R.string.mx, Toast.LENGTH_SHORT).show();
                    passwordView.clearPassword();
                    dotText.reset();
                    return;
                }
            }
            // Only the first four characters are kept, e.g. "123456" is stored as "1234".
            savedPassword = passwordView.getPassword().substring(0, 4);
            passwordView.clearPassword();
            dotText.reset();
        } else {
            if (patternView != null) {
                if (patternView.getPattern().size() < 4) {
                    Toast.makeText(context, R.string.mx, Toast.LENGTH_SHORT).show();
                    patternView.clearPattern();
                    return;
                }
            }
            savedPattern = patternView.getPatternString();
            patternView.clearPattern();
        }
        if (mode == PasswordAction.CHANGE_PASSWORD) {
            this.setState(10);
        } else {
            this.setState(5);
        }
        confirmPending = false;
    }

    /**
     * Compares the entry with the stored value for the current panel type. On a match it records
     * the unlock time and reports state 2 through Threads.postDelayed with 200L. On a mismatch it
     * shows the error, shows a toast and reports 3 at once. If either value is empty it returns
     * true and reports nothing.
     */
    private boolean checkPassword() {
        boolean flag = false;
        String src = null;
        if (panelType.equals("password")) {
            src = passwordView.getPassword();
        } else {
            src = patternView.getPatternString();
        }
        String dest = PasswordStore.getStringValue(panelType);
        if (!StringUtils.isEmpty(dest) && !StringUtils.isEmpty(src)) {
            if (src.equals(dest)) {
                flag = true;
                MmkvStore.putLong(EncodedStrings.lastUnlockTimeKey, System.currentTimeMillis());
                Threads.postDelayed(200L, new Runnable() {
                    @Override
                    public void run() {
                        setState(2);
                    }
                });

            } else {
                // Password errors flash the dots and clear the input; pattern errors are shown
                // through PatternView.showError.
                if (panelType.equals("password")) {
                    dotText.flashError();
                    passwordView.clearPassword();
                } else {
                    patternView.showError(this.patternDirty);
                }
                ToastHelper.showShortToastRes(R.string.lu);
                flag = false;
                setState(3);
            }
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Stores the code and notifies the listener synchronously on the calling thread.
     */
    private void setState(int state) {
        this.state = state;
        stateListener.onStateChanged(this.state);
    }

    /**
     * Routes a completed entry to one of three steps: the first entry of a set/change flow, its
     * confirmation, or a login check.
     */
    private void handleInput() {
        if (confirmPending) {
            onPasswordSubmitted();
        } else {
            if (PasswordAction.SET_PASSWORD == mode || PasswordAction.CHANGE_PASSWORD == mode) {
                handleConfirm();
            } else {
                checkPassword();
            }
        }
    }

    private void handleConfirm() {
        if (panelType.equals("password")) {
            confirmPassword();
        } else {
            confirmPattern();
        }
    }

    /**
     * Saves the pattern when it equals savedPattern. On a mismatch it reports 12 (change) or 7
     * (set), clears savedPattern and sets confirmPending, so the next entry restarts the flow as a
     * first entry. An empty pattern does nothing.
     */
    private void confirmPattern() {
        if (!StringUtils.isEmpty(patternView.getPatternString())) {
            String value = patternView.getPatternString();
            if (value.equals(savedPattern)) {
                saveCredential(value, "pattern");
            } else {
                if (mode == PasswordAction.CHANGE_PASSWORD) {
                    setState(12);
                } else {
                    setState(7);
                }
                Toast.makeText(context, R.string.n3,
                        Toast.LENGTH_SHORT).show();
                patternView.showError(false);
                savedPattern = "";
                confirmPending = true;
            }
        }
    }

    /**
     * Same flow as confirmPattern, but compares the first four characters with savedPassword. For
     * example, saved "1234" and entered "1243" in SET_PASSWORD mode reports 7 and restarts from
     * the first entry.
     */
    private void confirmPassword() {
        String sPassword = null;
        if (!StringUtils.isEmpty(passwordView.getPassword())) {
            sPassword = passwordView.getPassword().substring(0, 4);
            if (sPassword.equals(savedPassword)) {
                this.saveCredential(sPassword, "password");
            } else {
                if (mode == PasswordAction.CHANGE_PASSWORD) {
                    setState(12);
                } else {
                    setState(7);
                }
                Toast.makeText(context, R.string.mw,
                        Toast.LENGTH_SHORT).show();
                passwordView.setPassword("");
                savedPassword = "";
                resetPasswordInput();
                confirmPending = true;
            }
        }
    }

    private void resetPasswordInput() {
        passwordView.clearPassword();
        dotText.reset();
    }

    /**
     * Writes the credential under its type and shows a toast; the password toast includes the
     * digits. It reports 13 for a change or 8 for a set, then switches to LOG_IN so further
     * entries are checked against the new value. An exception thrown along the way skips the steps
     * after it, with nothing reported.
     */
    private void saveCredential(String credential, String type) {
        try {
            PasswordStore.putValue(type, credential);
            if (type.equals("password")) {
                ToastHelper.showToastText(context.getResources().getText(R.string.kx)
                        + ": \"" + credential + "\"", Toast.LENGTH_LONG);
            } else {
                ToastHelper.showToastRes(R.string.kx, Toast.LENGTH_LONG);
            }
            if (mode == PasswordAction.CHANGE_PASSWORD) {
                setState(13);
            } else {
                setState(8);
            }
            mode = PasswordAction.LOG_IN;
        } catch (Exception e) {
        }
    }

    /**
     * Only completion is acted on; start, clear and change events are ignored.
     */
    private class PatternListener implements PatternView.PatternListener {

        @Override
        public void onPatternStart() {

        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternChanged() {
        }

        /**
         * Returns the login check result in LOG_IN mode and true otherwise; set/change entries go
         * through handleInput.
         */
        @Override
        public boolean onPatternComplete() {
            boolean flag = true;
            if (PasswordAction.LOG_IN == mode) {
                flag = checkPassword();
            } else if (PasswordAction.SET_PASSWORD == mode
                    || PasswordAction.CHANGE_PASSWORD == mode) {
                handleInput();
            }
            return flag;
        }
    }

    private class PasswordListener implements PasswordView.PasswordListener {

        @Override
        public void onInputStart() {
        }

        /**
         * Clear and cancel both resync the dots with the view's current password.
         */
        @Override
        public void onInputClear() {
            syncPassword(passwordView.getPassword());
        }

        @Override
        public void onInputCancel() {
            syncPassword(passwordView.getPassword());
        }

        /**
         * Each non-empty value is mirrored into the dots. The entry is acted on only at exactly
         * four characters, so shorter input waits.
         */
        @Override
        public void onPasswordTyped(String password) {
            if (password.length() > 0) {
                syncPassword(password);
            }
            if (password.length() == 4) {
                if (!layoutCustomized) {
                }
                if (PasswordAction.LOG_IN == mode) {
                    checkPassword();
                } else if (PasswordAction.SET_PASSWORD == mode
                        || PasswordAction.CHANGE_PASSWORD == mode) {
                    handleInput();
                }
            }
        }

        @Override
        public void onInputPause() {
        }

        @Override
        public void onInputResume() {
        }
    }

    /**
     * 密码改变
     */
    private void syncPassword(String password) {
        // Caps the value at four characters, e.g. "12345" becomes "1234". It writes the result
        // back to both the dot text and the password view so they stay in step.
        if (password.length() > 4)
            password = password.substring(0, 4);
        dotText.setText(password);
        passwordView.setPassword(password);
    }
}
