/*
 * Process-wide singleton that forwards background and main-thread work to a TaskExecutor delegate,
 * a DefaultExecutor built when getInstance first creates the instance. The two static Executor
 * adapters look up the singleton on every execute call and forward the runnable, so they see the
 * same delegate as direct callers.
 */
package security.scan.antivirus.protection.executor;

import java.util.concurrent.Executor;

public class AppExecutor extends TaskExecutor {
    private TaskExecutor activeDelegate;
    /**
     * volatile so the unsynchronized first read in getInstance sees a fully constructed object.
     */
    private static volatile AppExecutor instance;
    private final static Executor mainExecutor = new Executor() {

        @Override
        public void execute(Runnable runnable) {
            AppExecutor.getInstance()
                    .executeOnMain(runnable);
        }
    };
    private final static Executor backgroundExecutor = new Executor() {

        @Override
        public void execute(final Runnable runnable) {
            AppExecutor.getInstance().executeBackground(runnable);
        }
    };
    private TaskExecutor delegate;

    private AppExecutor() {
        delegate = new DefaultExecutor();
        activeDelegate = delegate;
    }

    public static AppExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AppExecutor.class) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            if (instance == null) {
                instance = new AppExecutor();
            }
        }
        return instance;
    }

    @Override
    public void executeBackground(Runnable runnable) {
        activeDelegate.executeBackground(runnable);
    }

    @Override
    public void executeOnMain(Runnable runnable) {
        activeDelegate.executeOnMain(runnable);
    }

    @Override
    public boolean isMainThread() {
        return activeDelegate.isMainThread();
    }
}
