package security.scan.antivirus.protection.event;

/** Posted when the junk-clean page closes; only its type carries meaning. */
public class FinishEvent {
}
