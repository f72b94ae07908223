/*
 * Holds one public boolean that setFlag overwrites, so new
 * SystemDialogsClosedEvent().setFlag(true) yields an event whose flag is true.
 */
package security.scan.antivirus.protection.model2;

/**
 * setFlag returns this so it can be chained; flag starts false.
 */
public class SystemDialogsClosedEvent {
    public boolean flag = false;

    public SystemDialogsClosedEvent setFlag(boolean flag) {
        this.flag = flag;
        return this;
    }
}
