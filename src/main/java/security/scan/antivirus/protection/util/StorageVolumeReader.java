/*
 * Looks up, once in the constructor, a StorageManager method whose name comes from
 * StringConstants.volumeListMethodName, and calls it by reflection in getVolumes. With a null
 * context or a failed lookup the method stays null, the call in getVolumes throws and is caught,
 * and null is returned, which callers must check.
 */
package security.scan.antivirus.protection.util;

import android.content.Context;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;

import security.scan.antivirus.protection.ui.StringConstants;

public class StorageVolumeReader {
    private Context context;
    private StorageManager storageManager;
    private Method getVolumesMethod = null;

    public StorageVolumeReader(Context context) {
        this.context = context;
        if (null != this.context) {
            storageManager = (StorageManager) this.context
                    .getSystemService(Context.STORAGE_SERVICE);
            try {
                getVolumesMethod = storageManager.getClass().getMethod(
                        StringConstants.volumeListMethodName);
            } catch (Exception e) {
            }
        }
    }

    public Object[] getVolumes() {
        Object[] volumes = null;
        try {
            volumes = (Object[]) getVolumesMethod.invoke(storageManager);
        } catch (Exception e) {
        }
        return volumes;
    }
}
