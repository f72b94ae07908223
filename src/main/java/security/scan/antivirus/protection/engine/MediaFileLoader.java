/*
 * Queries the external media store, synchronously on the calling thread, for files whose path ends
 * in .apk. It wraps each path in a JunkReportItem and passes the list to a callback. An instance
 * holds only its Context.
 */
package security.scan.antivirus.protection.engine;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import security.scan.antivirus.protection.model3.JunkReportItem;

/** Looks up APK files in the media store and hands their paths to a callback. */
public class MediaFileLoader {
    private final Context context;

    private MediaFileLoader(Context context) {
        this.context = context;
    }

    public static MediaFileLoader of(Context context) {
        return new MediaFileLoader(context);
    }

    public interface LoadCallback {
        void onLoaded(List<JunkReportItem> files);
    }

    /** Loads the APK files whose size is above minSize bytes. */
    public void load(long minSize, LoadCallback callback) {
        // The callback always runs exactly once, even after a failed query. It then gets whatever
        // was read before the failure, possibly an empty list.
        List<JunkReportItem> files = new ArrayList<>();
        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Files.getContentUri("external");
            // The size is bound as text and compared as strictly greater, so a file of exactly
            // minSize bytes is left out. SQLite LIKE ignores ASCII case, so .APK also matches.
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE},
                    MediaStore.Files.FileColumns.DATA + " LIKE ? AND " + MediaStore.Files.FileColumns.SIZE + " > ?",
                    new String[]{"%.apk", String.valueOf(minSize)}, null);
            while (cursor != null && cursor.moveToNext()) {
                files.add(new JunkReportItem(cursor.getString(0)));
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        callback.onLoaded(files);
    }
}
