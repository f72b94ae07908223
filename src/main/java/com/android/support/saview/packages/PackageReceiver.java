/*
 * Posts a NamedFlag named installed for package added, removed and replaced broadcasts. Its value
 * is false only for an add that is not part of an update; every other case posts true.
 */
package com.android.support.saview.packages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import security.scan.antivirus.protection.app.EventDispatcher;
import security.scan.antivirus.protection.constants.Constants;
import security.scan.antivirus.protection.util2.NamedFlag;

/**
 * Package changes: a newly installed app (not an update) raises the install alert.
 */
public class PackageReceiver extends BroadcastReceiver {

    public static final String NAME_INSTALLED = "installed";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An app update also sends an add with EXTRA_REPLACING true, so checking that extra keeps
        // updates from counting as new installs.
        boolean newInstall = Constants.ACTION_PACKAGE_ADDED.equals(action)
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (Constants.ACTION_PACKAGE_ADDED.equals(action) || Constants.ACTION_PACKAGE_REMOVED.equals(action)
                || Constants.ACTION_PACKAGE_REPLACED.equals(action)) {
            EventDispatcher.getDefault().post(new NamedFlag(NAME_INSTALLED, !newInstall));
        }
    }
}
