package security.scan.antivirus.protection.nm;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {

    // Looks up a child view once and caches it in a SparseArray stored as a tag on the parent
    @SuppressWarnings("unchecked")
    public static <T extends View> T findCachedView(View parentView, int subViewId) {
        SparseArray<View> viewHolder = (SparseArray<View>) parentView.getTag(2130706432);
        if (null == viewHolder) {
            viewHolder = new SparseArray<>(5);
            parentView.setTag(2130706432, viewHolder);
        }
        View cachedView = viewHolder.get(subViewId);
        if (null == cachedView) {
            cachedView = parentView.findViewById(subViewId);
            viewHolder.put(subViewId, cachedView);
        }
        return (T) cachedView;
    }

}
