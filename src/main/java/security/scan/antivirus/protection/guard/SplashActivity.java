/*
 * Shows a result screen built from the AppSettings passed in the intent, animates a central view
 * in and out, then swaps two panels and shows an ad placement. Two asynchronous paths, the ad load
 * callbacks and the animation chain, meet through bit flags in stepFlags, so the banner appears
 * once, when the second of them finishes. Back presses are ignored while animations run and for
 * two seconds after returning from an ad click. A CloseEvent on EventBus or a call to exit
 * finishes the screen and clears the static running flag.
 */
package security.scan.antivirus.protection.guard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.androidx.api.loader.TestView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.adcommon.AdException;
import security.scan.antivirus.protection.adcommon.AdHolder;
import security.scan.antivirus.protection.adcommon.AdUtils;
import security.scan.antivirus.protection.anim.AnimatorAdapters;
import security.scan.antivirus.protection.ui.StringConstants;
import security.scan.antivirus.protection.model4.AppSettings;
import security.scan.antivirus.protection.manager.RemoteConfig;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.util.AdSafety;
import security.scan.antivirus.protection.util.BitUtils;
import security.scan.antivirus.protection.util.ResourceHelper;
import security.scan.antivirus.protection.model2.CloseEvent;
import security.scan.antivirus.protection.ads2.AdConfig;
import security.scan.antivirus.protection.ads2.AdLoadedListener;
import security.scan.antivirus.protection.ads2.PreloadedAdCache;

public class SplashActivity extends BaseActivity {

    public static final String EXTRA_DATA = StringConstants.INFO_EXTRA_KEY;

    /**
     * Set by an ad click, and once true, showBanner no longer reveals the banner.
     */
    private boolean adClicked;
    /**
     * Set together with adClicked so that the next onResume starts the back-press cooldown.
     */
    private boolean resumeReload;

    /**
     * Starts at 1. Bit 2 marks a loaded ad, 4 a failed load, 8 the end of the exit animation, and
     * onAdLoaded skips the banner while 16 is set.
     */
    private AtomicInteger stepFlags = new AtomicInteger(1);
    /**
     * False during the two-second window after returning from a click, and onBackPressed needs it
     * true.
     */
    private AtomicBoolean ready = new AtomicBoolean(true);

    /**
     * True from the start of animateIn until the exit animation finishes, which blocks back
     * presses in between.
     */
    private AtomicBoolean busy = new AtomicBoolean(false);

    /**
     * Replaced by the intent extra when one is present, otherwise it stays a default instance, so
     * setupViews and loadAd always read from a non-null object.
     */
    protected AppSettings info = new AppSettings();

