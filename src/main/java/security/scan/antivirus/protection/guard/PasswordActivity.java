/*
 * A two-panel password screen: panel am holds settings and panel mb holds the password and
 * confirmation fields. On panel am, g9 toggles a stored flag and its icon, ky opens the entry
 * panel, and ja opens PasswordLockActivity. In reset mode, read from the intent, the entry panel
 * shows at once and back finishes the screen. Otherwise back first returns from the entry panel to
 * the settings panel. Saving with ru checks both fields and stores the confirmed text through
 * PasswordStore.
 */
package security.scan.antivirus.protection.guard;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.config.AdConstants;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.lock.PasswordStore;
import security.scan.antivirus.protection.util.DeviceHelper;
import security.scan.antivirus.protection.util.IntentUtils;
import security.scan.antivirus.protection.util.PermissionHelper;
import security.scan.antivirus.protection.util.ResourceHelper;
import security.scan.antivirus.protection.util.StringUtils;
import security.scan.antivirus.protection.util.ToastHelper;

public class PasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once in onCreate from EXTRA_RESET_MODE; false when the extra is absent.
     */
    private boolean resetMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al);
        resetMode = getIntent().getBooleanExtra(AdConstants.EXTRA_RESET_MODE, false);
        setupViews();
    }

    private void setupViews() {
        setTitleRes(R.string.jq);
        setClickListeners(new int[]{R.id.g9, R.id.ky, R.id.ja, R.id.ru}, this);
        // In reset mode, the jq title just set is replaced by ln and the settings panel is hidden.
        if (resetMode) {
            setTitleRes(R.string.ln);
            findViewById(R.id.mb).setVisibility(View.VISIBLE);
            findViewById(R.id.am).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // In reset mode the entry panel is the whole screen, so back finishes the screen without
        // the usual back handling.
        if (resetMode) {
            finishWithResult(false);
        } else if (findViewById(R.id.mb).getVisibility() == View.VISIBLE) {
            findViewById(R.id.mb).setVisibility(View.GONE);
            findViewById(R.id.am).setVisibility(View.VISIBLE);
            setTitleRes(R.string.jq);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.g9:
                // Flips the stored flag, treating a missing value as true. A first tap therefore
                // stores false and shows drawable hu.
                boolean showPass = !MmkvStore.getBoolean(EncodedStrings.KEY_PASSWORD_ENABLED, true);
                MmkvStore.putBoolean(EncodedStrings.KEY_PASSWORD_ENABLED, showPass);
                ImageView show = findView(ImageView.class, R.id.ln);
                show.setImageResource(showPass ? R.drawable.g_ : R.drawable.hu);
                break;
            case R.id.ky:
                setTitleRes(R.string.ln);
                findViewById(R.id.mb).setVisibility(View.VISIBLE);
                findViewById(R.id.am).setVisibility(View.GONE);
                break;
            case R.id.ja:
                startActivity(IntentUtils.newIntent(this, PasswordLockActivity.class));
                break;
            case R.id.ru:
                // After a valid save, onBackPressed leaves the entry panel, or finishes the screen
                // in reset mode, and then the keyboard is hidden.
                if (validatePassword()) {
                    onBackPressed();
                    DeviceHelper.hideKeyboard(this);
                }
                break;
        }
    }

    private boolean validatePassword() {
        EditText passwordText = (EditText) findViewById(R.id.ge);
        EditText confirmText = (EditText) findViewById(R.id.m_);
        String password = passwordText.getText().toString();
        String confirm = confirmText.getText().toString();

        // When no overlay permission is needed, message ll shows as floating text for 1000 ms;
        // otherwise it shows as a short toast.
        if (StringUtils.isBlank(password)) {
            if (!PermissionHelper.needsOverlayPermission()) {
                ToastHelper.showFloatingText(R.string.ll, 1000);
            } else {
                ToastHelper.showToastText(ResourceHelper.getString(R.string.ll), Toast.LENGTH_SHORT);
            }
            return false;
        }
        // The comparison is exact, so a trailing space in only one field counts as a mismatch.
        if (!password.equals(confirm)) {
            if (!PermissionHelper.needsOverlayPermission()) {
                ToastHelper.showFloatingText(R.string.lm, 1000);
            } else {
                ToastHelper.showToastText(ResourceHelper.getString(R.string.lm), Toast.LENGTH_SHORT);
            }
            return false;
        }
        // Reached only when the fields match and the password is not blank, so storing confirm is
        // the same as storing password.
        PasswordStore.setPassword(confirm);
        return true;
    }
}
