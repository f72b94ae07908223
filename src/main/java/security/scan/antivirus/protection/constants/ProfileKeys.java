/*
 * Names the power profile items read for the battery time estimate. Array items such as cpu.active
 * hold one value per speed step or signal bucket.
 */
package security.scan.antivirus.protection.constants;

/**
 * Power profile item names (frameworks/base/core/res/res/xml/power_profile.xml) that
 * TimeEstimator reads, values in mA.
 */
public class ProfileKeys {
    /** CPU power per speed step (array). */
    public static final String STEP_VALUE = "cpu.active";
    /** CPU speed steps in kHz (array), stored per step under this prefix plus the step index. */
    public static final String STEP_KEY_PREFIX = "cpu.speeds";
    /**
     * CPU draw while idle, and while awake but not running code.
     */
    public static final String BASE_FIXED = "cpu.idle";
    public static final String BASE_DEFAULT = "cpu.awake";
    /** Screen at minimum and at full brightness. */
    public static final String BLEND_MIN = "screen.on";
    public static final String BLEND_MAX = "screen.full";
    /** Radio power per signal strength bucket (array). */
    public static final String LEVEL_VALUE = "radio.on";
    /**
     * Radio draw while actively transmitting, and while searching for a signal.
     */
    public static final String LEVEL_EXTRA = "radio.active";
    public static final String LEVEL_FIXED = "radio.scanning";
    public static final String BLUETOOTH_CONNECTED = "bluetooth.active";
    public static final String BLUETOOTH_STATE = "bluetooth.on";
    public static final String THIRD_VALUE = "gps.on";
    /**
     * Wi-Fi switched on versus actively transferring; the audio and video items below are the draw
     * while playing each.
     */
    public static final String PLUGGED_VALUE = "wifi.on";
    public static final String PLUGGED_ALT_VALUE = "wifi.active";
    public static final String EXTRA_PRIMARY = "audio";
    public static final String EXTRA_SECONDARY = "video";
}
