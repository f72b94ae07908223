/*
 * A dialog that cannot be cancelled and shows text from RemoteConfig with two buttons. Each button
 * passes its choice to the listener and logs an analytics event, and show() logs its own event
 * each time the dialog appears.
 */
package security.scan.antivirus.protection.nm;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.config.ProtectionConstants;
import security.scan.antivirus.protection.dialog.BaseDialog;
import security.scan.antivirus.protection.manager.RemoteConfig;
import security.scan.antivirus.protection.util.AnalyticsLogger;

public class PromptDialog extends BaseDialog {

    private BaseDialog.Listener callback;

    public PromptDialog(Context context, Listener callback) {
        super(context, callback);
        // The window background and animation are set here, before the dialog is first shown.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.getWindow().setWindowAnimations(R.style.ml);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bh);
        // Neither touches outside nor the back key close the dialog, so the user's choice comes
        // only through the two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void show() {
        // Views are looked up after super.show(), because on the first show that call runs
        // onCreate, which sets the layout.
        super.show();
        AnalyticsLogger.logEvent(ProtectionConstants.stringConstant77);
        final String content = RemoteConfig.get("", String.class);
        findView(TextView.class, R.id.an).setText(content);
        this.findViewById(R.id.aj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Cancel is reported to the listener first; then the same analytics event as
               // confirm is logged, with a different parameter value.
               callback.onCancel();
                AnalyticsLogger.logEventWithParams(ProtectionConstants.stringConstant78, new HashMap<String, String>() {{
                    put(ProtectionConstants.stringConstant65, ProtectionConstants.stringConstant71);
                }});
            }
        });
        this.findViewById(R.id.b9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onConfirm();
                AnalyticsLogger.logEventWithParams(ProtectionConstants.stringConstant78, new HashMap<String, String>() {{
                    put(ProtectionConstants.stringConstant65, ProtectionConstants.stringConstant1);
                }});
            }
        });
    }
}
