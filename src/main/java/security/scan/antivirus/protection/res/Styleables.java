/*
 * Gathers the R.styleable attribute arrays of the custom views in one nested class, so view code
 * reads them through StyleableAttrs.
 */
package security.scan.antivirus.protection.res;

import security.scan.antivirus.protection.R;

/** Attribute sets of the custom views, as declared in res/values/attrs.xml. */
public class Styleables {

    public static class StyleableAttrs {
        /**
         * Each constant is the same array object as its R.styleable field, so the R index
         * constants still apply to attributes read with it.
         */
        public static final int[] LockerPasswordDotView = R.styleable.LockerPasswordDotView;
        public static final int[] RoundImageView = R.styleable.RoundImageView;
        public static final int[] TCheckBox = R.styleable.TCheckBox;
        public static final int[] CircleImageView = R.styleable.CircleImageView;
        public static final int[] mayProgressBar = R.styleable.mayProgressBar;
    }
}
