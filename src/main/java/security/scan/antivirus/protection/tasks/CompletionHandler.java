package security.scan.antivirus.protection.tasks;

/**
 * Called once per drain that runs this handler, on the draining thread.
 */
interface CompletionHandler<TResult> {


    /** Runs on task complete. */
    void handleComplete(Task<TResult> task);


}
