/*
 * Delivers a successful task's result to the dispatcher's listener. The listener is read again
 * under the dispatcher's lock and, if still set, is called while that lock is held.
 */
package security.scan.antivirus.protection.tasks;

final class SuccessRunnable implements Runnable {

    private final Task task;
    private final SuccessDispatcher dispatcher;

    SuccessRunnable(
            SuccessDispatcher dispatcher,
            Task task) {
        this.dispatcher = dispatcher;
        this.task = task;
    }


    @Override
    public final void run() {
        synchronized (this.dispatcher.lock) {
            if (this.dispatcher.listener != null) {
                this.dispatcher.listener.onSuccess(this.task.getResult());
            }
        }
    }



}
