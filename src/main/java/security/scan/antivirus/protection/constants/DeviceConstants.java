/*
 * Holds one system property name used to recognise MIUI builds.
 */
package security.scan.antivirus.protection.constants;

public class DeviceConstants {
    /** A MIUI build.prop line holds this property name. */
    public static final String BUILD_PROP_MARKER = "ro.miui.ui.version.name";
}
