/*
 * Callbacks a clean task uses to report deleted paths and its completion.
 */
package security.scan.antivirus.protection.cleaner;

public interface DeleteListener {
    void onPathDeleted(int taskId, String path);

    void onCount(int taskId);
}
