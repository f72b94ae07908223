package security.scan.antivirus.protection.ids;

public final class ResourceIds {

    public static final class NativeAdIds {

        public static final int nativeAdBody = 2131296680;
        public static final int nativeAdCallToAction = 2131296681;
        public static final int nativeAdIcon = 2131296683;
        public static final int nativeAdMedia = 2131296684;
        public static final int nativeAdTitle = 2131296685;

    }

    public static final class FloatWindowIds {
        public static final int float_window1 = 2131492939;
        public static final int float_window2 = 2131492940;
    }

}
