/*
 * Mutable holder for one long named time, left at zero until a caller assigns it.
 */
package security.scan.antivirus.protection.model2;

public class TimeStamp {
    public long time;

    public TimeStamp() {

    }
}
