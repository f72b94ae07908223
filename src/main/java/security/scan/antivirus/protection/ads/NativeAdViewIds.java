/*
 * Supplies the native ad layout's view ids for the headline, body, icon, media and call-to-action
 * roles, each taken from the NativeAdIds resource constants. They are exposed through the
 * AdViewSpec interface that NativeAdInflater uses to find these views.
 */
package security.scan.antivirus.protection.ads;

import security.scan.antivirus.protection.config2.AdViewSpec;
import security.scan.antivirus.protection.ids.ResourceIds.NativeAdIds;

public class NativeAdViewIds implements AdViewSpec {
    @Override
    public int getHeadlineId() {
        return NativeAdIds.nativeAdTitle;
    }

    @Override
    public int getBodyId() {
        return NativeAdIds.nativeAdBody;
    }

    @Override
    public int getIconId() {
        return NativeAdIds.nativeAdIcon;
    }

    @Override
    public int getMediaId() {
        return NativeAdIds.nativeAdMedia;
    }

    @Override
    public int getCallToActionId() {
        return NativeAdIds.nativeAdCallToAction;
    }
}
