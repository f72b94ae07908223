/*
 * Runs a callable and completes the given task with its return value, or fails the task with any
 * Exception the callable throws; Errors are not caught.
 */
package security.scan.antivirus.protection.tasks;

import java.util.concurrent.Callable;

final class CallableRunnable implements Runnable {

    private final Callable callable;
    private final TaskImpl task;

    CallableRunnable(TaskImpl task, Callable callable) {
        this.task = task;
        this.callable = callable;
    }


    @Override
    public final void run() {
        try {
            task.setResult(callable.call());
        } catch (Exception e) {
            task.setException(e);
        }
    }
}
