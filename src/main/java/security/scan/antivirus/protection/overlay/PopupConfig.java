/*
 * Read by PopupManager.canShow on every activity resume.
 */
package security.scan.antivirus.protection.overlay;

/**
 * When the popup banner may show: enabled, getDelay seconds after getStartTime, and when limited
 * only getInterval seconds after getLastShown (times in milliseconds).
 */
public interface PopupConfig {
    boolean isEnabled();

    /**
     * Delay and interval are seconds; the two times are epoch milliseconds.
     */
    long getDelay();

    long getInterval();

    boolean isLimited();

    long getLastShown();

    long getStartTime();
}
