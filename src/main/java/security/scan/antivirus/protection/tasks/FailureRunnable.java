/*
 * Delivers a failed task's exception to the dispatcher's listener. It rechecks under the
 * dispatcher's lock that the listener is still set, and calls it while holding that lock.
 */
package security.scan.antivirus.protection.tasks;

final class FailureRunnable implements Runnable {

    private final Task task;
    private final FailureDispatcher dispatcher;

    FailureRunnable(
            FailureDispatcher dispatcher,
            Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }


    @Override
    public final void run() {
        synchronized (this.dispatcher.lock) {
            if (this.dispatcher.listener != null) {
                this.dispatcher.listener.onFailure(this.task.getException());
            }
        }
    }
}
