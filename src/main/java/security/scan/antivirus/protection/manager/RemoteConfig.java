/*
 * Reads every value straight from the JSON text in MmkvStore. Each getter reparses it through
 * values(), so a new config written under KEY_CONFIG takes effect on the next call, with no cache
 * to clear. get dispatches on the requested class, getInt and getRandomValue look one level into a
 * nested object, and pickEntries and getItems turn a JSON array into strings. ConfigEntry.parseAll
 * turns raw list items, as returned by get with List.class, into typed entries.
 */
package security.scan.antivirus.protection.manager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Remote switches and lists. Values are read from the last config kept in MmkvStore under
 * KEY_CONFIG (a JSON object); a key that is absent gives the type's default: false, 0, "" or an
 * empty list.
 */
public class RemoteConfig {

    static final String KEY_CONFIG = "remote_config_json";
    private static final String KEY_ITEMS = "rotation_lists";
    private static final String KEY_ENABLED = "enabled";

    private static RemoteConfig instance;
    private static final Random random = new Random();

    public static RemoteConfig getInstance() {
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    instance = new RemoteConfig();
                }
            }
        }
        return instance;
    }

    /**
     * An empty string, or text that fails to parse, gives an empty object, so a damaged config
     * reads as all defaults instead of throwing.
     */
    private static JSONObject values() {
        String json = MmkvStore.getString(KEY_CONFIG, "");
        try {
            return json.isEmpty() ? new JSONObject() : new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * The cast is unchecked: the caller's class picks the branch, and any class other than
     * Boolean, Integer, String or List returns null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, Class<T> type) {
        JSONObject values = values();
        if (type == Boolean.class) {
            return (T) Boolean.valueOf(values.optBoolean(key, false));
        } else if (type == Integer.class) {
            return (T) Integer.valueOf(values.optInt(key, 0));
        } else if (type == String.class) {
            return (T) values.optString(key, "");
        } else if (type == List.class) {
            List<Object> list = new ArrayList<>();
            JSONArray array = values.optJSONArray(key);
            // A missing key or a value that is not an array gives a null array and so an empty
            // list. Items are added raw, so nested objects stay JSONObjects; [1, "x"] yields
            // Integer 1 and String x.
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(array.opt(i));
            }
            return (T) list;
        }
        return null;
    }

    public static int getInt(String key, String subKey, int def) {
        JSONObject section = values().optJSONObject(key);
        // Example: with {"a":{"b":3}}, getInt("a", "b", 1) returns 3; a missing section or sub-key
        // returns 1.
        return section == null ? def : section.optInt(subKey, def);
    }

    /** Entries of the category's list, as strings. */
    public static List<String> pickEntries(String category) {
        List<String> entries = new ArrayList<>();
        for (Object item : get(category, List.class)) {
            entries.add(String.valueOf(item));
        }
        return entries;
    }

    /** A random entry of the placement's list for the provider, or def when there is none. */
    public static String getRandomValue(String placement, String provider, String def) {
        JSONObject section = values().optJSONObject(placement);
        JSONArray array = section == null ? null : section.optJSONArray(provider);
        if (array == null || array.length() == 0) {
            return def;
        }
        // The index is drawn from 0 to length-1, and an entry that is not a string is returned as
        // its text.
        return array.optString(random.nextInt(array.length()), def);
    }

    /** Names of the rotation lists the config holds. */
    public String[] getItems() {
        List<String> names = pickEntries(KEY_ITEMS);
        return names.toArray(new String[0]);
    }

    public boolean isEnabled() {
        return values().optBoolean(KEY_ENABLED, false);
    }

    /** True while no config has been kept yet. */
    public boolean isUpdateNeeded() {
        // An empty stored string counts as no config, the same as a missing key.
        return MmkvStore.getString(KEY_CONFIG, "").isEmpty();
    }

    /** One entry of a rotation list: its label, value and the click/load/show limits. */
    public static class ConfigEntry {
        public String label;
        public String value;
        public int clickLimit;
        public int loadLimit;
        public int showLimit;

        public static List<ConfigEntry> parseAll(List<?> items) {
            List<ConfigEntry> entries = new ArrayList<>();
            for (Object item : items) {
                // Items that are not JSON objects, such as plain strings, are skipped; missing
                // fields default to empty text or 0.
                if (item instanceof JSONObject) {
                    JSONObject json = (JSONObject) item;
                    ConfigEntry entry = new ConfigEntry();
                    entry.label = json.optString("label", "");
                    entry.value = json.optString("value", "");
                    entry.clickLimit = json.optInt("clicks", 0);
                    entry.loadLimit = json.optInt("loads", 0);
                    entry.showLimit = json.optInt("shows", 0);
                    entries.add(entry);
                }
            }
            return entries;
        }
    }
}
