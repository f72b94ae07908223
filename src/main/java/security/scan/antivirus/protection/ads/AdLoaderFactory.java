/*
 * Maps an ad type string to a concrete loader. The branches are tested in order and the first
 * matching isType call wins, so a type that matches several lists gets the earliest loader. An
 * unmatched type yields null.
 */
package security.scan.antivirus.protection.ads;

import static security.scan.antivirus.protection.adcommon.AdUtils.isType;

import android.content.Context;

import security.scan.antivirus.protection.config2.ConfigSource;

public class AdLoaderFactory {
    public static AdLoaderBase createLoader(Context context, String adType, String unitId) {

        if (isType(adType, "", "", "")) {
                return new NativeAdLoader(context, adType, unitId);
        }
        if (isType(adType, "")) {
            return new PreloadedInterstitialAd(context, adType, unitId);
        }

        if (isType(adType, "")) {
            return new InterstitialAdLoader(context, adType, unitId);
        }
        if (isType(adType, "")) {
            return new FacebookNativeLoader(context, adType, unitId);
        }

        if (isType(adType, "")) {
            return new FacebookBannerLoader(context, adType, unitId);
        }

        if (isType(adType, "")) {
            return new FacebookInterstitialLoader(context, adType, unitId);
        }
        return null;
    }

    public static AdLoaderBase createLoaderWithOption(Context context, String adType, String unitId, ConfigSource config) {
        // BannerAd needs a config. With a null config the type falls through to createLoader,
        // which returns whatever its own checks give, possibly null.
        if (isType(adType, "", "", "")) {
            if(config != null) {
                return new BannerAd(context, adType, unitId, config);
            }
        }
        return createLoader(context, adType, unitId);
    }
}
