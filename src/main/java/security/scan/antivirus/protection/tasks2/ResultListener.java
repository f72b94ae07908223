package security.scan.antivirus.protection.tasks2;

public interface ResultListener<T> {
    void onResult(TaskResult<T> result);
}
