/*
 * Callbacks that report a scan task's start, category updates and progress, found items, reset and
 * completion.
 */
package security.scan.antivirus.protection.cleaner;

public interface ScanListener {
    void onStart(int taskId);

    void onUpdate(int taskId, int categoryId);

    void onItem(int taskId, String path);

    void onProgress(int taskId, int categoryId);

    void onReset(int taskId);

    void onComplete(int taskId);
}
