package security.scan.antivirus.protection.tasks;

/** Listens for failure of a {@link Task}. */
public interface FailureListener {
    /**
     * Called on failure of {@link Task}.
     *
     * @param exception The exception caused the failure
     */
    void onFailure(Exception exception);



}
