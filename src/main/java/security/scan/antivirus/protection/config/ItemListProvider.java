/*
 * Gives each category string a list of entries, taking the remote config's list when it is
 * non-empty and a built-in list otherwise. A single lazily created instance holds the built-in
 * rule maps; its constructor merges the secondary rules into the primary ones. The static
 * overrideEnabled flag makes lookups skip the primary map. isUsable is a separate check that
 * callers can apply to a returned list.
 */
package security.scan.antivirus.protection.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import security.scan.antivirus.protection.adcommon.AdUtils;
import security.scan.antivirus.protection.manager.RemoteConfig;
import security.scan.antivirus.protection.util.ListUtils;

public class ItemListProvider {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile ItemListProvider instance = null;

    /**
     * Field initializers run in declaration order, so these base lists must stay above the rule
     * maps that clone them, or the clones would hit a null list.
     */
    private ArrayList<String> defaultList = new ArrayList<String>(){{
        add(AdUtils.getDefaultText());
    }};
    private ArrayList<String> secondaryList = new ArrayList<String>(){{
        add(AdUtils.secondaryType());
    }};
    private ArrayList<String> tertiaryList = new ArrayList<String>(){{
        add(ConfigKeys.keyConstant34);
    }};

    private Map<String, List<String>> primaryRules = new HashMap<String, List<String>>(){{
        put(ConfigKeys.keyConstant20, new ArrayList<>(Arrays.asList(AdUtils.primaryType())));
        put(ConfigKeys.keyConstant33, new ArrayList<>(Arrays.asList(AdUtils.primaryType())));
        // Each key gets its own shallow clone, so changing one category's list leaves the other
        // categories' lists unchanged.
        put(ConfigKeys.keyConstant27, (ArrayList) ItemListProvider.this.defaultList.clone());
        put(ConfigKeys.keyConstant15, (ArrayList) ItemListProvider.this.defaultList.clone());
        put(ConfigKeys.keyConstant26, (ArrayList) ItemListProvider.this.defaultList.clone());
        put(ConfigKeys.keyConstant17, (ArrayList) ItemListProvider.this.defaultList.clone());
        put(ConfigKeys.keyConstant19, (ArrayList) ItemListProvider.this.defaultList.clone());
        put(ConfigKeys.keyConstant30, (ArrayList) ItemListProvider.this.defaultList.clone());
        put(ConfigKeys.keyConstant06, new ArrayList<>(Arrays.asList(AdUtils.getDefaultText())));
        put(ConfigKeys.keyConstant03, (ArrayList) ItemListProvider.this.defaultList.clone());
        put(ConfigKeys.keyConstant35, (ArrayList) ItemListProvider.this.defaultList.clone());
        put(ConfigKeys.keyConstant25, (ArrayList) ItemListProvider.this.defaultList.clone());
        put(ConfigKeys.keyConstant32, (ArrayList) ItemListProvider.this.defaultList.clone());
        put(ConfigKeys.keyConstant22, (List) ItemListProvider.this.defaultList.clone());
        put(ConfigKeys.keyConstant28, new ArrayList<>(Arrays.asList(ConfigKeys.keyConstant10)));
    }};

    private Map<String, List<String>> secondaryRules = new HashMap<String, List<String>>(){{
        put(ConfigKeys.keyConstant18, (ArrayList) ItemListProvider.this.secondaryList.clone());
        put(ConfigKeys.keyConstant08, (ArrayList) ItemListProvider.this.secondaryList.clone());
        put(ConfigKeys.keyConstant24, (ArrayList) ItemListProvider.this.secondaryList.clone());
        put(ConfigKeys.keyConstant02, (ArrayList) ItemListProvider.this.secondaryList.clone());
        put(ConfigKeys.keyConstant23, (ArrayList) ItemListProvider.this.secondaryList.clone());
        put(ConfigKeys.keyConstant09, (ArrayList) ItemListProvider.this.secondaryList.clone());
        put(ConfigKeys.keyConstant21, (ArrayList) ItemListProvider.this.secondaryList.clone());
    }};

    private Map<String, List<String>> tertiaryRules = new HashMap<String, List<String>>(){{
        put(ConfigKeys.keyConstant07, new ArrayList<>(Arrays.asList(ConfigKeys.keyConstant34)));
    }};

    private ArrayList<String> ignoredList = new ArrayList<String>(){{
        add(ConfigKeys.keyConstant10);
    }};

    /**
     * Static, so it affects lookups on the single shared instance.
     */
    public static boolean overrideEnabled = false;


    private ItemListProvider() {
        // After this merge, every secondary key is also a primary key. With overrideEnabled false,
        // keyConstant18 is served from the primary branch; with it true, it falls to the secondary
        // branch. Either way the result holds secondaryList's item.
        primaryRules.putAll(secondaryRules);
    }

    public static ItemListProvider getInstance() {
        if (instance == null) {
            synchronized (ItemListProvider.class) {
                if (instance == null) {
                    instance = new ItemListProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Example: a list with one ordinary item passes; null, an empty list, or any list containing
     * keyConstant10 fails.
     */
    public boolean isUsable(List<String> entries) {
        return (entries != null) && entries.size() > 0 && !entries.contains(ConfigKeys.keyConstant10);
    }

    public List<String> getListFor(String category) {
        // A non-empty remote list is returned as is, without copying.
        List<String> itemList = RemoteConfig.pickEntries(category);
        // Fall back to the built-in lists when the remote config has no entries
        if (itemList == null || itemList.size() <= 0) {
            // Built-in lookups are serialized on the primaryRules map itself.
            synchronized (primaryRules) {
                if ((!overrideEnabled) && primaryRules.containsKey(category)) {
                    itemList = ListUtils.copyList(primaryRules.get(category));
                } else if (secondaryRules.containsKey(category)) {
                    itemList = (ArrayList<String>) secondaryList.clone();
                } else if (tertiaryRules.containsKey(category)) {
                    itemList = (ArrayList<String>) tertiaryList.clone();
                } else {
                    // A category found in no rule map gets a clone of defaultList, so the fallback
                    // path never returns null.
                    itemList = (ArrayList<String>) defaultList.clone();
                }
            }
        }
        return itemList;
    }
}
