/*
 * Runs one network safety check chosen by the action given at construction: Wi-Fi encryption, DNS,
 * ARP or SSL. run reports start and running, stores the check's verdict in safe, and then reports
 * finish. After a Wi-Fi encryption check it also records the current network on a worker thread,
 * clears the cached Wi-Fi notices for that network and cancels a notification. buildState picks a
 * text for each pairing of action and state, and it copies safe into the Item.
 */
package security.scan.antivirus.protection.task;

import android.content.Context;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.appcache.AppPackageCache;
import security.scan.antivirus.protection.model4.Item;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.notification.NotificationHelper;
import security.scan.antivirus.protection.repository.WifiInfoManager;
import security.scan.antivirus.protection.util.ResourceHelper;
import security.scan.antivirus.protection.util.WifiHelper;

public class NetworkCheck extends BaseTask
{
    private Context appContext = APC.getInstance().getApplicationContext();
    /**
     * Starts as true. It stays true when the action matches none of the four checks in run, and it
     * is reported by buildState in every state, including before the check has run.
     */
    private boolean safe = true;

    public NetworkCheck(BaseTask.Action action, BaseTask.Listener callback)
    {
        super(callback);
        this.action = action;
        // A fixed 800 ms. SecurityCheckTask adds these durations together when it splits progress
        // into percent weights.
        durationMs = 800L;
    }

    @Override
    public void run()
    {
        // Start and running are both sent before the check. The check runs on the calling thread,
        // so listeners see running for as long as the WifiHelper call takes.
        notifyStart();
        notifyRunning();

        switch (action)
        {
            case ACTION_WIFI_ENCRYPT:
            {
                // 0 and -1 mean an open or unknown network
                int encryptType = WifiHelper.getSecurityLevel();
                safe = encryptType != 0 && encryptType != -1;
                break;
            }
            case ACTION_DNS_SAFE:
            {
                safe = WifiHelper.isDnsSafe();
                break;
            }
            case ACTION_ARP_SAFE:
            {
                safe = !WifiHelper.isArpSpoofed();
                break;
            }
            case ACTION_SSL_SAFE:
            {
                safe = !WifiHelper.isSslHijacked();
                break;
            }
        }

        // Finish is sent before the worker thread below is started, so listeners get the verdict
        // without waiting for the network to be recorded.
        notifyFinish();

        if (Action.ACTION_WIFI_ENCRYPT == action)
        {
            // Runs only for the encryption check. It stores the current BSSID and SSID, drops the
            // cached notices for that BSSID, and cancels the notification with id 3.
            Threads.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    String bssid = WifiHelper.getBssid();
                    String name = WifiHelper.getSsid();
                    WifiInfoManager.getInstance().insert(bssid, name);
                    AppPackageCache.getInstance().clearWifiNotices(bssid);
                    NotificationHelper.getInstance().cancelNotification(3);
                }
            });
        }
    }

    @Override
    protected Item buildState()
    {
        Item item =  new Item();

        // For each action, ready and running share one string and complete or force-stopped use
        // another. Any other state leaves the message unset.
        switch (action)
        {
            case ACTION_WIFI_ENCRYPT:
            {
                if (State.TASK_STATE_READY_FOR_RUNNING == state)
                {
                    item.message = ResourceHelper.getString(R.string.ae);
                }
                else if (State.TASK_STATE_RUNNING == state)
                {
                    item.message = ResourceHelper.getString(R.string.ae);
                }
                else if (State.TASK_STATE_COMPLETE == state || State.TASK_STATE_FORCE_STOP == state)
                {
                    item.message = ResourceHelper.getString(R.string.af);
                }

                break;
            }
            case ACTION_DNS_SAFE:
            {
                if (State.TASK_STATE_READY_FOR_RUNNING == state)
                {
                    item.message = ResourceHelper.getString(R.string.ag);
                }
                else if (State.TASK_STATE_RUNNING == state)
                {
                    item.message = ResourceHelper.getString(R.string.ag);
                }
                else if (State.TASK_STATE_COMPLETE == state || State.TASK_STATE_FORCE_STOP == state)
                {
                    item.message = ResourceHelper.getString(R.string.ah);
                }
                break;
            }
            case ACTION_ARP_SAFE:
            {
                if (State.TASK_STATE_READY_FOR_RUNNING == state)
                {
                    item.message = ResourceHelper.getString(R.string.ai);
                }
                else if (State.TASK_STATE_RUNNING == state)
                {
                    item.message = ResourceHelper.getString(R.string.ai);
                }
                else if (State.TASK_STATE_COMPLETE == state || State.TASK_STATE_FORCE_STOP == state)
                {
                    item.message = ResourceHelper.getString(R.string.f);
                }

                break;
            }
            case ACTION_SSL_SAFE:
            {
                if (State.TASK_STATE_READY_FOR_RUNNING == state)
                {
                    item.message = ResourceHelper.getString(R.string.g);
                }
                else if (State.TASK_STATE_RUNNING == state)
                {
                    item.message = ResourceHelper.getString(R.string.g);
                }
                else if (State.TASK_STATE_COMPLETE == state || State.TASK_STATE_FORCE_STOP == state)
                {
                    item.message = ResourceHelper.getString(R.string.h);
                }
                break;
            }
        }

        // Set after the switch, so enabled follows safe for every action and state. Before run
        // finishes, this is the initial true.
        item.enabled = safe;
        return item;
    }
}
