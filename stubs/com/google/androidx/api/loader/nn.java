// Stand-in for the ad-loader library's unit entry (com.google.androidx.api.loader.nn, not available here):
// one network type and its ad unit id, as AdParser reads them from a placement's unit list.
package com.google.androidx.api.loader;

public class nn {
    public final String type;
    public final String unitId;

    public nn(String type, String unitId) {
        this.type = type;
        this.unitId = unitId;
    }
}
