package security.scan.antivirus.protection.tasks;

/** Wraps the exception of a failed Task when its result is read. */
public class TaskRuntimeException extends RuntimeException {
    /**
     * The continuation runners unwrap this and fail the next task with the cause itself.
     */
    public TaskRuntimeException(Throwable cause) {
        super(cause);
    }
}
