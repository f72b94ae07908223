package security.scan.antivirus.protection.alerts;

import android.content.Context;
import android.content.Intent;

import com.android.support.saview.animation.AlertActivity;
import com.android.support.saview.dialogs.TaskDialog;
import com.android.support.saview.ae.AdManager;
import com.android.support.saview.ab.Placement;

import security.scan.antivirus.protection.adview.AdActivity;
import security.scan.antivirus.protection.app.EventDispatcher;
import security.scan.antivirus.protection.util2.NamedFlag;
import security.scan.antivirus.protection.util2.LabelFlag;
import security.scan.antivirus.protection.util2.PermissionChecker;

public class ActionHandler {

	private static ActionHandler instance;

	private Context context = AdManager.getInstance().getContext();
    private ProtectionManager policy;
	
	private ActionHandler() {
		if (!EventDispatcher.getDefault().isRegistered(this)) {
            EventDispatcher.getDefault().register(this);
        }
		policy = ProtectionManager.getInstance();
	}
	
	public static ActionHandler getInstance() {
		if (instance == null) {
			synchronized (ActionHandler.class) {
				instance = new ActionHandler();
			}
		}
		return instance;
	}
	
	/**
	 * @param name
	 */
	private void dispatch(String name) {
		if (AdManager.getInstance().isInitialized()) {
			ProtectionManager.getInstance().initDefaults();
	    	if (policy.isScanDue()) {
	    		switch (AdManager.getInstance().getLoaderConfig().getAdType()) {
	    			case A1:
	    	            TaskDialog taskDialog = new TaskDialog(context);
	    	            taskDialog.name = name;
	    	            taskDialog.show();
	    	            break;
	    			case A2:
	    	            Intent intent = new Intent(context, AlertActivity.class);
	    	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	            intent.putExtra(AlertActivity.EXTRA_NAME, name);
	    	            AdActivity.launch(context, Placement.A2, intent);
		                break;
	    			case A3:
	    				boolean showActivity = true;
	    				if (PermissionChecker.isWindowAllowed(context)) {
		    				TaskDialog windowDialog = new TaskDialog(context);
		    				windowDialog.name = name;
		    				if (windowDialog.show() == ProtectionManager.ActionResult.ACTION_SUCCESS) {
		    					showActivity = false;
		    				}
	    				}
	    				// fall back to the activity when the dialog could not be shown
	    				if (showActivity) {
	    					Intent activityIntent = new Intent(context, AlertActivity.class);
	 	    	            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 	    	            activityIntent.putExtra(AlertActivity.EXTRA_NAME, name);
	 	    	            AdActivity.launch(context, Placement.A2, activityIntent);
	    				}
		                break;
	    		}
	    	}
		}
	}
	
	/**
	 * @param event
	 */
	public void onEventMainThread(NamedFlag event) {
		if (AdManager.getInstance().allowClick(event.cleared, event.name)) {
			if (!event.cleared) {
				dispatch(event.name);
			}
		}
	}
	
	/**
	 * @param event
	 */
	public void onEventMainThread(LabelFlag event) {
		if (AdManager.getInstance().allowShow(event.cleared, event.label)) {
			if (!event.cleared) {
				dispatch(event.label);
			}
		}
	}
}
