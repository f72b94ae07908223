package security.scan.antivirus.protection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): runs the app from its launcher under Robolectric and prints each screen it reaches.
 * Options, as -D system properties:
 *   taps=a,b,...     view id names or visible texts to tap in turn; "id=text" types text; "back" presses back
 *   install=pkg,...  apps put into the package manager first ("pkg:PERMISSION;PERMISSION" with permissions)
 *   permissions=deny answers the app's permission prompts with deny (default: allow)
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        Screens.install(System.getProperty("install", ""));
        Screens screens = new Screens(!"deny".equals(System.getProperty("permissions")));
        screens.launch();
        System.out.print(screens.describe());
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.trim().isEmpty()) continue;
            System.out.println("-> tap " + tap.trim());
            screens.tap(tap.trim());
            System.out.print(screens.describe());
        }
    }
}
