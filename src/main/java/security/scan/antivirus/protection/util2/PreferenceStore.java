/*
 * Reads and writes long, int and boolean values in one SharedPreferences file, after mapping each
 * key through an alias table. The file name is AdManager's prefs name when it is non-empty;
 * otherwise it is StringConstants.PREFS_FILE_PREFIX plus "commercial". Every access first passes
 * isKeyAllowed. Writes use commit, so they run synchronously on the calling thread.
 */
package security.scan.antivirus.protection.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PreferenceStore {

    /**
     * Maps a caller's key to the key stored on disk; a key without an entry is used as given.
     */
    private static Map<String, String> keyAliases = new HashMap<>();

    /**
     * Replaces the whole table by copying the entries in; a null map leaves the old aliases in
     * place.
     */
    public static void setKeyAliases(Map<String, String> keyAliases) {
        if (keyAliases != null) {
            PreferenceStore.keyAliases.clear();
            PreferenceStore.keyAliases.putAll(keyAliases);
        }
    }

    public static void putLong(Context context, String key, Long value) {
        // With an alias "a" to "b", putLong("a", 5) stores under "b", and getLong("a", 0) reads it
        // back.
        if (keyAliases.containsKey(key)) {
            key = keyAliases.get(key);
        }

        if (isKeyAllowed(context, key)) {
            // value is unboxed for SharedPreferences.putLong, so it must not be null.
            getPrefs(context).edit().putLong(key, value).commit();
        }
    }


    private static SharedPreferences getPrefs(Context context) {
        String sharedPrefsName;
        // The name is looked up on every call, so a change to AdManager's name sends later reads
        // and writes to another file.
        if (!TextUtils.isEmpty(com.android.support.saview.ae.AdManager.getInstance().getPrefsName())) {
            sharedPrefsName = com.android.support.saview.ae.AdManager.getInstance().getPrefsName();
        } else {
            sharedPrefsName = StringConstants.PREFS_FILE_PREFIX + "commercial";
        }
        return context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
    }

    private static boolean isKeyAllowed(Context context, String key) {
        // Returns true for every key, so no key is filtered.
        return true;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (keyAliases.containsKey(key)) {
            key = keyAliases.get(key);
        }

        if (isKeyAllowed(context, key)) {
            return getPrefs(context).getLong(key, defaultValue);
        }
        return defaultValue;
    }

    public static void putInt(Context context, String key, int value) {
        if (keyAliases.containsKey(key)) {
            key = keyAliases.get(key);
        }

        if (isKeyAllowed(context, key)) {
            getPrefs(context).edit().putInt(key, value).commit();
        }
    }

    public static int getInt(Context context, String key, int defaultValue) {
        if (keyAliases.containsKey(key)) {
            key = keyAliases.get(key);
        }

        if (isKeyAllowed(context, key)) {
            return getPrefs(context).getInt(key, defaultValue);
        }

        return defaultValue;
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (keyAliases.containsKey(key)) {
            key = keyAliases.get(key);
        }

        if (isKeyAllowed(context, key)) {
            return getPrefs(context).getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (keyAliases.containsKey(key)) {
            key = keyAliases.get(key);
        }

        if (isKeyAllowed(context, key)) {
            getPrefs(context).edit().putBoolean(key, value).commit();
        }
    }

    /**
     * Checks presence under the aliased key, like the getters and setters.
     */
    public static boolean contains(Context context, String key) {
        if (keyAliases.containsKey(key)) {
            key = keyAliases.get(key);
        }

        if (isKeyAllowed(context, key)) {
            return getPrefs(context).contains(key);
        }

        return false;
    }

}
