/*
 * Dispatches taps from a toolbar, identified by an integer action extra, to screens of the app.
 * Actions 1 to 4 first collapse the status bar. Then, with a chance set by a remote percentage,
 * they open StartupActivity carrying the action code in place of the requested screen. Otherwise
 * action 1 starts a scan, while 2 to 4 close a running splash via CloseEvent and start their own
 * activity or the battery page. Action 5 acts only when remote config reports disabled, opening a
 * URL or LoadingActivity.
 */
package security.scan.antivirus.protection.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.config.AdConstants;
import security.scan.antivirus.protection.guard.AppFlags;
import security.scan.antivirus.protection.guard.BaseActivity;
import security.scan.antivirus.protection.guard.da3;
import security.scan.antivirus.protection.guard.do5;
import security.scan.antivirus.protection.guard.LoadingActivity;
import security.scan.antivirus.protection.guard.SplashActivity;
import security.scan.antivirus.protection.guard.StartupActivity;
import security.scan.antivirus.protection.manager.RemoteConfig;
import security.scan.antivirus.protection.manager.ScanStatusManager;
import security.scan.antivirus.protection.model2.CloseEvent;
import security.scan.antivirus.protection.notification.NotificationHelper;
import security.scan.antivirus.protection.util.DeviceHelper;
import security.scan.antivirus.protection.util.IntentUtils;
import security.scan.antivirus.protection.util.StatusBarUtils;
import security.scan.antivirus.protection.util.StringUtils;

/**
 * Receiver on toolbar
 */
public class ToolbarActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("security.scan.antivirus.toolbar.ButtonClick")) {
            // A missing extra reads as 0, which matches no case and does nothing.
            int action = intent.getIntExtra(AdConstants.EXTRA_ACTION, 0);

            switch (action) {
                case 1: {
                    StatusBarUtils.collapseStatusBar(context);
                    
                    // The break inside the if leaves the switch, so the promo replaces the scan
                    // rather than preceding it.
                    if (shouldShowPromo()) {
                    	openPromoActivity(1);
                    	break;
                    }


                    ScanStatusManager.getInstance().startScanActivity(AdConstants.scanPath);
                }
                break;
                case 2: {
                    StatusBarUtils.collapseStatusBar(context);
                    
                    if (shouldShowPromo()) {
                    	openPromoActivity(2);
                    	break;
                    }
                    
                    
                    // When SplashActivity reports itself running, CloseEvent is posted before the
                    // new activity is started.
                    if (SplashActivity.running)
            		{
                        EventBus.getDefault().post(new CloseEvent());
            		}
            		
                    Intent launchIntent = IntentUtils.newIntent(context, AppFlags.class);
                    // The cast to Serializable selects that putExtra overload for the Boolean read
                    // from RemoteConfig with an empty key.
                    launchIntent.putExtra(BaseActivity.extraFlag, (Serializable) RemoteConfig.get("", Boolean.class));
                    context.startActivity(launchIntent);
                }
                break;
                case 3: {
                    StatusBarUtils.collapseStatusBar(context);
                   
                    if (shouldShowPromo()) {
                    	openPromoActivity(3);
                    	break;
                    }
                    
                    if (SplashActivity.running)
            		{
                        EventBus.getDefault().post(new CloseEvent());
            		}
                    
                    Intent launchIntent = IntentUtils.newIntent(context, da3.class);
                    launchIntent.putExtra(BaseActivity.extraFlag, (Serializable) RemoteConfig.get("", Boolean.class));
                    // The value extra from the incoming broadcast is forwarded unchanged, and it
                    // defaults to 0 when absent.
                    launchIntent.putExtra(da3.EXTRA_VALUE, intent.getIntExtra(da3.EXTRA_VALUE, 0));
                    context.startActivity(launchIntent);
                }
                break;
                case 4:
                    StatusBarUtils.collapseStatusBar(context);

                    if (shouldShowPromo()) {
                    	openPromoActivity(4);
                    	break;
                    }
                    
                    if (SplashActivity.running)
            		{
                        EventBus.getDefault().post(new CloseEvent());
            		}
                    
                    // When do5 reports no support, IntentUtils opens the battery page instead.
                    if (do5.isSupported())
					{
                    	Intent launchIntent = IntentUtils.newIntent(context, do5.class);
                        launchIntent.putExtra(BaseActivity.extraFlag, (Serializable) RemoteConfig.get("", Boolean.class));
                        context.startActivity(launchIntent);
					}
					else
					{
						IntentUtils.openBatteryPage(context);
					}
                    
                    break;

                // Unlike cases 1 to 4, this case neither collapses the status bar nor rolls for
                // the promo.
                case 5:
					
					 if (!RemoteConfig.getInstance().isEnabled())
					 {
						 // The browser path needs both the enabled flag set true and a non-empty
						 // package extra. Failing either, LoadingActivity starts.
						 if (intent.getBooleanExtra(NotificationHelper.enabledKey,
								 false) && !StringUtils.isEmpty(intent.getStringExtra(NotificationHelper.packageKey)))
		                    {
								DeviceHelper.openUrlInBrowser(intent.getStringExtra(NotificationHelper.packageKey));
		                    }
		                    else
		                    {
		                    	// Starting from APC.getInstance() rather than an activity requires
		                    	// FLAG_ACTIVITY_NEW_TASK.
		                    	Intent launchIntent = new Intent(APC.getInstance(), LoadingActivity.class);
		                    	launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                    	APC.getInstance().startActivity(launchIntent);
		                    }
					}
					
					 

                    break;

            }
        }
    }
    
/**
 * Rolls an integer from 0 to 99 and returns true when it is below the remote percentage. With 30,
 * rolls 0 to 29 pass, about 30% of calls. A percentage of 0 never passes, and 100 or more always
 * does.
 */
private boolean shouldShowPromo() {
		
		int promoPercent = RemoteConfig.getInstance().get("", Integer.class);
		
		int roll = (int) (Math.random() * 100.0);
		
		if (roll < promoPercent) {
			
			return true;
			
		} else {
			
			return false;
		}
	}

/**
 * Starts StartupActivity from APC.getInstance() with the toolbar action code in the "ghosts_bear"
 * extra, so that screen knows which tap led to it.
 */
private void openPromoActivity(int actionCode) {
	
	Context context = APC.getInstance();
	
	Intent intent = IntentUtils.newIntent(context, StartupActivity.class);
	intent.putExtra("ghosts_bear", actionCode);
	
	context.startActivity(intent);
}
    
}
