/*
 * Static helpers that build ad requests and compare ad type or placement strings after decrypting
 * them through Crypto. matches cuts both sides at a separator obtained from Crypto and compares
 * what comes before it. isType repeats that test for several targets.
 */
package security.scan.antivirus.protection.adcommon;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

import security.scan.antivirus.protection.ads.Crypto;

public class AdUtils {

    /**
     * The context argument is not used; a plain builder is returned.
     */
    public static final AdRequest.Builder createRequestBuilder(Context context) {
        return new AdRequest.Builder();
    }

    public static final String getDefaultText() {
        return decrypt("");
    }

    /**
     * Returns the value unchanged when it is null, empty or lacks the separator; otherwise keeps
     * only the part before the first separator, which split treats as a regular expression.
     */
    public static final String strip(String value) {
        if (TextUtils.isEmpty(value) || !value.contains(Crypto.decrypt(""))) return value;
        return value.split(Crypto.decrypt(""))[0];
    }

    /**
     * Only target is decrypted; value is used as given. A null value comes back from strip as
     * null, so value must be non-null for equals to run.
     */
    public static final boolean matches(String value, String target) {
        String a = strip(value);
        String b = strip(decrypt(target));
        return a.equals(b);
    }

    /**
     * Returns false when no targets are passed.
     */
    public static final boolean isType(String value, String... targets) {
        for (String target : targets) {
            if (matches(value, target)) return true;
        }
        return false;
    }

    public static final String primaryPlacement() {
        return decrypt("");
    }

    private static final String decrypt(String encrypted) {
        return Crypto.decrypt(encrypted);
    }

    public static final String primaryType() {
        return decrypt("");
    }

    public static final String secondaryType() {
        return decrypt("");
    }

    public static final String secondaryPlacement() {
        return decrypt("");
    }

}
