/*
 * Deletes the paths of one scan result on a background thread and reports progress through a
 * DeleteListener. clean hands the entry to cleanEntry, which picks the path source by item type or
 * category and calls deleteFile for each path. deleteFile can first remove the path with a shell
 * command, then walks the tree, deleting files as it finds them and directories deepest first. A
 * counter that is new for each clean call paces the reports, which are posted to the main thread
 * on every tenth deletion. onCount is posted at the end, with a delay for heavy entries. Type 4
 * entries restart packages instead and record them in restartedPackages.
 */
package security.scan.antivirus.protection.cleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import security.scan.antivirus.protection.engine.AesDecryptor;
import security.scan.antivirus.protection.engine.ExceptionLogger;
import security.scan.antivirus.protection.engine.ProcessUtil;
import security.scan.antivirus.protection.engine.TaskRunner;
import security.scan.antivirus.protection.model3.ResultEntry;
import security.scan.antivirus.protection.model3.AppEntry;
import security.scan.antivirus.protection.model3.FolderItem;
import security.scan.antivirus.protection.model3.GroupedScanTarget;
import security.scan.antivirus.protection.model3.ScanItem;
import security.scan.antivirus.protection.res.R;

public class FileCleaner {
    private static FileCleaner instance;
    private static Context appContext;
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Keyed by package name and filled by cleanEntry for type 4 items; the same package seen twice
     * keeps the later entry.
     */
    private Map<String, AppEntry> restartedPackages = new HashMap<>();
    // When set, paths are also removed with a shell "rm -r"
    public static boolean useNativeDelete = false;

    /**
     * The context is captured only when the instance is first created.
     */
    public static FileCleaner getInstance(Context context) {
        if (instance == null) {
            synchronized (FileCleaner.class) {
                if (instance == null) {
                    appContext = context;
                    instance = new FileCleaner();

                }
            }
        }
        return instance;
    }

    private FileCleaner() {
    }

    public Map<String, AppEntry> getRestartedPackages() {
        return restartedPackages;
    }

    /**
     * An entry is heavy when it is type 4, its path is the thumbnails folder string, or the path
     * collection chosen by its type or category holds more than 8 paths. For example, a category 4
     * entry with 9 junk paths is heavy and one with 8 is not. Only the delay before onCount
     * depends on this. Type 5 entries must be FolderItem instances, since they are cast here and
     * in cleanEntry.
     */
    private boolean isHeavyEntry(final ResultEntry<ScanItem> request) {
        if (request.getItem().type == 4) {
            return true;
        }
        if (request.getItem() != null && request.getItem().path != null
                && appContext != null && request.getItem().path.equals(appContext.getString(R.string.clean_str_thumbnails_folder))) {
            return true;
        } else if (request.getItem().type == 5 && ((FolderItem) request).getPaths() != null
                && ((FolderItem) request).getPaths().size() > 8) {
            return true;
        } else if (request.getItem().category == 2 && request.getItem().apkPaths != null
                && request.getItem().apkPaths.size() > 8) {
            return true;
        } else if (request.getItem().category == 4 && request.getItem().junkPaths != null
                && request.getItem().junkPaths.size() > 8) {
            return true;
        } else if (request.getItem().category == 41 && request.getItem().junkPaths != null
                && request.getItem().junkPaths.size() > 8) {
            return true;
        } else if (request.getItem().category == 5 && request.getItem().filePaths != null
                && request.getItem().filePaths.size() > 8) {
            return true;
        } else if (request.getItem().category == 7 && request.getItem().cacheFiles != null
                && request.getItem().cacheFiles.size() > 8) {
            return true;
        } else if (request.getItem().category == 6 && request.getItem().dirPaths != null
                && request.getItem().dirPaths.size() > 8) {
            return true;
        }
        return false;
    }

