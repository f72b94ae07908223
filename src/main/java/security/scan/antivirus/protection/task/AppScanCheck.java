/*
 * Scans one installed app, named by package, for threats. The constructor sets the flags and the
 * target package, then runs initConfig, which sets random timing and the virus action and starts
 * package collection on a worker thread. The worker adds that package's info to the inherited
 * packages list and builds one AppRecord per usable entry into scanResults, all under the list's
 * lock. buildState then turns the current state into an Item: progress text while waiting or
 * running, and the verdict plus threats once finished or stopped.
 */
package security.scan.antivirus.protection.task;

import android.content.pm.PackageInfo;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.model4.Item;
import security.scan.antivirus.protection.dao.UnknownDataHelper;
import security.scan.antivirus.protection.digest.PackageScanner;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.model.AppRecord;
import security.scan.antivirus.protection.util.PackageUtils;
import security.scan.antivirus.protection.util.ResourceHelper;

public class AppScanCheck extends ScanTask
{
    private String packageName;

    public AppScanCheck(Listener callback, String packageName)
    {
        super(callback);
        setFlags(72);
        this.packageName = packageName;
        // initConfig runs here in the constructor, so packageName must already be assigned above,
        // since the worker thread started by scanPackages reads it.
        initConfig();
    }

    @Override
    protected void initConfig()
    {
        applyDefaults();
        scanPackages();
    }

    @Override
    protected void applyDefaults()
    {
        // The cast applies before the multiply, so the duration is a whole number of seconds from
        // 5 to 9: a random 0.73 gives 8.65, truncated to 8, so 8000.
        durationMs = (long) (Math.random() * 5.0 + 5.0) * 1000L;
        action = Action.ACTION_VIRUS;
        timeout = 60 * 1000;
    }

    @Override
    protected void scanPackages()
    {
        collecting = true;
        Threads.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // notifyAll wakes threads waiting on packages, but they cannot reacquire the
                // monitor until this block ends, so they only see the list after the records and
                // ignored names are filled in.
                synchronized (packages)
                {
                    collecting = false;
                    packages.notifyAll();
                    try
                    {
                        // If the package is not installed or the lookup fails, the exception is
                        // dropped and nothing is added, so the loop below works only on what the
                        // list already holds.
                        packages.add(context.getPackageManager().getPackageInfo(packageName, 0));
                    }
                    catch (Exception e)
                    {
                    }

                    scanResults.clear();

                    AppRecord record;

                    for (PackageInfo packageInfo : packages)
                    {
                        if (packageInfo != null && packageInfo.applicationInfo != null)
                        {
                            try
                            {
                                // A failure to build one record is skipped so that the other
                                // packages still get scanned.
                                record = PackageScanner.buildRecord(packageInfo.packageName, packageInfo.applicationInfo.publicSourceDir);
                                scanResults.add(record);
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }

                    ignoredPackages.addAll(UnknownDataHelper.getUnknownDataNames());
                }
            }
        });
    }

    @Override
    protected Item buildState()
    {
        Item item = new Item();

        switch (state)
        {

            case State.TASK_STATE_READY_FOR_RUNNING:
            {
                item.message = String.format(ResourceHelper.getString(R.string.r), PackageUtils.getAppLabel(packageName));
                break;
            }

            case State.TASK_STATE_RUNNING:
            {
                item.message = String.format(ResourceHelper.getString(R.string.r), PackageUtils.getAppLabel(packageName));
                break;
            }

            case State.TASK_STATE_COMPLETE:
            case State.TASK_STATE_FORCE_STOP:
            {
                // Finished and force-stopped share this branch, so a stopped scan still reports
                // the clean flag and threats gathered so far.
                item.message = String.format(ResourceHelper.getString(R.string.s), PackageUtils.getAppLabel(packageName));
                item.enabled = clean;
                item.payload = threats;
                break;
            }
        }

        return item;
    }
}
