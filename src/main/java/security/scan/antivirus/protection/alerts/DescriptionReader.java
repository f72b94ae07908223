/*
 * Looks up alert texts through a lazily created singleton, whose context comes from AdManager when
 * the instance is built.
 */
package security.scan.antivirus.protection.alerts;

import android.content.Context;

import com.android.support.saview.ae.AdManager;

/**
 * Texts of the alert views by short key: the string resource named "desc_" plus the key, or the
 * key itself when there is none.
 */
public class DescriptionReader {

    private static DescriptionReader instance;

    private Context context = AdManager.getInstance().getContext();

    public static DescriptionReader getInstance() {
        if (instance == null) {
            synchronized (DescriptionReader.class) {
                if (instance == null) {
                    instance = new DescriptionReader();
                }
            }
        }
        return instance;
    }

    public String getDescription(String key) {
        int id = context.getResources().getIdentifier("desc_" + key, "string", context.getPackageName());
        // getIdentifier returns 0 when no resource matches: key "scan" with no desc_scan string
        // returns "scan" itself.
        return id == 0 ? key : context.getString(id);
    }
}
