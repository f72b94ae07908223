/*
 * Dialog whose constructor gives the window a transparent background and sets layout bl as
 * content; show only calls the Dialog's own show.
 */
package security.scan.antivirus.protection.dialog;

import android.content.Context;

import security.scan.antivirus.protection.R;

public class SimpleDialog extends BaseDialog {
    public SimpleDialog(Context context, Listener listener) {
        super(context, listener);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.bl);
    }

    @Override
    public void show() {
        super.show();
    }
}
