/*
 * Runs background tasks on a fixed pool of two threads, and main-thread tasks through a Handler
 * bound to the main Looper that is created on first use.
 */
package security.scan.antivirus.protection.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultExecutor extends TaskExecutor {
    private ExecutorService threadPool;
    private volatile Handler mainHandler;
    private final Object lock = new Object();

    public DefaultExecutor() {
        // With two threads, a third concurrent task waits in the pool's queue until one of the
        // running tasks finishes.
        threadPool = Executors.newFixedThreadPool(2);
    }

    @Override
    public void executeBackground(Runnable runnable) {
        threadPool.execute(runnable);
    }

    @Override
    public void executeOnMain(Runnable runnable) {
        // The volatile field plus the lock make concurrent first calls share a single Handler.
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(runnable);
    }

    @Override
    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
