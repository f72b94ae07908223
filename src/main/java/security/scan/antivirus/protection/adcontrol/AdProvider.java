/*
 * Contract that turns a Placement into a DisplayState and reports loading, availability, options,
 * delay and maximum wait.
 */
package security.scan.antivirus.protection.adcontrol;

import com.android.support.saview.ab.Placement;
import com.android.support.saview.ce.DisplayState;

public interface AdProvider {
  DisplayState createAd(Placement item);
  boolean isLoading();
  boolean isAvailable();
  AdOptions getOptions();
  long getDelay();
  long getMaxWait();
}
