/*
 * Measures and lists storage volumes found through StorageVolumeReader, calling each volume's path
 * and removable getters by reflection with method names from StringConstants. Above API 10, only
 * volumes that report removable are counted; on older releases the primary external storage
 * directory is used instead. Every failure is swallowed and becomes an empty path, false, zero
 * bytes or a shorter list.
 */
package security.scan.antivirus.protection.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.ui.StringConstants;

public class StorageHelper {
    /**
     * Keeps the empty string when the method lookup or the call throws.
     */
    public static String getVolumePath(Object volume) {
        String path = "";
        try {
            Method getPathMethod = volume.getClass().getMethod(
                    StringConstants.volumePathMethodName);

            path = (String) getPathMethod.invoke(volume);
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * False when the call fails or returns anything that is not a Boolean.
     */
    public static boolean isVolumeRemovable(Object volume) {
        boolean isRemovable = false;
        try {
            Method isRemovableMethod = volume.getClass().getMethod(StringConstants.volumeRemovableMethodName);
            Object result = isRemovableMethod.invoke(volume);

            if (result instanceof Boolean) {
                isRemovable = (Boolean) result;
            }
        } catch (Exception e) {
        }
        return isRemovable;
    }

    /**
     * Both values are held as long before multiplying, so large volumes do not overflow int:
     * 1,000,000 blocks of 4096 bytes give 4,096,000,000. A path that StatFs cannot read yields 0.
     */
    private static long getTotalBytes(String path) {
        long totalBytes = 0;
        try {
            StatFs fs = new StatFs(path);

            long blockSize = fs.getBlockSize();
            long totalBlocks = fs.getBlockCount();

            totalBytes = totalBlocks * blockSize;
        } catch (Exception e) {
        }
        return totalBytes;
    }

    /**
     * Adds up the total size of every removable volume; a volume whose size cannot be read adds 0.
     * Throwable is caught as well, so any throw mid-loop returns the partial sum reached so far.
     */
    public static long getTotalStorageBytes(Context context) {
        long totalBytes = 0;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                StorageVolumeReader volumeReader = new StorageVolumeReader(context);
                Object[] volumes = volumeReader.getVolumes();
                if (volumes != null) {
                    for (Object volume : volumes) {
                        if (isVolumeRemovable(volume)) {
                            String path = getVolumePath(volume);
                            totalBytes += getTotalBytes(path);
                        }
                    }
                }
            } else {
                String path = Environment.getExternalStorageDirectory().getPath();
                totalBytes = getTotalBytes(path);
            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return totalBytes;
    }

    /**
     * Uses the same volume selection as getTotalStorageBytes and keeps only paths that exist as
     * directories; an empty path from a failed lookup fails that test and is dropped.
     */
    public static List<String> getStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                StorageVolumeReader volumeReader = new StorageVolumeReader(context);
                Object[] volumes = volumeReader.getVolumes();
                if (volumes != null) {
                    for (Object volume : volumes) {
                        if (isVolumeRemovable(volume)) {
                            String path = getVolumePath(volume);
                            File dir = new File(path);
                            if (dir.exists() && dir.isDirectory()) {
                                paths.add(path);
                            }
                        }
                    }
                }
            } else {
                File dir = Environment.getExternalStorageDirectory();
                if (dir.exists() && dir.isDirectory()) {
                    paths.add(dir.getAbsolutePath());
                }
            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return paths;
    }
}
