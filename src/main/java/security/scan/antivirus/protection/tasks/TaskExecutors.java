/*
 * Holds the two shared executors that task handlers run on.
 */
package security.scan.antivirus.protection.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executors for task handlers: the default one posts to the main thread, the direct one runs on
 * the thread that completes the task.
 */
final class TaskExecutors {

    static final Executor defaultExecutor = new Executor() {
        // One Handler bound to the main Looper is created with the executor, so every command runs
        // on the main thread in the order posted and never on the caller's stack.
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    static final Executor directExecutor = new DirectExecutor();

    private TaskExecutors() {
    }
}
