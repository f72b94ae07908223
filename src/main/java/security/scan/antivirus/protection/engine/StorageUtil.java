/*
 * Builds the list of storage roots. The primary external storage comes first, then each path
 * StorageHelper reports that is not already in the list.
 */
package security.scan.antivirus.protection.engine;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.util.StorageHelper;

/** Roots the junk scan walks: the primary external storage and any removable volume. */
public class StorageUtil {
    public static List<String> getStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        // A primary volume that is missing or not a directory is left out, so it is never added as
        // a root to walk.
        if (primary != null && primary.isDirectory()) {
            paths.add(primary.getAbsolutePath());
        }
        for (String path : StorageHelper.getStoragePaths(context)) {
            // Matching is by exact string, so the primary path reported again by StorageHelper is
            // skipped, while any other spelling of the same folder is added.
            if (!paths.contains(path)) {
                paths.add(path);
            }
        }
        return paths;
    }
}
