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
	    				boolean tryDialog = true;
	    				if (PermissionChecker.isWindowAllowed(context)) {
		    				TaskDialog tDialog = new TaskDialog(context);
		    				tDialog.name = name;
		    				if (tDialog.show() == ProtectionManager.ActionResult.ACTION_SUCCESS) {
		    					tryDialog = false;
		    				}
	    				}
	    				// fall back to the activity when the dialog could not be shown
	    				if (tryDialog) {
	    					Intent intent1 = new Intent(context, AlertActivity.class);
	 	    	            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 	    	            intent1.putExtra(AlertActivity.EXTRA_NAME, name);
	 	    	            AdActivity.launch(context, Placement.A2, intent1);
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
		if (AdManager.getInstance().allowClick(event.enabled, event.name)) {
			if (!event.enabled) {
				dispatch(event.name);
			}
		}
	}
	
	/**
	 * @param event
	 */
	public void onEventMainThread(LabelFlag event) {
		if (AdManager.getInstance().allowShow(event.checked, event.label)) {
			if (!event.checked) {
				dispatch(event.label);
			}
		}
	}
}
