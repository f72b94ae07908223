/*
 * Receives a slot's load result and, once it is shown, its open and close events.
 */
package security.scan.antivirus.protection.ads4;

/**
 * Events of one AdManager slot.
 */
public interface AdCallback {

    void onAdReady(AdManager.AdSlot slot);

    void onAdFailed();

    void onAdShown();

    void onAdClosed();
}
