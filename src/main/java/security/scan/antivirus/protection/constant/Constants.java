/*
 * Fixed strings shared by notification code and the threat page: five channel ids prefixed with
 * the app package name, and one intent extra key. Channel ids should stay unchanged, since Android
 * identifies a notification channel by its id.
 */
package security.scan.antivirus.protection.constant;

/**
 * Notification channel ids used by NotificationHelper, and the intent extra it puts on the
 * threat page intent.
 */
public class Constants {

    public static final String CHANNEL_SECURITY = "security.scan.antivirus.protection.channel.security";

    public static final String CHANNEL_WIFI = "security.scan.antivirus.protection.channel.wifi";

    public static final String CHANNEL_JUNK = "security.scan.antivirus.protection.channel.junk";

    public static final String CHANNEL_APP = "security.scan.antivirus.protection.channel.app";

    public static final String CHANNEL_REMINDER = "security.scan.antivirus.protection.channel.reminder";

    public static final String EXTRA_ENABLED = "extra_enabled";
}
