/*
 * Full-width dialog whose icon, background, texts and button visibility depend on an int type of
 * 0, 1 or 2. onCreate installs layout d2 on a transparent window and makes this the click handler
 * for aw and at. show then widens the window to the display and fills the views for the type. A
 * click on aw reaches the listener as cancel, and a click on at as confirm.
 */
package security.scan.antivirus.protection.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.util.ResourceHelper;

public class StatusDialog extends BaseDialog implements View.OnClickListener {

    private float scale = 0f;
    /**
     * Picks the branch in bindContent. Any value other than 0, 1 and 2 leaves every view as the
     * layout inflated it.
     */
    private int type;

    public StatusDialog(Context context, int type, Listener listener) {
        super(context, listener);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.d2);
        bindClicks();
    }

    @Override
    public void show() {
        // super.show comes first because Dialog.show runs onCreate on its first call, so layout d2
        // exists before the width and content are set.
        super.show();
        // context must be an Activity for this cast to succeed.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = display.getWidth();//设置显示宽度为屏幕宽度
        getWindow().setAttributes(attributes);
        bindContent();
    }

    private void bindContent() {
        // Types 0 and 2 show at and ar with text cb, while type 1 hides both, leaving aw as the
        // only bound button on screen.
        if (this.type == 0) {
            findView(ImageView.class, R.id.fu).setBackground(ResourceHelper.getDrawable(R.drawable.ix));
            findViewById(R.id.jc).setBackground(ResourceHelper.getDrawable(R.drawable.c1));
            findView(TextView.class, R.id.aw).setText(R.string.j1);
            findView(TextView.class, R.id.at).setText(R.string.cb);
            // String or gets 3 in its placeholder.
            findView(TextView.class, R.id.pq).setText(String.format(ResourceHelper.getString(R.string.or), 3));
            findView(TextView.class, R.id.at).setVisibility(View.VISIBLE);
            findViewById(R.id.ar).setVisibility(View.VISIBLE);
        } else if (this.type == 2) {
            findView(ImageView.class, R.id.fu).setBackground(ResourceHelper.getDrawable(R.drawable.i9));
            findViewById(R.id.jc).setBackground(ResourceHelper.getDrawable(R.drawable.c2));
            findView(TextView.class, R.id.aw).setText(R.string.jr);
            findView(TextView.class, R.id.at).setText(R.string.cb);
            findView(TextView.class, R.id.pp).setText(R.string.m8);
            findView(TextView.class, R.id.pq).setText(R.string.l5);
            findView(TextView.class, R.id.at).setVisibility(View.VISIBLE);
            findViewById(R.id.ar).setVisibility(View.VISIBLE);
        } else if (this.type == 1) {
            findView(ImageView.class, R.id.fu).setBackground(ResourceHelper.getDrawable(R.drawable.hy));
            findViewById(R.id.jc).setBackground(ResourceHelper.getDrawable(R.drawable.c1));
            findView(TextView.class, R.id.aw).setText(R.string.lc);
            findView(TextView.class, R.id.at).setVisibility(View.GONE);
            findViewById(R.id.ar).setVisibility(View.GONE);
            findView(TextView.class, R.id.pp).setText(R.string.km);
            findView(TextView.class, R.id.pq).setText(R.string.nb);
        }
    }


    private void bindClicks() {
        setClicks(new int[] {R.id.aw, R.id.at}, this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.aw){
            onCancel();
        } else if (id == R.id.at) {
            onConfirm();
        }

    }


}
