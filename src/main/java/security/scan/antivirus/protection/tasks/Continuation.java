package security.scan.antivirus.protection.tasks;

/**
 * Runs on tasks complete.
 *
 * @param <TResult> The type of the first task
 * @param <TNewResult> The type that the continuation returns
 */
public interface Continuation<TResult, TNewResult> {



    /**
     * Runs when the task is complete.
     *
     * @param task The previous task.
     * @return The continuation result.
     */
    TNewResult then(Task<TResult> task) throws Exception;


}
