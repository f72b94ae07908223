/*
 * Captures the JVM default locale once, when the lazily created singleton is first built from the
 * APC context, and reapplies that captured locale to any Context's resources on request. Later
 * changes to the default locale are not seen, because the locale and language fields are never
 * reassigned.
 */
package security.scan.antivirus.protection.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import security.scan.antivirus.protection.app.APC;

public class LocaleManager {
    private static LocaleManager instance;
    private Context context;
    private Locale locale;
    private String language;

    private LocaleManager(Context context) {
        this.locale= Locale.getDefault();
        this.language=locale.getLanguage();
        this.context = context;
    }

    /**
     * Double-checked lazy creation: the outer null test skips locking once the instance exists,
     * and the inner one stops two racing threads from each building one.
     */
    public static LocaleManager getInstance() {
        if (instance == null) {
            synchronized (LocaleManager.class) {
                if (instance == null) {
                    instance = new LocaleManager(APC.getInstance());
                }
            }
        }

        return instance;
    }
    public static boolean isTurkishLocale(){
        return getInstance().getLanguage().equals("tr");
    }

    public String getLanguage() {
        return language;
    }

    public Locale getLocale() {
        return locale;
    }

    public static void applyLocale(Context context) {

        Configuration config = context.getResources().getConfiguration();

        config.locale = getInstance().getLocale();

        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());
    }
}
