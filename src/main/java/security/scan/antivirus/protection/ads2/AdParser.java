/*
 * Splits the value returned by Crypto.decrypt into (type, unit id) pairs, keeping the order of the
 * entries; a null or empty result gives an empty list.
 */
package security.scan.antivirus.protection.ads2;

import android.text.TextUtils;

import com.google.androidx.api.loader.nn;

import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.ads.Crypto;

/**
 * Reads a placement's ad unit list: entries separated by ',', each "type:unitId"; an entry without
 * ':' is a unit id of the default type (empty).
 */
public class AdParser {

    public static List<nn> parseAdUnits(String adUnits) {
        List<nn> entries = new ArrayList<>();
        String value = Crypto.decrypt(adUnits);
        if (TextUtils.isEmpty(value)) {
            return entries;
        }
        for (String item : value.split(",")) {
            int sep = item.indexOf(':');
            // Splits at the first ':' only, so "a:b:c" gives type "a" and unit id "b:c". With no
            // ':', sep is -1 and the whole trimmed item becomes the unit id.
            String type = sep < 0 ? "" : item.substring(0, sep).trim();
            String unitId = item.substring(sep + 1).trim();
            // Skips blank items and items like "a:" whose unit id is empty.
            if (!TextUtils.isEmpty(unitId)) {
                entries.add(new nn(type, unitId));
            }
        }
        return entries;
    }
}
