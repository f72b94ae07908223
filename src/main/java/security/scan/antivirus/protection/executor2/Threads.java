/*
 * Gives static access to one TaskExecutor, created on first use with 12 core and 12 maximum pool
 * threads and 10 scheduler threads. Every other method forwards to it.
 */
package security.scan.antivirus.protection.executor2;

import android.os.Looper;

public class Threads {

    private static TaskExecutor executor;

    private static TaskExecutor getExecutor() {
        // The outer test skips the lock once the executor exists, and the inner test stops two
        // threads that both saw null from each building an executor.
        if (executor == null) {
            synchronized (Threads.class) {
                if (executor == null) {
                    executor = new TaskExecutor(12, 12, 10);
                }
            }
        }
        return executor;
    }

    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

    /**
     * True only on the thread that owns the Android main looper, which is the same thread that
     * post and postDelayed run on.
     */
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static void schedule(long delay, Runnable runnable) {
        getExecutor().schedule(delay, runnable);
    }

    public static void scheduleAtFixedRate(long initialDelay, long delay, Runnable runnable) {
        getExecutor().scheduleAtFixedRate(initialDelay, delay, runnable);
    }

    public static void scheduleWithFixedDelay(long initialDelay, long delay, Runnable runnable) {
        getExecutor().scheduleWithFixedDelay(initialDelay, delay, runnable);
    }

    public static boolean cancel(Runnable runnable) {
        return getExecutor().cancel(runnable);
    }

    public static void postDelayed(long delay, Runnable runnable) {
        getExecutor().postDelayed(delay, runnable);
    }

    public static void removeCallbacks(Runnable runnable) {
        getExecutor().removeCallbacks(runnable);
    }

    public static void post(Runnable runnable) {
        getExecutor().post(runnable);
    }

    public static void enqueue(Runnable runnable) {
        getExecutor().enqueue(runnable);
    }
}
