/*
 * Builds intents for the app's own activities and asks the package manager which activities can
 * handle an intent. newIntent is the base: it adds the BaseActivity tag extra and, when needed,
 * the new-task flag. newIntentWithExtra and openBatteryPage layer their extras on top of it.
 * openBatteryPage fills an AppSettings payload from resources and config constants and starts
 * SplashActivity with it.
 */
package security.scan.antivirus.protection.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.config.ConfigKeys;
import security.scan.antivirus.protection.config.AdUnitIds;
import security.scan.antivirus.protection.guard.BaseActivity;
import security.scan.antivirus.protection.guard.SplashActivity;
import security.scan.antivirus.protection.model4.AppSettings;

public class IntentUtils {
    public static Intent newIntent(Context ctx, Class clz){
        Intent i = new Intent(ctx, clz);
        i.putExtra(BaseActivity.EXTRA_TAG, "");
        // Starting an activity from a non-Activity context, such as a service or the application,
        // requires FLAG_ACTIVITY_NEW_TASK. Activity contexts, including subclasses, skip the flag.
        if (!Activity.class.isAssignableFrom(ctx.getClass())){
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return i;
    }

    public static Intent newIntentWithExtra(Context ctx,Class clz,String mark){
        // This overwrites the empty tag that newIntent stored.
        Intent i = newIntent(ctx, clz);
        i.putExtra(BaseActivity.EXTRA_TAG, mark);
        return i;
    }

    public static List<ResolveInfo> queryActivities(Intent i){
        List<ResolveInfo> resolveInfos = new ArrayList<>();
        // Any failure in the lookup leaves the list empty, so callers always get a list and never
        // null.
        try{
            PackageManager packageManager = APC.getInstance().getApplicationContext().getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(i,
                    PackageManager.MATCH_DEFAULT_ONLY);
            resolveInfos.addAll(activities);
        }catch (Exception e){
        }
        return resolveInfos;
    }

    public static void openBatteryPage(Context ctx){
        // The payload's md5, path and author come from string resources and constants, while
        // version and name stay empty.
        AppSettings app = new AppSettings();
        app.md5 = ResourceHelper.getString(R.string.k_);
        app.path = ResourceHelper.getString(R.string.k9);
        app.version = "";
        app.author = AdUnitIds.adUnitId06;
        app.name = "";
        app.packageName = ConfigKeys.keyConstant35;
        app.hash = ConfigKeys.keyConstant16;
        Intent intent = IntentUtils.newIntentWithExtra(ctx, SplashActivity.class,"battery");
        intent.putExtra(SplashActivity.EXTRA_DATA, app);
        // This replaces the "battery" tag set by newIntentWithExtra, so SplashActivity receives
        // "main" as its tag.
        intent.putExtra(BaseActivity.EXTRA_TAG, "main");
        intent.putExtra(BaseActivity.EXTRA_FLAG, true);
        ctx.startActivity(intent);
    }
}
