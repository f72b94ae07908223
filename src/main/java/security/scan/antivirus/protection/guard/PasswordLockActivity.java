/*
 * Lets the user set or change a lock credential on a LockPanelView that can switch between a
 * "password" panel and another panel type. setupPanel picks CHANGE_PASSWORD or SET_PASSWORD mode
 * by whether a credential is stored, then sets the icon and hint texts for the panel type. As the
 * panel reports states, onStateChanged updates the hint and closes the page on state 8 with result
 * 1001, or on state 13. Back sets result 1002 and either hides the gh overlay or closes the page.
 */
package security.scan.antivirus.protection.guard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.lock.LockPanelView;
import security.scan.antivirus.protection.lock.PasswordAction;
import security.scan.antivirus.protection.lock.PasswordSetDialog;
import security.scan.antivirus.protection.lock.PasswordStore;
import security.scan.antivirus.protection.model2.ViewClickedEvent;
import security.scan.antivirus.protection.ui.StringConstants;
import security.scan.antivirus.protection.util.ResourceHelper;
import security.scan.antivirus.protection.util.StatusBarUtils;
import security.scan.antivirus.protection.util.StringUtils;

public class PasswordLockActivity extends BaseActivity implements View.OnClickListener,
        LockPanelView.OnStateChangedListener {

    /**
     * Intent extra holding the title string resource; R.string.bz is used when it is absent.
     */
    public static final String EXTRA_TITLE = StringConstants.EXTRA_TITLE_RES;

    private LockPanelView lockPanel;
    private ImageView iconView;

    /**
     * Stays -1 until onCreate reads the extra.
     */
    private int titleResId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);
        titleResId = getIntent().getIntExtra(EXTRA_TITLE, R.string.bz);
        setupPanel();
        bindClicks();
    }

    @Override
    public void onBackPressed() {
        // Result 1002 is set even when back only hides gh; a later state 8 replaces it with 1001.
        setResult(1002);
        // While gh is visible, the first back press only hides it.
        if (findViewById(R.id.gh).getVisibility() == View.VISIBLE) {
            findViewById(R.id.gh).setVisibility(View.GONE);
        } else {
            closePage(false);
        }
    }

    private void bindClicks() {
        setOnClickListeners(new int[]{R.id.iy, R.id.j4, R.id.m9, R.id.gh}, this);
    }

    private void setupPanel() {
        setTitleRes(titleResId);
        findView(TextView.class, R.id.ma).setTextColor(ResourceHelper.getColor(R.color.hd));

        findView(ImageView.class, R.id.eb).setImageResource(R.drawable.fr);
        lockPanel = (LockPanelView) findViewById(R.id.jg);
        lockPanel.init(this, this);
        iconView = (ImageView) findViewById(R.id.fg);

        String panelType = PasswordStore.getPanelType();

        // Both branches set the same texts and icons; only the panel mode differs.
        if (PasswordStore.hasCredential()) {
            findView(TextView.class, R.id.c_).setText(R.string.lq);
            findView(ImageView.class, R.id.fg).setImageResource(R.drawable.kc);
            lockPanel.setMode(PasswordAction.CHANGE_PASSWORD);
            // The "password" type maps to fx, lw and mv, and any other type to hc, lv and mb; the
            // same mapping is used when toggling.
            iconView.setImageResource(panelType.equals("password") ? R.drawable.fx : R.drawable.hc);
            findView(TextView.class, R.id.m8).setVisibility(View.VISIBLE);
            findView(TextView.class, R.id.m8).setText(panelType.equals("password") ? R.string.lw : R.string.lv);
            findView(TextView.class, R.id.cx).setText(panelType.equals("password") ? R.string.mv : R.string.mb);
        } else {
            findView(TextView.class, R.id.c_).setText(R.string.lq);
            findView(ImageView.class, R.id.fg).setImageResource(R.drawable.kc);
            lockPanel.setMode(PasswordAction.SET_PASSWORD);
            iconView.setImageResource(panelType.equals("password") ? R.drawable.fx : R.drawable.hc);
            findView(TextView.class, R.id.m8).setVisibility(View.VISIBLE);
            findView(TextView.class, R.id.m8).setText(panelType.equals("password") ? R.string.lw : R.string.lv);
            findView(TextView.class, R.id.cx).setText(panelType.equals("password") ? R.string.mv : R.string.mb);
        }
        // The panel type is applied after the mode has been set.
        lockPanel.setPanelType(panelType);
    }

    @Override
    public void onStateChanged(int state) {
        // States 5 and 10 share one hint, and 7 and 12 another; states not listed change nothing.
        switch (state) {
            case 5:
            case 10:
                findView(TextView.class, R.id.cx).setText(lockPanel.getCurrentPanelType().equals("password") ? R.string.mu : R.string.j2);
                break;

            case 7:
            case 12:
                findView(TextView.class, R.id.cx).setText(lockPanel.getCurrentPanelType().equals("password") ? R.string.mw : R.string.n3);
                break;

            case 8:
                setResult(1001);
                closePage(false);
                break;

            case 13:
                closePage(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gh:
                findViewById(R.id.gh).setVisibility(View.GONE);
                // With no stored password, a PasswordSetDialog is shown as an overlay-type window
                // that closes on an outside touch; otherwise the click is posted as a
                // ViewClickedEvent.
                String password = PasswordStore.getPassword();
                if (StringUtils.isEmpty(password)) {
                    try {
                        PasswordSetDialog dialog = new PasswordSetDialog(this, false);
                        dialog.setMode(PasswordSetDialog.Mode.COVER_VIEW);
                        dialog.getWindow().setType(StatusBarUtils.getOverlayWindowType());
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    } catch (Exception e) {
                        // the dialog cannot be shown; nothing else to do
                    }
                } else {
                    EventBus.getDefault().post(new ViewClickedEvent(v));
                }
                break;
            case R.id.iy:
                onBackPressed();
                break;
            case R.id.m9:
                // The toggle returns the new panel type, and the icon and texts are refreshed from
                // it.
                String panelType = lockPanel.togglePanelType();
                iconView.setImageResource(panelType.equals("password") ? R.drawable.fx : R.drawable.hc);
                findView(TextView.class, R.id.m8).setText(panelType.equals("password") ? R.string.lw : R.string.lv);
                findView(TextView.class, R.id.cx).setText(panelType.equals("password") ? R.string.mv : R.string.mb);
                break;
            case R.id.j4:
                findViewById(R.id.gh).setVisibility(View.GONE);
                break;
        }
    }
}
