/*
 * Guides the user to the package settings page for a permission and then moves on to HomeActivity.
 * A pending ad is shown on a later Threads pass after creation. If a SystemDialogsClosedEvent
 * arrives with a false flag and no ad was shown, the screen moves on three seconds later. Tapping
 * qt opens settings for result 301 and polls once a second for overlay permission. When the result
 * returns, or settings is skipped, READ_PHONE_STATE is requested only if usage access is missing,
 * and a grant or denial both lead to openNextScreen. Back is ignored, and i9 skips ahead.
 */
package security.scan.antivirus.protection.guard;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.adcommon.AdHolder;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.appcache.AppPackageCache;
import security.scan.antivirus.protection.config.AdConstants;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.model2.SystemDialogsClosedEvent;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.util.AdSafety;
import security.scan.antivirus.protection.util.IntentUtils;
import security.scan.antivirus.protection.util.PermissionHelper;

public class PermissionActivity extends BaseActivity implements View.OnClickListener, PermissionHelper.PermissionListener {
    /**
     * Polling task for overlay permission, built by scheduleCheck and cleared once Threads.cancel
     * reports success.
     */
    private Runnable checkRunnable;
    /**
     * Set when a pending ad was shown, which suppresses the delayed advance on
     * SystemDialogsClosedEvent.
     */
    private boolean adShown;
    /**
     * Limits preloadPackages to one call per activity instance.
     */
    private boolean usageRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d4);
        setTitleRes(R.string.j6);
        setClickListeners(new int[]{R.id.qt, R.id.i9}, this);

        // Delay 0 runs the ad check on a later pass instead of inside onCreate. The finishing and
        // destroyed checks skip it if the screen is already going away.
        Threads.postDelayed(0L, new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !destroyedFlag.get()) {
                    AdHolder holder = APC.getInstance().takePending();
                    if (holder != null) {
                        adShown = true;
                        holder.showAd();
                    }
                }
            }
        });
        startStatsTracking();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onBackPressed() {
    }

    private void requestPhoneStatePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 6 is the only one onGranted and onDenied act on. Since both move on,
            // the user's answer does not change the next screen.
            PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, this, 6);
        } else {
            openNextScreen();
        }
    }

    private void scheduleCheck() {
        if (checkRunnable == null) {
            synchronized (PermissionActivity.class) {
                if (checkRunnable == null) {
                    checkRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Once overlay permission is granted, starts this activity again and
                            // cancels its own schedule.
                            if (PermissionHelper.hasOverlayPermission()) {
                                Intent intent = new Intent(PermissionActivity.this, PermissionActivity.class);
                                startActivity(intent);
                                if (Threads.cancel(checkRunnable)) {
                                    checkRunnable = null;
                                }
                            }
                        }
                    };
                }
            }
        }
        Threads.scheduleAtFixedRate(1000, 1000, checkRunnable);
    }

    private void openNextScreen() {
        // HomeActivity is skipped if it was already shown, but this screen finishes either way.
        if (!HomeActivity.alreadyShown) {
            startActivity(IntentUtils.newIntent(this, HomeActivity.class));
        }
        finishWithResult(false);
    }

    private void startStatsTracking() {
        if (!usageRequested) {
            usageRequested = true;
            AppPackageCache.getInstance().preloadPackages();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SystemDialogsClosedEvent event) {
        // Acts only on events whose flag is false, and only when no ad was shown.
        if (!event.flag && !adShown) {
            Threads.postDelayed(3000, new Runnable() {
                @Override
                public void run() {
                    openNextScreen();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the polling so it cannot start this activity after it is destroyed.
        if (checkRunnable != null) {
            Threads.cancel(checkRunnable);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGranted(int requestCode) {
        if (requestCode == 6) {
            openNextScreen();
        }
    }

    @Override
    public void onDenied(int requestCode) {
        if (requestCode == 6) {
            openNextScreen();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
    }

    @Override
    public void onRationale(int requestCode, PermissionHelper.RetryCallback callback) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 301 is the code onClick uses for the settings page. Either outcome moves on, and the
        // polling is cancelled because the user has returned.
        if (requestCode == 301) {
            if (!AdSafety.hasUsageAccess()) {
                requestPhoneStatePermission();
            } else {
                openNextScreen();
            }
            if (Threads.cancel(checkRunnable)) {
                checkRunnable = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qt:
                MmkvStore.putBoolean(EncodedStrings.KEY_PERMISSION_GUIDE_CLICKED, true);

                Intent intent = new Intent(AdConstants.ACTION_PACKAGE_SETTINGS,
                        Uri.parse("package:" + APC.getInstance().getPackageName()));
                ComponentName component = intent.resolveActivity(getPackageManager());
                // Settings are skipped when the permission is already granted or no activity
                // handles the intent. The same branch as the 301 result then runs.
                if (PermissionHelper.hasOverlayPermission() || component == null) {
                    if (!AdSafety.hasUsageAccess()) {
                        requestPhoneStatePermission();
                    } else {
                        openNextScreen();
                    }
                } else {
                    // Polling runs alongside the result, so a grant made in settings also
                    // relaunches this screen.
                    startActivityForResult(intent, 301);
                    scheduleCheck();
                }
                break;
            case R.id.i9:
                openNextScreen();
                break;
        }
    }
}
