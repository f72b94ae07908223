/*
 * Caches findViewById results per parent view in a SparseArray stored as a tag on that parent, so
 * later lookups of the same id skip the search. An id that is not found is stored as null and is
 * searched again on the next call.
 */
package com.android.support.saview.core;

import android.util.SparseArray;
import android.view.View;

public class ViewCache {
    private static final int ID_SPARSE_VIEW_MAP = 2130706432;

    @SuppressWarnings("unchecked")
    public static <T extends View> T findCachedView(View parentView, int id) {
        SparseArray<View> viewMap = (SparseArray<View>)parentView.getTag(ID_SPARSE_VIEW_MAP);
        if (viewMap == null) {
            viewMap = new SparseArray<View>(5);
            parentView.setTag(ID_SPARSE_VIEW_MAP, viewMap);
        }

        View view = viewMap.get(id);
        if (view == null) {
            view = parentView.findViewById(id);
            viewMap.put(id, view);
        }
        return (T)view;
    }

}
