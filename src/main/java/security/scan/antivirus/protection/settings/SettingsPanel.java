/*
 * Settings panel that flips five boolean preferences held in MmkvStore and opens three other
 * screens. Each preference is read with default false, written back inverted on click, and shown
 * by an icon: drawable j9 when true, j8 when false. initView registers one click listener for
 * eight views and syncs all icons, onStart syncs them again, and each toggle then repaints only
 * its own icon. The realtime toggle also asks for access when turned on without it.
 */
package security.scan.antivirus.protection.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.manager.RemoteConfig;
import security.scan.antivirus.protection.manager.MmkvStore;
import security.scan.antivirus.protection.util.IntentUtils;
import security.scan.antivirus.protection.util.ResourceHelper;
import security.scan.antivirus.protection.config.EncodedStrings;
import security.scan.antivirus.protection.guard.TrustedAppsActivity;
import security.scan.antivirus.protection.guard.AboutActivity;
import security.scan.antivirus.protection.guard.ResultActivity;
import security.scan.antivirus.protection.ui.BaseLayoutView;

/**
 * 设置面板视图
 * 管理各项选项的开关
 */
public class SettingsPanel extends BaseLayoutView implements View.OnClickListener {

    public SettingsPanel(Activity activity, int layoutId, boolean forceUseRootView) {
        // Layout id and root-view flag are passed straight to BaseLayoutView.
        super(activity, layoutId, forceUseRootView);
    }

    @Override
    protected void initView() {
        // 批量注册点击事件
        setClickListeners(new int[]{
                R.id.hn,
                R.id.cloud_scan,
                R.id.i0,
                R.id.b8,
                R.id.st,
                R.id.sj,
                R.id.hi,
                R.id.df
        }, this);
        
        // Sets icons from stored values before any click, so a fresh panel shows the persisted
        // state.
        refreshIcons();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-reads every key each time the panel starts, so values changed while it was hidden
        // show up.
        refreshIcons();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        
        // Each of the eight ids registered in initView has its own case here.
        switch (viewId) {
            case R.id.hn:
                toggleRealtime();
                break;
                
            case R.id.i0:
                toggleWifiScan();
                break;
                
            case R.id.b8:
                // A key never written reads as false, so the first tap stores true and shows j9.
                boolean autoExport = !MmkvStore.getBoolean(EncodedStrings.autoExportKey, false);
                MmkvStore.putBoolean(EncodedStrings.autoExportKey, autoExport);
                findViewOfType(ImageView.class, R.id.fm)
                        .setImageResource(autoExport ? R.drawable.j9 : R.drawable.j8);
                break;
                
            case R.id.st:
                boolean deepScan = !MmkvStore.getBoolean(EncodedStrings.deepScanKey, false);
                MmkvStore.putBoolean(EncodedStrings.deepScanKey, deepScan);
                findViewOfType(ImageView.class, R.id.er)
                        .setImageResource(deepScan ? R.drawable.j9 : R.drawable.j8);
                break;
                
            case R.id.cloud_scan:
                toggleCloudScan();
                break;
                
            case R.id.hi:
                // 跳转到AboutActivity
                AboutActivity.start(activityRef.get());
                break;
                
            case R.id.sj:
                // 跳转到二级页面Activity
                Intent intent = new Intent(activityRef.get(), TrustedAppsActivity.class);
                // Started from the activity held by the base view's reference, with no extras.
                activityRef.get().startActivity(intent);
                break;
                
            case R.id.df:
                // 打开ResultActivity，传入配置内容与标题
                String configValue = RemoteConfig.get("", String.class);
                Intent textIntent = IntentUtils.newIntent(activityRef.get(), ResultActivity.class);
                textIntent.putExtra(ResultActivity.EXTRA_TEXT, configValue);
                textIntent.putExtra(ResultActivity.EXTRA_TITLE, ResourceHelper.getString(R.string.jg));
                activityRef.get().startActivity(textIntent);
                break;
        }
    }

    /**
     * 刷新所有开关图标状态
     */
    private void refreshIcons() {
        // Pairs each key with its icon: realtime to f0, cloud scan to g5, Wi-Fi scan to by, auto
        // export to fm, deep scan to er; the click handlers use the same pairs.
        findViewOfType(ImageView.class, R.id.f0)
                .setImageResource(MmkvStore.getBoolean(EncodedStrings.realtimeKey, false) ? R.drawable.j9 : R.drawable.j8);
        findViewOfType(ImageView.class, R.id.g5)
                .setImageResource(MmkvStore.getBoolean(EncodedStrings.cloudScanKey, false) ? R.drawable.j9 : R.drawable.j8);
        findViewOfType(ImageView.class, R.id.by)
                .setImageResource(MmkvStore.getBoolean(EncodedStrings.wifiScanKey, false) ? R.drawable.j9 : R.drawable.j8);
        findViewOfType(ImageView.class, R.id.fm)
                .setImageResource(MmkvStore.getBoolean(EncodedStrings.autoExportKey, false) ? R.drawable.j9 : R.drawable.j8);
        findViewOfType(ImageView.class, R.id.er)
                .setImageResource(MmkvStore.getBoolean(EncodedStrings.deepScanKey, false) ? R.drawable.j9 : R.drawable.j8);
    }

    /**
     * 切换开关状态并更新图标
     */
    private void toggleRealtime() {
        // Saves and shows the new state before the access check, so the stored value stays true
        // whatever the check does.
        boolean newState = !MmkvStore.getBoolean(EncodedStrings.realtimeKey, false);
        MmkvStore.putBoolean(EncodedStrings.realtimeKey, newState);
        findViewOfType(ImageView.class, R.id.f0)
                .setImageResource(newState ? R.drawable.j9 : R.drawable.j8);
        
        // 开启时检查权限（Android 7.0+）
        if (newState && !security.scan.antivirus.protection.manager.PermissionChecker.hasAccess()) {
            // Below API level 24 no prompt is shown and the toggle simply stays on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                security.scan.antivirus.protection.manager.PermissionChecker.checkAccess(activityRef.get(), "");
            }
        }
    }

    /**
     * 切换开关状态并更新图标
     */
    private void toggleWifiScan() {
        // Same read-invert-write pattern as the other toggles, painting only the by icon.
        boolean newState = !MmkvStore.getBoolean(EncodedStrings.wifiScanKey, false);
        MmkvStore.putBoolean(EncodedStrings.wifiScanKey, newState);
        findViewOfType(ImageView.class, R.id.by)
                .setImageResource(newState ? R.drawable.j9 : R.drawable.j8);
    }

    /**
     * 切换开关状态并更新图标
     */
    private void toggleCloudScan() {
        // Same pattern for the cloud scan key, painting only the g5 icon.
        boolean newState = !MmkvStore.getBoolean(EncodedStrings.cloudScanKey, false);
        MmkvStore.putBoolean(EncodedStrings.cloudScanKey, newState);
        findViewOfType(ImageView.class, R.id.g5)
                .setImageResource(newState ? R.drawable.j9 : R.drawable.j8);
    }
}
