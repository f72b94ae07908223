/*
 * Adds nothing to InterstitialAdLoader; it loads and reports interstitials the same way, only as a
 * distinct type.
 */
package security.scan.antivirus.protection.ads;

import android.content.Context;

public class PreloadedInterstitialAd extends InterstitialAdLoader {

    public PreloadedInterstitialAd(Context context, String adType, String unitId) {
        super(context, adType, unitId);
    }

}
