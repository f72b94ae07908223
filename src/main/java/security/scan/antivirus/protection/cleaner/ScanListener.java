package security.scan.antivirus.protection.cleaner;

public interface ScanListener {
    void onStart(int taskId);

    void onUpdate(int taskId, int entryCount);

    void onItem(int taskId, String path);

    void onProgress(int taskId, int progress);

    void onFinish(int taskId);

    void onError(int taskId);
}
