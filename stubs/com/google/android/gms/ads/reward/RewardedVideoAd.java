// Stand-in for AdMob's com.google.android.gms.ads.reward.RewardedVideoAd. There is no ad server
// here: loadAd reports a loaded (empty) video on the main looper, and show plays it as opened,
// started, completed and closed. It grants NO reward: onRewarded is called only when a test has
// called setNextReward first, and that reward is used up by the one show.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private static RewardItem nextReward;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    /**
     * For tests: the reward the next shown video grants.
     */
    public static synchronized void setNextReward(RewardItem reward) {
        nextReward = reward;
    }

    private static synchronized RewardItem takeReward() {
        RewardItem reward = nextReward;
        nextReward = null;
        return reward;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The unit id and request are ignored, and loading never fails, so a failed-to-load callback
     * never comes.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final RewardedVideoAdListener l = listener;
        if (l == null) {
            return;
        }
        // Called back on the main looper after show returns, as the SDK does.
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoStarted();
                l.onRewardedVideoCompleted();
                RewardItem reward = takeReward();
                if (reward != null) {
                    l.onRewarded(reward);
                }
                l.onRewardedVideoAdClosed();
            }
        });
    }

    public void destroy(Context context) {
        loaded = false;
        listener = null;
    }
}
