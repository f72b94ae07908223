/*
 * Lists the four password actions: setting, logging in, changing and unlocking status.
 */
package security.scan.antivirus.protection.lock;

public enum PasswordAction {
    SET_PASSWORD(), LOG_IN(), CHANGE_PASSWORD(), UN_LOCK_STATUS();
}
