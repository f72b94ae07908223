package security.scan.antivirus.protection.threadpool;

/**
 * Static front for one shared TaskExecutor with 8 core and 8 maximum pool threads and 6 scheduler
 * threads; every method forwards to it.
 */
public class ThreadPools {
    private static volatile TaskExecutor sharedPool = null;

    /**
     * Double-checked locking on a volatile field builds the executor once, even when the first
     * calls race.
     */
    private static TaskExecutor getPool() {
        if (sharedPool == null) {
            synchronized (ThreadPools.class) {
                if (sharedPool == null) {
                    sharedPool = new TaskExecutor(8, 8, 6);
                }
            }
        }
        return sharedPool;
    }

    public static void scheduleRepeating(long delay, long interval, Runnable task) {
        getPool().scheduleRepeating(delay, interval, task);
    }

    /**
     * Runs the task on a scheduler thread, while postDelayed runs it on the main thread.
     */
    public static void delay(long delay, Runnable task) {
        getPool().schedule(delay, task);
    }

    // cancel scheduled job
    public static boolean cancel(Runnable task) {
        return getPool().cancel(task);
    }

    public static void postDelayed(long delay, Runnable task) {
        getPool().postDelayed(delay, task);
    }

    public static void post(Runnable task) {
        getPool().post(task);
    }

    public static void postToQueue(Runnable task) {
        getPool().postToQueue(task);
    }
}
