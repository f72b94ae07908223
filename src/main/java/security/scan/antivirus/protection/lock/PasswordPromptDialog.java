/*
 * Shows a styled alert dialog whose layout holds three panels, of which showStep leaves just one
 * visible; step 3 also fills a text view with the password read from PasswordStore. Four click
 * targets each close the dialog, and only one of them first calls the optional Listener, so the
 * listener must be set before the user taps.
 */
package security.scan.antivirus.protection.lock;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.util.ResourceHelper;

public class PasswordPromptDialog extends AlertDialog implements View.OnClickListener {
    private Listener listener;

    public PasswordPromptDialog(Context context) {
        super(context, R.style.e_);
        // The window animation is set in the constructor, so it applies from the first show.
        getWindow().setWindowAnimations(R.style.mj);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b1);
        findViewById(R.id.ay).setOnClickListener(this);
        findViewById(R.id.b9).setOnClickListener(this);
        findViewById(R.id.qz).setOnClickListener(this);
        findViewById(R.id.b0).setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        findViewById(R.id.c9).setVisibility(View.GONE);
        findViewById(R.id.bl).setVisibility(View.GONE);
        findViewById(R.id.j5).setVisibility(View.GONE);
        // Every show starts at step 1, whatever step was visible before.
        showStep(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ay:
                dismiss();
                break;
            case R.id.b9:
                dismiss();
                break;
            case R.id.qz:
                // The listener is optional; without one this button only dismisses.
                if (listener != null) {
                    listener.onAction();
                }
                dismiss();
                break;
            case R.id.b0:
                dismiss();
                break;
        }

    }

    public void showStep(int step) {
        // All three panels are hidden first so that only the one picked below remains;
        // showStep(2), or any value other than 1 and 3, falls to the default panel.
        findViewById(R.id.c9).setVisibility(View.GONE);
        findViewById(R.id.bl).setVisibility(View.GONE);
        findViewById(R.id.j5).setVisibility(View.GONE);
        switch (step) {
            case 1:
                findViewById(R.id.bl).setVisibility(View.VISIBLE);
                break;
            case 3:
                findViewById(R.id.j5).setVisibility(View.VISIBLE);
                // The stored password, or an empty string when none was saved, is placed into the
                // format string for display.
                String password = PasswordStore.getPassword();
                ((TextView) findViewById(R.id.q5)).setText(String.format(ResourceHelper.getString(R.string.oc), password));
                break;
            default:
                findViewById(R.id.c9).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * Callback run by one button just before the dialog is dismissed.
     */
    public static interface Listener {
        public void onAction();
    }
}
