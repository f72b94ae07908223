/*
 * Builds an AdLoaderCache for a type that passes any of three AdUtils.isType checks. Every branch
 * builds the same kind of cache, and any other type yields null, so callers must check the result.
 */
package security.scan.antivirus.protection.ads;

import android.content.Context;

import security.scan.antivirus.protection.adcommon.AdUtils;

public class AdFactory {

    public static AdLoaderCache create(Context context, String type) {

        if (AdUtils.isType(type, "", "", "")) {
            return new AdLoaderCache<>(context, type);
        } else if (AdUtils.isType(type, "")) {
            return new AdLoaderCache<>(context, type);
        } else if (AdUtils.isType(type, "", "", "")) {
            return new AdLoaderCache<>(context, type);
        }

        return null;
    }

}
