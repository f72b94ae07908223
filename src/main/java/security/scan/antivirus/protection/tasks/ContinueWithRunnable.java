/*
 * Runs a continueWith continuation on the dispatcher's executor and completes the dispatcher's
 * task with its result or its failure.
 */
package security.scan.antivirus.protection.tasks;

final class ContinueWithRunnable implements Runnable {
    private final ContinuationDispatcher dispatcher;

    private final Task task;

    ContinueWithRunnable(
            ContinuationDispatcher dispatcher,
            Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }


    @Override
    public final void run() {
        // A canceled antecedent cancels the derived task without calling the continuation.
        if (task.isCanceled()) {
            this.dispatcher.task.trySetCanceled();
            return;
        }

        Object result;
        try {
            result = this.dispatcher.continuation.then(task);
        } catch (TaskRuntimeException e) {
            if (e.getCause() instanceof Exception) {
                this.dispatcher.task.setException((Exception) e.getCause());
                return;
            }
            this.dispatcher.task.setException(e);
            return;
        } catch (Exception e) {
            this.dispatcher.task.setException(e);
            return;
        }
        this.dispatcher.task.setResult(result);
    }
}
