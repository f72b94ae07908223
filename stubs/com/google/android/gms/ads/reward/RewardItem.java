// Stand-in for AdMob's com.google.android.gms.ads.reward.RewardItem (the reward a rewarded video
// grants). The app reads no member of it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
