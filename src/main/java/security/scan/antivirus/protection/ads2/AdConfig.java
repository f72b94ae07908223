/*
 * Describes one rotating banner placement. The network keys come from ItemListProvider's list for
 * the placement, and each key is matched by its position to a unit id given to the constructor.
 * getBannerSize turns the screen width, less the margins, into dp; useCompactLayout swaps the
 * adaptive height for a fixed 50 dp and returns this for chaining.
 */
package security.scan.antivirus.protection.ads2;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.callbacks2.DefaultAdConfig;
import security.scan.antivirus.protection.config.ItemListProvider;

/**
 * Configuration of one ad view: its placement key, the networks to rotate through (the
 * placement's list from ItemListProvider, in order) and their unit ids, given in the same order.
 * A banner is as wide as the screen less twice getMargin() pixels.
 */
public class AdConfig extends DefaultAdConfig {

    protected String placement;

    /**
     * Unit ids by position in the placement's network list: index 0 goes with the first network,
     * index 1 with the second.
     */
    private String[] unitIds;

    private boolean compact;

    public AdConfig(String placement, String unitId1, String unitId2) {
        this.placement = placement;
        this.unitIds = new String[]{unitId1, unitId2};
    }

    public AdConfig(String placement, String unitId1, String unitId2, String unitId3) {
        this.placement = placement;
        this.unitIds = new String[]{unitId1, unitId2, unitId3};
    }

    /** Marks the view as a standard-height (50 dp) banner instead of an adaptive one. */
    public AdConfig useCompactLayout() {
        compact = true;
        return this;
    }

    /** Horizontal margin around the banner in pixels. */
    public int getMargin() {
        return 0;
    }

    @Override
    public String getPlacement() {
        return placement;
    }

    @Override
    public List<String> getAdUnitIds() {
        // A new list on each call, so callers may change it without touching the provider's list.
        return new ArrayList<>(ItemListProvider.getInstance().getListFor(placement));
    }

    @Override
    public String getAdUnitId(String key) {
        // Example: for list ["a", "b"], key "b" gives index 1 and so the second unit id. A key
        // missing from the list, or a list position past the given ids, gives an empty string.
        int index = getAdUnitIds().indexOf(key);
        return index >= 0 && index < unitIds.length ? unitIds[index] : "";
    }

    /** Banner size in dp: {width, height}; -2 is AdSize.AUTO_HEIGHT. */
    @Override
    public int[] getBannerSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Float division, then truncation: 1080 px at density 2.625 with margin 0 is 411.4, so the
        // width is 411 dp.
        int width = (int) ((metrics.widthPixels - 2 * getMargin()) / metrics.density);
        return new int[]{width, compact ? 50 : -2};
    }
}
