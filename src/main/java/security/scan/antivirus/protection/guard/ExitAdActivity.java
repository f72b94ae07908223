/*
 * Reuses the splash screen flow, but it drops the banner load and, at the end of the intro
 * animations, takes a cached interstitial instead of the preloaded placement. The activity
 * finishes on any touch of its window. It also finishes 300 ms after a SystemDialogsClosedEvent
 * and 300 ms after the interstitial is closed, both through finishDelayed. It registers with
 * EventBus only if the parent's onCreate has not already done so.
 */
package security.scan.antivirus.protection.guard;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import security.scan.antivirus.protection.ads4.AdManager;
import security.scan.antivirus.protection.model2.SystemDialogsClosedEvent;
import security.scan.antivirus.protection.executor2.Threads;

public class ExitAdActivity extends SplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SplashActivity.onCreate has already registered this instance, and EventBus rejects a
        // second registration of the same subscriber, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A touch anywhere on the whole window ends the activity, and returning true consumes the
        // event.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(SystemDialogsClosedEvent event) {
        finishDelayed();
    }

    /**
     * The close event and the interstitial's close callback both go through here, so each finish
     * comes 300 ms after its trigger on the Threads scheduler.
     */
    private void finishDelayed() {
        Threads.postDelayed(300L, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Left empty so the parent's onCreate loads no banner for this screen.
     */
    @Override
    protected void loadAd() {
    }

    /**
     * The parent calls this at the end of its exit animation. A sizeBytes of -1 means there is no
     * key to take an ad by, so nothing happens.
     */
    @Override
    protected void showPlacement() {
        if (-1L != info.sizeBytes) {
            final Object instance = AdManager.getInstance().takeAd(info.sizeBytes);
            // The listener is attached 150 ms later, and anything taken that is null or not an
            // InterstitialAd is ignored.
            Threads.postDelayed(150L, new Runnable() {
                @Override
                public void run() {
                    if (instance != null && instance instanceof InterstitialAd) {
                        ((InterstitialAd) instance).setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                finishDelayed();
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }
                        });

                        AdManager.AdSlot.destroyAd(instance);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
}
