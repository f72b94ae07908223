/*
 * Sends work either to a shared cached thread pool or to the main thread, through one Handler on
 * the main Looper that is made on first use.
 */
package security.scan.antivirus.protection.engine;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background pool and main-thread handler of the cleaner. */
public class TaskRunner {
    /**
     * A cached pool reuses idle threads and makes new ones as needed, so each submitted action
     * gets a thread without waiting behind other work.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    private static Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void runInBackground(Runnable action) {
        pool.execute(action);
    }

    public static void runOnMain(Runnable action) {
        // On the main thread the action runs at once, inline, before this method returns; from any
        // other thread it is queued on the main Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            main().post(action);
        }
    }

    /**
     * Always queues, even when called from the main thread, so the action runs only after the
     * current main-thread work finishes.
     */
    public static void postToMain(Runnable action) {
        main().post(action);
    }

    public static void postToMainDelayed(long delayMs, Runnable action) {
        main().postDelayed(action, delayMs);
    }
}
