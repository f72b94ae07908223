/*
 * Shows a lock panel in login mode and reports to the caller whether the user got through it. A
 * panel state of 2 finishes with result code 1001, and a SystemDialogsClosedEvent whose flag is
 * false finishes with 1002. The activity is registered on the default EventBus from onCreate until
 * onDestroy so that event reaches it on the main thread. A click on gh opens a password-setup
 * dialog when no password is stored, or otherwise posts the click as a ViewClickedEvent; m9 makes
 * gh visible again.
 */
package security.scan.antivirus.protection.guard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.ui.StringConstants;
import security.scan.antivirus.protection.lock.LockPanelView;
import security.scan.antivirus.protection.lock.PasswordAction;
import security.scan.antivirus.protection.lock.PasswordSetDialog;
import security.scan.antivirus.protection.lock.PasswordStore;
import security.scan.antivirus.protection.model2.SystemDialogsClosedEvent;
import security.scan.antivirus.protection.model2.ViewClickedEvent;
import security.scan.antivirus.protection.util.StatusBarUtils;
import security.scan.antivirus.protection.util.StringUtils;

public class LockLoginActivity extends BaseActivity implements View.OnClickListener, LockPanelView.OnStateChangedListener {
    public static final String EXTRA_MODE = StringConstants.KEY_LOCK_MODE;
    private LockPanelView lockPanel;
    /**
     * Stays -1 when the intent has no EXTRA_MODE, and is handed directly to setTitleRes as it
     * stands.
     */
    private int mode = -1;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.a5);
        this.mode = getIntent().getIntExtra(EXTRA_MODE, -1);
        setTitleRes(this.mode);
        findViewById(R.id.fg).setVisibility(View.VISIBLE);
        this.lockPanel = (LockPanelView) findViewById(R.id.jg);
        this.lockPanel.init(this, this);
        this.lockPanel.setMode(PasswordAction.LOG_IN);
        String panelType = PasswordStore.getPanelType();
        TextView textView = findView(TextView.class, R.id.cx);
        int hintRes = R.string.ov;
        // A stored panel type equal to "password" selects the alternate hint text.
        if (panelType.equals("password")) {
            hintRes = R.string.ow;
        }
        textView.setText(hintRes);
        setClicks(new int[]{R.id.m9, R.id.gh}, this);
        // Registration happens last, after the panel and views exist, and is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SystemDialogsClosedEvent event) {
        // A false flag ends the screen as not authenticated, so the caller receives 1002.
        if (!event.flag) {
            finishWith(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gh:
                // gh hides itself on every click; only an m9 click brings it back.
                findViewById(R.id.gh).setVisibility(View.GONE);
                // With no stored password, a setup dialog is shown with the window type from
                // StatusBarUtils. Any exception while building or showing it is swallowed and the
                // method returns, so no ViewClickedEvent is posted in that case.
                if (StringUtils.isEmpty(PasswordStore.getPassword())) {
                    try {
                        PasswordSetDialog passwordSetDialog = new PasswordSetDialog(this, false);
                        passwordSetDialog.setMode(PasswordSetDialog.Mode.COVER_VIEW);
                        passwordSetDialog.getWindow().setType(StatusBarUtils.getOverlayWindowType());
                        passwordSetDialog.setCanceledOnTouchOutside(true);
                        passwordSetDialog.show();
                        return;
                    } catch (Exception unused) {
                        return;
                    }
                }
                // A password already exists, so the click is forwarded to subscribers instead.
                ViewClickedEvent viewHolder = new ViewClickedEvent(view);
                EventBus.getDefault().post(viewHolder);
                return;
            case R.id.m9:
                findViewById(R.id.gh).setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }

    }


    @Override
    public void onStateChanged(int state) {
        // Only state 2 counts as success; every other state is ignored and the screen stays open.
        switch (state) {
            case 2:
                finishWith(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void finishWith(boolean authenticated) {
        // The result must be set before the base class finishes, so the caller sees 1001 for
        // success and 1002 otherwise.
        setResult(authenticated ? 1001 : 1002);
        super.finishWith(authenticated);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus keeps no reference to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }


}
