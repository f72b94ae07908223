package security.scan.antivirus.protection.tasks;

/**
 * Listens for success of a {@link Task}.
 *
 * @param <TResult> The result type returned by the Task's success
 */
public interface SuccessListener<TResult> {

    /**
     * Called on success of {@link Task}.
     *
     * @param result The result.
     */
    void onSuccess(TResult result);




}
