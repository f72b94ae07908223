/*
 * Holds no fields, so any meaning rests on its type alone.
 */
package security.scan.antivirus.protection.holder;

public class LockedAppsChangedEvent {
}