    /**
     * Takes exactly one branch, tested in this order: type 4, GroupedScanTarget, type 5, then
     * categories 2, 4, 41, 5, 7 and 6, with the thumbnail path as the fallback. A category whose
     * set is null falls through to the next test. For example, category 2 with null apkPaths ends
     * in the thumbPath branch.
     */
    private void cleanEntry(final AtomicInteger deleteCount, final int taskId,
                            final ResultEntry<ScanItem> request, boolean notificationEnabled,
                            DeleteListener listener) {
        // Type 4 stops the packages marked deletable instead of deleting files. A restartPackage
        // failure is swallowed, but the package is still recorded.
        if (request.getItem().type == 4) {
            // stop the selected packages
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            for (AppEntry app : request.getItem().packets) {
                if (app.deletable) {
                    try {
                        am.restartPackage(app.packageName);
                    } catch (Exception e) {
                    }
                    this.restartedPackages.put(app.packageName, app);
                }
            }
        } else if (request instanceof GroupedScanTarget) {
            // Paths from a multi-path sub-item are deleted with notify false, so only single-path
            // sub-items report progress.
            for (ScanItem.SubItem subItem : ((GroupedScanTarget) request).getSubItems()) {
                if (subItem != null) {
                    if (subItem.multiPath) {
                        for (String path : subItem.pathList) {
                            deleteFile(deleteCount, taskId, new File(path), false, listener);
                        }
                    } else if (subItem.singlePath != null) {
                        deleteFile(deleteCount, taskId,
                                new File(subItem.singlePath), notificationEnabled, listener);
                    }
                }
            }
        } else if (request.getItem().type == 5) {
            for (String path : ((FolderItem) request).getPaths()) {
                // Empty paths are skipped here; the category branches below have no such check.
                if (!"".equals(path)) {
                    // With notifications on, each top-level path is reported once before deletion,
                    // in addition to the every-tenth reports during it.
                    if (notificationEnabled)
                        notifyPath(taskId, path, listener);
                    deleteFile(deleteCount, taskId, new File(path), notificationEnabled, listener);
                }
            }
        }

        else if (request.getItem().category == 2 && request.getItem().apkPaths != null) {
            for (String path : request.getItem().apkPaths) {
                if (notificationEnabled)
                    notifyPath(taskId, path, listener);
                deleteFile(deleteCount, taskId, new File(path), notificationEnabled, listener);
            }
        }

        else if (request.getItem().category == 4 && request.getItem().junkPaths != null) {
            for (String path : request.getItem().junkPaths) {
                if (notificationEnabled)
                    notifyPath(taskId, path, listener);
                deleteFile(deleteCount, taskId, new File(path), notificationEnabled, listener);
            }
        }

        else if (request.getItem().category == 41 && request.getItem().junkPaths != null) {
            for (String path : request.getItem().junkPaths) {
                if (notificationEnabled)
                    notifyPath(taskId, path, listener);
                deleteFile(deleteCount, taskId, new File(path), notificationEnabled, listener);
            }
        } else if (request.getItem().category == 5 && request.getItem().filePaths != null) {
            for (String path : request.getItem().filePaths) {
                if (notificationEnabled)
                    notifyPath(taskId, path, listener);
                deleteFile(deleteCount, taskId, new File(path), notificationEnabled, listener);
            }
        } else if (request.getItem().category == 7 && request.getItem().cacheFiles != null) {
            for (String path : request.getItem().cacheFiles) {
                if (notificationEnabled)
                    notifyPath(taskId, path, listener);
                deleteFile(deleteCount, taskId, new File(path), notificationEnabled, listener);
            }
        } else if (request.getItem().category == 6 && request.getItem().dirPaths != null) {
            for (String path : request.getItem().dirPaths) {
                if (notificationEnabled)
                    notifyPath(taskId, path, listener);
                deleteFile(deleteCount, taskId, new File(path), notificationEnabled, listener);
            }
        } else {
            if (request != null && request.getItem() != null
                    && request.getItem().thumbPath != null) {
                if (notificationEnabled)
                    notifyPath(taskId, request.getItem().thumbPath, listener);
                // This branch deletes with notify true even when notificationEnabled is false.
                deleteFile(deleteCount, taskId, new File(request.getItem().thumbPath),
                        true, listener);
            }
        }
    }

