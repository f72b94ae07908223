/*
 * Contract for per-Placement ads: load now or after a delay with a CloseMode, toggle visibility,
 * check readiness, and show into a root view and LinearLayout for an Activity.
 */
package security.scan.antivirus.protection.adcontrol;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.android.support.saview.ab.Placement;

public interface PlacementAdLoader {
  void loadAd(Placement item, CloseMode mode);
  void setAdVisible(Placement item, boolean visible);
  void loadAfterDelay(long delay, Placement item, CloseMode mode);
  void showAd(Placement item, View rootView, LinearLayout adRootView, Activity ctx);
  boolean isAdReady(Placement item);
}
