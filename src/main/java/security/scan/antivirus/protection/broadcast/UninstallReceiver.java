package security.scan.antivirus.protection.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.greenrobot.eventbus.EventBus;

import security.scan.antivirus.protection.manager.AppInfoManager;
import security.scan.antivirus.protection.model2.AppInfo;
import security.scan.antivirus.protection.model2.NameFlag;
import security.scan.antivirus.protection.model2.NameFlag2;

/**
 * Receiver on installed app
 */
public class UninstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            String pkg = intent.getDataString().split(":")[1];
            sendPackageInfo(pkg, context);
        }
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            String pkg = intent.getDataString().split(":")[1];
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
                AppInfoManager.getInstance().removePackage(pkg);

            NameFlag2 flag = new NameFlag2(pkg, intent.getBooleanExtra(Intent.EXTRA_REPLACING, false));

            EventBus.getDefault().post(flag);
        }

        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            String pkg = intent.getDataString().split(":")[1];
            if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
                AppInfoManager.getInstance().addPackage(context, pkg);
            
            NameFlag flag = new NameFlag();
            flag.name = pkg;
            flag.flag = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            EventBus.getDefault().post(flag);
        }
    }

    private void sendPackageInfo(String pkg, Context context) {
        AppInfo appInfo = new AppInfo();
        appInfo.packageName = pkg;

        PackageInfo packageInfo = AppInfoManager.getInstance().refreshPackage(appInfo.packageName, context);
        appInfo.versionName = packageInfo == null ? "-1" : packageInfo.versionName;
        appInfo.versionCode = packageInfo == null ? -1 : packageInfo.versionCode;
        EventBus.getDefault().post(appInfo);
    }
}