    /**
     * Static, so it reflects the most recent instance: onCreate sets it, and only finishIfActive
     * clears it.
     */
    public static boolean running;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.br);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        running = true;

        // The order matters, because readIntent must run first so that setupViews and loadAd see
        // the passed data.
        readIntent();
        setupViews();
        loadAd();

        // Starts the animation chain of 200 ms here, 800 ms in, a 400 ms pause and 800 ms out, so
        // the placement step runs about 2.2 s after onCreate.
        Threads.postDelayed(200L, new Runnable() {
            @Override
            public void run() {
                animateIn();
            }
        });
    }

    @Subscribe
    public void onEventMainThread(CloseEvent event) {
        finishIfActive();
    }

    /**
     * Fades and scales view dg from nothing to full size. Only the scaleX animator gets the end
     * listener, which is enough because all three share the set's duration.
     */
    private void animateIn() {
        busy.set(true);

        ObjectAnimator fade = ObjectAnimator.ofFloat(findViewById(R.id.dg), "alpha", 0, 1);
        ObjectAnimator x = ObjectAnimator.ofFloat(findViewById(R.id.dg), "scaleX", 0, 1);
        ObjectAnimator y = ObjectAnimator.ofFloat(findViewById(R.id.dg), "scaleY", 0, 1);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(800);
        set.play(x).with(y).with(fade);
        set.start();

        x.addListener(new AnimatorAdapters.AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Threads.postDelayed(400L, new Runnable() {
                    @Override
                    public void run() {
                        animateOut();
                    }
                });
            }
        });
    }

    private void animateOut() {
        // Slides dg down by its current y position while fading it out.
        ObjectAnimator y = ObjectAnimator.ofFloat(findViewById(R.id.dg), "translationY", 0, findViewById(R.id.dg).getY());
        ObjectAnimator fade = ObjectAnimator.ofFloat(findViewById(R.id.dg), "alpha", 1, 0);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(800);
        set.play(y).with(fade);
        set.start();

        y.addListener(new AnimatorAdapters.AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Posted back through Threads. It swaps panel ss for ic and releases busy so the
                // back key works again.
                Threads.post(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.ss).setVisibility(View.GONE);
                        findViewById(R.id.ic).setVisibility(View.VISIBLE);

                        busy.set(false);

                        // If the ad has already loaded (flag 2), the banner shows now, and
                        // otherwise flag 8 lets onAdLoaded show it later. For example, if the ad
                        // loads first, stepFlags goes from 1 to 3, and this branch shows the
                        // banner and sets 11. If the animation ends first, it becomes 9, and
                        // onAdLoaded then makes it 11 and shows the banner.
                        if (BitUtils.hasFlag(stepFlags.get(), 2)) {
                            showBanner();
                        } else if (BitUtils.hasFlag(stepFlags.get(), 4)) {

                        }

                        stepFlags.set(stepFlags.get() | 8);

                        // Runs after flag 8 is set, and subclasses replace this step.
                        showPlacement();
                    }
                });
            }
        });
    }

    /**
     * Does nothing once the user has clicked an ad. Otherwise it slides banner s_ up from its
     * measured height while fading it in over one second.
     */
    private void showBanner() {
        if (!adClicked) {
            findViewById(R.id.s_).setVisibility(View.VISIBLE);

            ObjectAnimator y = ObjectAnimator.ofFloat(findViewById(R.id.s_), "translationY", findViewById(R.id.s_).getMeasuredHeight(), 0);
            ObjectAnimator fade = ObjectAnimator.ofFloat(findViewById(R.id.s_), "alpha", 0, 1);

            AnimatorSet set = new AnimatorSet();
            set.setDuration(1000);
            set.play(fade).with(y);
            set.start();

            fade.addListener(new AnimatorAdapters.AnimatorAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                }
            });
        }
    }

    /**
     * Looks up a preloaded entry by info.priority and shows it, and with no entry nothing is
     * shown.
     */
    protected void showPlacement() {
        if (info != null) {
            PreloadedAdCache.Entry purposePlacementConfig = PreloadedAdCache.getInstance().get(info.priority);
            if (purposePlacementConfig != null) {
                purposePlacementConfig.getAd().show(null);
            }
        }
    }

    /**
     * Configures the ad view with the app details from info, picks a layout for each placement id,
     * and feeds the load results into stepFlags.
     */
    protected void loadAd() {
        adView = (TestView) findViewById(R.id.s6);
        adView.n(this, new AdConfig(info.packageName, info.name, info.version, info.author) {
            @Override
            public int getLayoutId(String purposePlacementId) {
                // The primary placement's layout depends on a remote boolean. The secondary
                // placement has a fixed layout, and any other id falls back to the default.
                if (AdUtils.matches(purposePlacementId, AdUtils.primaryPlacement())) {
                    boolean enabled = RemoteConfig.get("", Boolean.class);
                    if (enabled) {
                        return R.layout.ac;
                    } else {
                        return R.layout.d9;
                    }
                } else if (AdUtils.matches(purposePlacementId, AdUtils.secondaryPlacement())) {
                    return R.layout.de;
                }

                return super.getLayoutId(purposePlacementId);
            }

            @Override
            public int getMargin() {
                return AdSafety.getSize(32);
            }
        }, new AdLoadedListener() {

            @Override
            public void onError(AdException e) {
                // Only a failure reported by getFailed sets flag 4, and other errors leave
                // stepFlags untouched.
                if (e.getFailed()) {
                    stepFlags.set(stepFlags.get() | 4);
                }
            }

            @Override
            public void onAdLoaded(AdHolder holder) {
                stepFlags.set(stepFlags.get() | 2);

                // Shows the banner here only if the exit animation has already finished (flag 8)
                // and flag 16 is clear, and otherwise animateOut shows it.
                if (!BitUtils.hasFlag(stepFlags.get(), 16)
                        && BitUtils.hasFlag(stepFlags.get(), 8)) {
                    showBanner();
                }
            }

            @Override
            public void onClicked(String placementId) {
                adClicked = true;
                resumeReload = true;
            }
        });

        adView.n(true);
    }

    private void setupViews() {
        setHeaderTitle(R.string.a4);
        findView(TextView.class, R.id.l3).setText(info.path);
        // md5 is rendered through Html.fromHtml, so any markup in it is shown formatted.
        findView(TextView.class, R.id.qy).setText(Html.fromHtml(info.md5));
        findViewById(R.id.gi).setBackgroundColor(ResourceHelper.getColor(R.color.el));
    }

    private void readIntent() {
        // A missing extra keeps the default AppSettings rather than setting info to null.
        AppSettings data = (AppSettings) getIntent().getSerializableExtra(EXTRA_DATA);
        if (data != null) {
            info = data;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the animations run or during the cooldown after a click.
        if (!busy.get() && ready.get()) exit(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Releases the ad view if loadAd assigned it.
        if (adView != null) {
            adView.nn();
        }
    }

    /**
     * finishIfActive and exit call each other, and the isFinishing check is what ends the cycle
     * once the activity is finishing.
     */
    private void finishIfActive() {
        if (!this.isFinishing()) {
            running = false;

            exit(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Consumes the flag so that the cooldown runs only once per click.
        if (resumeReload) {
            resumeReload = false;

            // ignore back presses for a short while after returning from a click
            ready.set(false);

            // Back presses are honoured again 2000 ms later.
            Threads.schedule(2000L, new Runnable() {
                @Override
                public void run() {
                    ready.set(true);
                }
            });
        }
    }

    @Override
    protected void exit(boolean ok) {
        super.exit(ok);

        finishIfActive();
    }

}
