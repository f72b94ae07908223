/*
 * Contract for one ad source, keyed by ad request id: load reports through a LoadCallback,
 * isLoaded and hasCachedAd check readiness, show reports through a ShowCallback, and destroy
 * releases the ad.
 */
package security.scan.antivirus.protection.ads3;

import android.app.Activity;
import android.content.Context;

public interface AdController
{
    void load(final Context context, final String placement, final String adRequestId, RewardManager.LoadCallback callback);

    boolean isLoaded(final String adRequestId);

    boolean hasCachedAd(final String adRequestId);

    void show(Activity activity, final String adRequestId, RewardManager.ShowCallback callback);

    void destroy(Context context, final String adRequestId);
}
