/*
 * Groups Android resource ids into nested constant classes. One holds view ids for the title,
 * body, icon, media and call-to-action parts of a native ad. The other holds two float window
 * layout ids.
 */
package security.scan.antivirus.protection.ids;

import security.scan.antivirus.protection.R;

public final class ResourceIds {

    public static final class NativeAdIds {

        public static final int nativeAdBody = R.id.native_ad_body;
        public static final int nativeAdCallToAction = R.id.native_ad_call_to_action;
        public static final int nativeAdIcon = R.id.native_ad_icon;
        public static final int nativeAdMedia = R.id.native_ad_media;
        public static final int nativeAdTitle = R.id.native_ad_title;

    }

    public static final class FloatWindowIds {
        /**
         * These are layout ids, unlike the view ids in NativeAdIds.
         */
        public static final int float_window1 = R.layout.float_window1;
        public static final int float_window2 = R.layout.float_window2;
    }

}
