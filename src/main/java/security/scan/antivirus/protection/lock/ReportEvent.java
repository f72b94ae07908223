/*
 * Wraps one report-upload outcome Status so it can be posted on the EventBus.
 */
package security.scan.antivirus.protection.lock;

public class ReportEvent {

    public enum Status {
        SUCCCESS, FAIL, HANGON, UNCONNECTED
    }

    public Status status = Status.FAIL;

    public ReportEvent(Status status) {
        this.status = status;
    }
}
