package security.scan.antivirus.protection.ads;

import security.scan.antivirus.protection.config.AdViewIds;
import security.scan.antivirus.protection.res.AdResources.NATIVE_CARD;

public class NativeAdViewIds implements AdViewIds {
    @Override
    public int getHeadlineId() {
        return NATIVE_CARD.nativeAdTitle;
    }

    @Override
    public int getBodyId() {
        return NATIVE_CARD.nativeAdBody;
    }

    @Override
    public int getIconId() {
        return NATIVE_CARD.nativeAdIcon;
    }

    @Override
    public int getMediaId() {
        return NATIVE_CARD.nativeAdMedia;
    }

    @Override
    public int getCallToActionId() {
        return NATIVE_CARD.nativeAdCallToAction;
    }
}
