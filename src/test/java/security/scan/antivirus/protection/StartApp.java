/*
 * Drives the app end to end for manual exploration. The run test reads system properties and seeds
 * installed packages, storage files and scan-cache entries through Screens' static helpers. It
 * then builds a Screens with the permission answer and launches the app. Each comma-separated tap
 * is applied in order, with the resulting screen printed after it. Finally every created file is
 * reported as still there with its size, or as gone, which shows what a clean removed. Seeding
 * comes before launch so the app sees it when it starts.
 */
package security.scan.antivirus.protection;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): runs the app from its launcher under Robolectric and prints each screen it reaches.
 * Options, as -D system properties:
 *   taps=a,b,...     view id names or visible texts to tap in turn; "id=text" types text; "back" presses back
 *                    device events: wait:SECONDS, command:N[:VALUE], notification:ID, wifi:SSID[:open], install:PKG, uninstall:PKG
 *   install=pkg,...  apps put into the package manager first ("pkg:PERMISSION;PERMISSION" with permissions,
 *                    "pkg@FILE" with FILE as its apk)
 *   permissions=deny answers the app's permission prompts with deny (default: allow)
 *   files=PATH:BYTES,... files made under the shared storage root first (an .apk is a copy of the app's own package)
 *   scancache=MD5:RANK:NAME,...  earlier cloud verdicts in the app's scan cache (rank 7 virus, 8+ risky app)
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        Screens.install(System.getProperty("install", ""));
        List<File> files = Screens.createFiles(System.getProperty("files", ""));
        Screens.scanCache(System.getProperty("scancache", ""));
        // Any value other than exactly deny, including an unset property, allows the permission
        // prompts.
        Screens screens = new Screens(!"deny".equals(System.getProperty("permissions")));
        screens.launch();
        System.out.print(screens.describe());
        for (String tap : System.getProperty("taps", "").split(",")) {
            // Skips empty pieces. An unset taps property splits into one empty string, and a
            // trailing comma gives another, so neither taps anything.
            if (tap.trim().isEmpty()) continue;
            System.out.println("-> tap " + tap.trim());
            screens.tap(tap.trim());
            System.out.print(screens.describe());
        }
        for (File file : files) {
            System.out.println("file " + file.getPath() + (file.exists() ? ": there, " + file.length() + " bytes" : ": gone"));
        }
    }
}
