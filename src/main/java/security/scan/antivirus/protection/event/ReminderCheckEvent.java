/*
 * Carries no data; subscribers act on the type alone.
 */
package security.scan.antivirus.protection.event;

/**
 * Asks NotificationHelper to show a scheduled reminder that is due; its type is the whole
 * message.
 */
public class ReminderCheckEvent {
    public ReminderCheckEvent() {
    }
}
