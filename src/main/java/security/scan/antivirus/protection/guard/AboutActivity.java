/*
 * Shows an about screen with a title, a version line and an underlined contact link. A tap on that
 * link launches ResultActivity with a URL read from RemoteConfig and the link's own text. onCreate
 * sets the layout, fills the views, then binds the click listener, so contactLink is assigned
 * before any click can read it.
 */
package security.scan.antivirus.protection.guard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.manager.RemoteConfig;
import security.scan.antivirus.protection.util.IntentUtils;
import security.scan.antivirus.protection.util.PackageUtils;
import security.scan.antivirus.protection.util.ResourceHelper;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView contactLink;
    private TextView packageText;

    /**
     * Static launcher; a null context is ignored, otherwise the activity is started from whatever
     * context is passed.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d5);

        initViews();
        setListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.p3:
                String url = RemoteConfig.get("", String.class);
                Intent intent = IntentUtils.newIntent(this, ResultActivity.class);
                intent.putExtra(ResultActivity.EXTRA_URL, url);
                // Passes the link's current text, so ResultActivity gets the same wording the user
                // tapped.
                intent.putExtra(ResultActivity.EXTRA_TEXT, contactLink.getText());
                startActivity(intent);
                break;
        }
    }

    private void initViews() {
        setTitleRes(R.string.jh);

        contactLink = findChildAs(TextView.class, R.id.p3);
        packageText = findChildAs(TextView.class, R.id.pa);
        String versionName = PackageUtils.getVersionName(this, getPackageName());
        // The version line is the resource text, a single space, then the version name
        // PackageUtils reports for this app's own package.
        packageText.setText(ResourceHelper.getString(R.string.c2) + " " + versionName);

        // Underlines the same p3 view already held in contactLink by setting its paint flags.
        findChildAs(TextView.class, R.id.p3).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void setListeners() {
        setClickListeners(new int[]{
                R.id.p3
        }, this);
    }
}
