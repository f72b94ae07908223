package security.scan.antivirus.protection.tasks;

/**
 * Listens for complete of a {@link Task}.
 *
 * @param <TResult> The result type of the {@link Task}.
 */
public interface CompleteListener<TResult> {

    /**
     * Called on complete of {@link Task}.
     *
     * @param task The completed task.
     */
    void onComplete(Task<TResult> task);



}
