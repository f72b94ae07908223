package security.scan.antivirus.protection.model2;

/**
 * Public time field, set at construction and changeable afterwards.
 */
public class TimeHolder {
    public long time;

    public TimeHolder(long time) {
        this.time = time;
    }
}
