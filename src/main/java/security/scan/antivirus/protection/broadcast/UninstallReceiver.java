/*
 * Keeps AppInfoManager's package list in step with package broadcasts and republishes each change
 * on EventBus. A replaced package is refreshed and posted as an AppInfo with its new version. A
 * removal or addition updates the manager only when it is not part of a replacement, but the
 * removed or added event is posted either way with the replacing flag.
 */
package security.scan.antivirus.protection.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.greenrobot.eventbus.EventBus;

import security.scan.antivirus.protection.manager.AppInfoManager;
import security.scan.antivirus.protection.model2.AppInfo;
import security.scan.antivirus.protection.model2.PackageAddedEvent;
import security.scan.antivirus.protection.model2.PackageRemovedEvent;

/**
 * Receiver on installed app
 */
public class UninstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            // The data string is a package URI such as "package:com.example.app", so index 1 after
            // splitting on the colon is the package name.
            String pkg = intent.getDataString().split(":")[1];
            sendPackageInfo(pkg, context);
        }
        // These are separate ifs, but an intent carries one action, so at most one block runs.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            String pkg = intent.getDataString().split(":")[1];
            // During an update, REMOVED and ADDED arrive with EXTRA_REPLACING true, so the list
            // entry is left for the REPLACED broadcast to refresh.
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
                AppInfoManager.getInstance().removePackage(pkg);

            PackageRemovedEvent flag = new PackageRemovedEvent(pkg, intent.getBooleanExtra(Intent.EXTRA_REPLACING, false));

            EventBus.getDefault().post(flag);
        }

        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            String pkg = intent.getDataString().split(":")[1];
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
                AppInfoManager.getInstance().addPackage(context, pkg);
            
            PackageAddedEvent flag = new PackageAddedEvent();
            flag.name = pkg;
            flag.replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            EventBus.getDefault().post(flag);
        }
    }

    private void sendPackageInfo(String pkg, Context context) {
        AppInfo appInfo = new AppInfo();
        appInfo.packageName = pkg;

        PackageInfo packageInfo = AppInfoManager.getInstance().refreshPackage(appInfo.packageName, context);
        // When refreshPackage returns null, "-1" and -1 mark the version as unknown.
        appInfo.versionName = packageInfo == null ? "-1" : packageInfo.versionName;
        appInfo.versionCode = packageInfo == null ? -1 : packageInfo.versionCode;
        EventBus.getDefault().post(appInfo);
    }
}
