/*
 * Collects a new password twice, checks the two entries and saves the result through
 * PasswordStore. The dialog registers on the default EventBus in onCreate and unregisters in
 * dismiss, and while registered it closes itself when a SystemDialogsClosedEvent is posted. On a
 * valid save it dismisses first, which reports onDismiss to the listener, then reports
 * onPasswordSet and drops the listener, so a listener sees onDismiss before onPasswordSet. setMode
 * must be called before the save click for COVER_VIEW to take effect.
 */
package security.scan.antivirus.protection.lock;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.model2.SystemDialogsClosedEvent;
import security.scan.antivirus.protection.model2.ViewClickedEvent;
import security.scan.antivirus.protection.util.ResourceHelper;
import security.scan.antivirus.protection.util.StringUtils;
import security.scan.antivirus.protection.util.ToastHelper;

public class PasswordSetDialog extends Dialog implements View.OnClickListener {
    /**
     * When true, a toast follows a successful save.
     */
    private boolean showSuccessToast = false;
    private Listener listener;
    /**
     * Read only after a successful save.
     */
    private Mode mode = Mode.NORMAL;
    /**
     * Read in onCreate; when true the not-focusable flags are cleared so the inputs can take
     * typing.
     */
    private boolean clearFocusFlags = true;
    private String password;
    /**
     * Applied to the window in onCreate, after the content view is set.
     */
    private int softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

    public PasswordSetDialog(Context context, boolean showSuccessToast) {
        super(context, R.style.f4);
        this.showSuccessToast = showSuccessToast;
    }

    /**
     * Any posted SystemDialogsClosedEvent closes the dialog. With MAIN mode this handler runs on the UI thread,
     * like the clicks that also use the listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SystemDialogsClosedEvent event) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (clearFocusFlags) {
            // Allow the dialog to take focus and show the soft keyboard
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        setContentView(R.layout.d3);
        getWindow().setSoftInputMode(softInputMode);
        findViewById(R.id.ps).setOnClickListener(this);
        findViewById(R.id.pr).setOnClickListener(this);
        findViewById(R.id.hj).setOnClickListener(this);
        findViewById(R.id.hg).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        // Paired with the unregister in dismiss; the subscriber method above receives events only
        // between the two.
        EventBus.getDefault().register(this);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ps:
                try {
                    // Any failure while hiding the keyboard is ignored so validation still runs.
                    InputMethodManager imm = (InputMethodManager) APC.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                } catch (Exception ex) {

                }
                EditText newPasswordInput = (EditText) findViewById(R.id.cl);
                EditText confirmPasswordInput = (EditText) findViewById(R.id.cm);
                String newPassword = newPasswordInput.getText().toString();
                String confirmPassword = confirmPasswordInput.getText().toString();
                // A blank first entry shows a toast and returns with the dialog still open, so the
                // user can retry.
                if (StringUtils.isBlank(newPassword)) {
                    ToastHelper.showToastText(ResourceHelper.getString(R.string.ll), Toast.LENGTH_SHORT);
                    return;
                }
                // The comparison is exact and case-sensitive: entering 1234 and then 1243 shows
                // the mismatch toast and saves nothing.
                if (!newPassword.equals(confirmPassword)) {
                    ToastHelper.showToastText(ResourceHelper.getString(R.string.lm), Toast.LENGTH_SHORT);
                    return;
                }
                // Reached only when both entries are non-blank and equal; the value is stored as
                // typed.
                PasswordStore.setPassword(newPassword);
                if (showSuccessToast) {
                    ToastHelper.showToastText(ResourceHelper.getString(R.string.kx), Toast.LENGTH_SHORT);
                }
                dismiss();
                // In COVER_VIEW mode a ViewClickedEvent with a null argument is also posted after
                // saving.
                if (mode == Mode.COVER_VIEW) {
                    EventBus.getDefault().post(new ViewClickedEvent(null));
                }
                if (listener != null) {
                    listener.onPasswordSet(newPassword);
                    // Clearing the listener means a later dismiss, for example from an event, does
                    // not call onDismiss again.
                    listener = null;
                }
                break;
            case R.id.pr:
            case R.id.hj:
                dismiss();
                break;
            // Clicks on this view are consumed without any action.
            case R.id.hg:
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The listener hears about every close routed through this method, including the back key
        // and the event handler.
        if (listener != null) {
            listener.onDismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    public enum Mode {
        NORMAL, COVER_VIEW
    }

    /**
     * onPasswordSet receives the saved password; onDismiss runs on each dismiss while a listener
     * is set.
     */
    public static interface Listener {
        public void onPasswordSet(String data);

        public void onDismiss();
    }
}
