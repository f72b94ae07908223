/*
 * Holds an auto-close flag, a cacheable flag, an int timeout and an AdType. The constructor sets
 * all four, and they are read only through getters, since there are no setters.
 */
package security.scan.antivirus.protection.adcontrol;

public class AdOptions {
  private AdType adType;
  private boolean autoClose;
  private boolean cacheable;
  private int timeout;
  
  public AdOptions(boolean autoClose, boolean cacheable, int timeout, AdType adType) {
    this.autoClose = autoClose;
    this.cacheable = cacheable;
    this.timeout = timeout;
    this.adType = adType;
  }
  
  public AdType getAdType() {
    return adType;
  }
  
  public int getTimeout() {
    return timeout;
  }
  
  public boolean isAutoClose() {
    return autoClose;
  }
  
  public boolean isCacheable() {
    return cacheable;
  }
}
