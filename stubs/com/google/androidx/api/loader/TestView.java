// Stand-in for the ad-loader library's ad holder view (com.google.androidx.api.loader.TestView, not
// available here): a FrameLayout that shows the placement's ads through the app's own AdRotator.
package com.google.androidx.api.loader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import security.scan.antivirus.protection.ads.AdRotator;
import security.scan.antivirus.protection.callbacks.AdLoadCallback;
import security.scan.antivirus.protection.config2.ConfigSource;

public class TestView extends FrameLayout {

    private AdRotator rotator;

    public TestView(Context context) {
        super(context);
    }

    public TestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, ConfigSource config, AdLoadCallback listener) {
        rotator = new AdRotator(context, this, config, listener);
    }

    /** Activating (again) loads the placement from its first network. */
    public void setActive(boolean active) {
        if (active && rotator != null) {
            rotator.load(true);
        }
    }

    public void destroy() {
        if (rotator != null) {
            rotator.destroy();
            rotator = null;
        }
    }

    /** The library's own short names, as some screens call them. */
    public void n(Context context, ConfigSource config, AdLoadCallback listener) {
        init(context, config, listener);
    }

    public void n(boolean active) {
        setActive(active);
    }

    public void nn() {
        destroy();
    }
}
