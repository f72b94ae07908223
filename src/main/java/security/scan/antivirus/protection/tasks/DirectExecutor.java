package security.scan.antivirus.protection.tasks;

import java.util.concurrent.Executor;

/**
 * Runs each command synchronously on the thread calling execute, so its exceptions reach that
 * caller.
 */
final class DirectExecutor implements Executor {
    @Override
    public final void execute(Runnable command) {
        command.run();
    }
}
