package security.scan.antivirus.protection.ads;

import static security.scan.antivirus.protection.adcommon.AdUtils.isType;

import android.content.Context;

import security.scan.antivirus.protection.config2.ConfigSource;

public class AdLoaderFactory {
    public static AdLoaderBase createLoader(Context context, String adType, String UnitId) {

        if (isType(adType, "", "", "")) {
                return new NativeAdLoader(context, adType, UnitId);
        }
        if (isType(adType, "")) {
            return new PreloadedInterstitialAd(context, adType, UnitId);
        }

        if (isType(adType, "")) {
            return new InterstitialAdLoader(context, adType, UnitId);
        }
        if (isType(adType, "")) {
            return new FacebookNativeLoader(context, adType, UnitId);
        }

        if (isType(adType, "")) {
            return new FacebookBannerLoader(context, adType, UnitId);
        }

        if (isType(adType, "")) {
            return new FacebookInterstitialLoader(context, adType, UnitId);
        }
        return null;
    }

    public static AdLoaderBase createLoaderWithOption(Context context, String adType, String UnitId, ConfigSource viewIds) {
        if (isType(adType, "", "", "")) {
            if(viewIds != null) {
                return new BannerAd(context, adType, UnitId, viewIds);
            }
        }
        return createLoader(context, adType, UnitId);
    }
}
