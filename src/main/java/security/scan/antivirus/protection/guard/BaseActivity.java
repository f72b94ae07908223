/*
 * Shared base for the screens: typed view lookup, click wiring for many views at once, title
 * setters, event subscriptions that end with the screen, and a chain of close methods. Several
 * methods are aliases that forward to one implementation, so the behaviour lives in
 * setClickListeners, setTitleRes and finishWithResult. onDestroy first marks the screen destroyed,
 * then drops every subscription made through subscribe, and only then runs the platform teardown.
 */
package security.scan.antivirus.protection.guard;

import android.app.Activity;
import android.view.View;

import com.google.androidx.api.loader.TestView;

import java.util.concurrent.atomic.AtomicBoolean;

import security.scan.antivirus.protection.eventbus.EventManager;
import security.scan.antivirus.protection.eventbus.SubscriberRegistry;

/**
 * Base of the app's screens: typed view lookup, click wiring, the title, event subscriptions that
 * end with the screen, and one way to close it.
 */
public class BaseActivity extends Activity {

    /** Where the screen was opened from, e.g. "main". */
    public static final String EXTRA_SOURCE = "extra_source";
    /** A mark set by IntentUtils on every intent it builds. */
    public static final String EXTRA_TAG = "extra_tag";
    public static final String EXTRA_FLAG = "extra_flag";
    /** The remote switch value handed to the opened screen. */
    public static final String EXTRA_CONFIG_FLAG = "extra_config_flag";
    /** Same key as EXTRA_CONFIG_FLAG, under the name the toolbar receiver uses. */
    public static final String extraFlag = EXTRA_CONFIG_FLAG;
    public static final String EXTRA_FROM_SHORTCUT = "extra_from_shortcut";
    public static final String EXTRA_RETURN_RESULT = "extra_return_result";

    /** Set once onDestroy has run; posted work checks it before touching the screen. */
    protected final AtomicBoolean destroyedFlag = new AtomicBoolean();

    /**
     * Made on the first subscribe call, so a screen that never subscribes holds no registry and
     * onDestroy has nothing to clear.
     */
    private SubscriberRegistry subscriptions;

    public <T extends View> T findView(Class<T> type, int id) {
        // Class.cast throws ClassCastException at lookup if the view has another type; a missing
        // id passes through as null.
        return type.cast(findViewById(id));
    }

    public <T extends View> T findChildAs(Class<T> type, int id) {
        return findView(type, id);
    }

    public void setClickListeners(int[] ids, View.OnClickListener listener) {
        for (int id : ids) {
            View view = findViewById(id);
            // Ids that are not in the current layout are skipped, so one id list can serve layouts
            // that lack some of those views.
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public void setClicks(int[] ids, View.OnClickListener listener) {
        setClickListeners(ids, listener);
    }

    public void setOnClickListeners(int[] ids, View.OnClickListener listener) {
        setClickListeners(ids, listener);
    }

    public void setTitleRes(int resId) {
        setTitle(resId);
    }

    public void setHeaderTitle(int resId) {
        setTitleRes(resId);
    }

    public void setTitleText(int resId) {
        setTitleRes(resId);
    }

    /** The subscription is dropped when the screen is destroyed. */
    protected <E> void subscribe(Class<E> eventType, EventManager.Subscriber<E> subscriber) {
        if (subscriptions == null) {
            subscriptions = EventManager.getInstance().newRegistry();
        }
        subscriptions.register(eventType, subscriber);
    }

    /** The ad holder of a screen that shows one (the result pages). */
    protected TestView adView;

    /**
     * The close methods run in a chain (finishScan, exit, closePage, finishWith, finishWithResult)
     * so that a subclass overriding any of them is asked before the screen finishes.
     */
    protected void finishScan(boolean withExit) {
        exit(withExit);
    }

    protected void exit(boolean ok) {
        closePage(ok);
    }

    protected void closePage(boolean result) {
        finishWith(result);
    }

    protected void finishWith(boolean result) {
        finishWithResult(result);
    }

    protected void finishWithResult(boolean result) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back enters the chain at closePage(false), so on back only closePage and the methods
        // after it are consulted; overrides of finishScan or exit are not.
        closePage(false);
    }

    @Override
    protected void onDestroy() {
        // Set before the subscriptions are cleared, so posted work that checks the flag stops even
        // while teardown is still under way.
        destroyedFlag.set(true);
        if (subscriptions != null) {
            subscriptions.clear();
        }
        super.onDestroy();
    }
}