    /**
     * Returns at once; the deletion and the pause before onCount both run on a TaskRunner
     * background thread.
     */
    public void clean(final ResultEntry<ScanItem> request, final int taskId,
                      final boolean notificationEnabled, final DeleteListener listener) {
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                final AtomicInteger deleteCount = new AtomicInteger(0);
                long stepMs = 0L;

                // Both branches clean the same way; a heavy entry only changes stepMs. Math.random
                // is in [0,1), so a heavy entry that is not type 4 waits 300 to 499 ms, while type
                // 4 and light entries post with no delay.
                if (isHeavyEntry(request)) {
                    cleanEntry(deleteCount, taskId, request, notificationEnabled, listener);

                    if (request.getItem().type == 4) {
                        stepMs = 0L;
                    } else {
                        stepMs = 300L + (long) (Math.random() * 200);
                    }
                } else {
                    cleanEntry(deleteCount, taskId, request, notificationEnabled, listener);
                }

                // listener must be non-null when notificationEnabled is true, because onCount is
                // called on it directly.
                if (notificationEnabled) {
                    final long finalStepMs = stepMs;
                    TaskRunner.postToMainDelayed(finalStepMs, new Runnable() {
                        @Override
                        public void run() {
                            listener.onCount(taskId);
                        }
                    });
                }
            }
        });
    }

    /**
     * Works in two passes. First, on API 14 and above, when the cleaner is not cancelled and
     * useNativeDelete is set, the path is removed by shell. Then, if the path still exists, the
     * Java walk runs. Exceptions are logged, not thrown, so one failing path does not stop the
     * caller's loop.
     */
    private void deleteFile(final AtomicInteger deleteCount, final int taskId,
                            final File file, final boolean notify,
                            final DeleteListener listener) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !cancelled.get()) {
            // The shell removal runs before the Java walk, not instead of it, and the two passes
            // advance the same counter.
            if (useNativeDelete) {
                try {
                    deleteByPath(deleteCount, taskId, file.getAbsolutePath(), notify, listener);
                } catch (Exception e) {
                    ExceptionLogger.log(e);
                }
            }
        }

        try {
            if (file != null && file.exists()) {
                deleteDirectory(deleteCount, taskId, file, notify, listener);
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    /**
     * Breadth-first walk. Files are deleted as they are found, and directories are queued in
     * dirList and recorded in deleteList in the order they are visited. A parent is always
     * recorded before its descendants, so walking deleteList backwards removes children first. For
     * example, with A containing B containing C, deleteList ends as [B, C], C is removed before B,
     * and A itself last. When listFiles returns null, the path is deleted as a single file; an
     * OutOfMemoryError while listing the root abandons the whole path.
     */
    private void deleteDirectory(final AtomicInteger deleteCount, final int taskId,
                                 final File file, final boolean notify,
                                 final DeleteListener listener) {
        LinkedList dirList = new LinkedList();
        File[] childFiles;
        try {
            childFiles = file.listFiles();
        } catch (OutOfMemoryError ignore) {
            return;
        }
        if (childFiles != null) {
            for (int i = 0; i < childFiles.length; i++) {
                if (childFiles[i].isDirectory()) {
                    dirList.add(childFiles[i]);
                } else {
                    deleteSingleFile(deleteCount, taskId, childFiles[i], notify, listener);
                }
            }
            List<File> deleteList = new LinkedList<>();
            File next;
            while (!dirList.isEmpty()) {
                next = (File) dirList.removeFirst();
                // An entry that stopped being a directory after it was queued is deleted as a
                // file. A directory whose listing fails stays in deleteList, so it is still
                // deleted later.
                if (next.isDirectory()) {
                    deleteList.add(next);
                    File[] children;
                    try {
                        children = next.listFiles();
                        if (children == null) {
                            continue;
                        }
                    } catch (OutOfMemoryError ignore) {
                        continue;
                    }
                    for (int i = 0; i < children.length; i++) {
                        if (children[i].isDirectory()) {
                            dirList.add(children[i]);
                        } else {
                            deleteSingleFile(deleteCount, taskId, children[i], notify, listener);
                        }
                    }
                } else {
                    deleteSingleFile(deleteCount, taskId, next, notify, listener);
                }
            }
            // directories are removed deepest first
            for (int i = deleteList.size(); i > 0; i--) {
                // Each directory advances the count whether or not its delete succeeds; on every
                // tenth count its path is reported after a 20 ms pause.
                deleteCount.getAndIncrement();
                deleteList.get(i - 1).delete();
                if (notify && deleteCount.get() % 10 == 0) {
                    SystemClock.sleep(20);
                    notifyPath(taskId, deleteList.get(i - 1).getPath(), listener);
                }
            }
            dirList.clear();
            deleteList.clear();
            file.delete();
        } else {
            deleteSingleFile(deleteCount, taskId, file, notify, listener);
        }
    }

    /**
     * Counts the attempt before deleting, so failed deletes advance the count too. A report is
     * posted only when the delete succeeds and the count is a multiple of 10, such as 10, 20 or
     * 30, after a 20 ms pause.
     */
    private void deleteSingleFile(final AtomicInteger deleteCount, final int taskId,
                                  final File file, final boolean notify,
                                  final DeleteListener listener) {
        deleteCount.getAndIncrement();
        if (cancelled.get() && file.length() > 0x7d000L
                && !file.getPath().contains(AesDecryptor.decrypt(""))) {
        }
        if (file.delete() && notify && deleteCount.get() % 10 == 0) {
            SystemClock.sleep(20);
            notifyPath(taskId, file.getPath(), listener);
        }
    }

    /**
     * Skips an empty path, a path that is just "/" after trimming, and a path that does not exist;
     * otherwise it runs rm -r on the quoted path. The count advances once per path however many
     * files rm removes. A report goes out when the count is 1 or a multiple of 10.
     */
    private final void deleteByPath(final AtomicInteger deleteCount, final int taskId,
                                    final String path, final boolean notify,
                                    final DeleteListener listener) {
        try {
            if (TextUtils.isEmpty(path) || path.trim().equals("/")) {
                return;
            }
            File file = new File(path);
            if (file == null || !file.exists()) {
                return;
            }
            ProcessUtil.runShellCommand("rm -r -- " + shellQuote(path));
            deleteCount.getAndIncrement();
            if (notify && (deleteCount.get() % 10 == 0 || deleteCount.get() <= 1)) {
                SystemClock.sleep(20);
                notifyPath(taskId, path, listener);
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen), so it's becomes 'it'\''s' and reaches rm as one argument. The -- before it
     * keeps a leading dash from being read as an option.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Hands the callback to the main thread; a null listener drops the report. Being synchronized,
     * posts from concurrent clean calls are serialized on this instance.
     */
    private synchronized void notifyPath(final int taskId, final String path,
                                         final DeleteListener listener) {
        if (listener != null) {
            TaskRunner.postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onPathDeleted(taskId, path);
                }
            });
        }
    }
}
