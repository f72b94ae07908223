/*
 * Wraps an ad object of unknown type and forwards type queries and show requests to whichever of
 * two ad classes it holds. Every method checks the same two classes with instanceof, in the same
 * order. Any other object falls back to a default type string. The callback form of showAd answers
 * such an object with an error posted through Threads.
 */
package security.scan.antivirus.protection.adcommon;

import security.scan.antivirus.protection.ads.AdLoaderChain;
import security.scan.antivirus.protection.ads.Crypto;
import security.scan.antivirus.protection.executor2.Threads;
import security.scan.antivirus.protection.callbacks2.NoOpCallback;

public class AdHolder {
    private Object adObject;

    public AdHolder(Object adObject) {
        this.adObject = adObject;
    }

    public String getAdType() {
        if (adObject instanceof security.scan.antivirus.protection.ads.AdHolder) {
            return ((security.scan.antivirus.protection.ads.AdHolder) adObject).getAdType();
        } else if (adObject instanceof AdLoaderChain) {
            return ((AdLoaderChain) adObject).getAdType();
        }
        // Reached when adObject is neither supported class, including when it is null.
        return Crypto.decrypt("3+QNNkd4zRNYHONwGA4EqQ==");
    }

    public void showAd(final NoOpCallback callback) {
        if (adObject instanceof security.scan.antivirus.protection.ads.AdHolder) {
            ((security.scan.antivirus.protection.ads.AdHolder) adObject).show(callback);
        } else if (adObject instanceof AdLoaderChain) {
            ((AdLoaderChain) adObject).show(callback, false);
        } else {
            // The error goes through Threads.post rather than inline, so the callback runs later
            // and not during showAd.
            Threads.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(new AdException(""));
                    }
                }
            });
        }
    }

    /**
     * Without a callback, an unsupported object is ignored and nothing is reported.
     */
    public void showAd() {
        if (adObject instanceof security.scan.antivirus.protection.ads.AdHolder) {
            ((security.scan.antivirus.protection.ads.AdHolder) adObject).show(null);
        } else if (adObject instanceof AdLoaderChain) {
            ((AdLoaderChain) adObject).show(null, false);
        }
    }

}
