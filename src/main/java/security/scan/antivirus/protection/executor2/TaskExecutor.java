/*
 * Bundles four ways to run work: a pool of low-priority threads, a scheduled pool for delayed and
 * repeating jobs, a Handler on the Android main looper, and one QueueThread that runs tasks in
 * order. Every submit method returns quietly on a null task. Repeating jobs are recorded by the
 * task's hashCode so that cancel can find and stop their futures, and all access to that map
 * happens under scheduledLock.
 */
package security.scan.antivirus.protection.executor2;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private ExecutorService executor;
    private ScheduledThreadPoolExecutor scheduler;
    private Handler mainHandler;
    private QueueThread queueThread;

    /**
     * The keep-alive only lets threads above the core size end when they are idle.
     */
    private static final Long keepAliveSeconds = 60L;

    private Map<Integer, Object> scheduledTasks = new HashMap<>();
    private Object scheduledLock = new Object();

    public TaskExecutor(int corePoolSize, int maxPoolSize, int schedulePoolSize) {
        // With an unbounded queue the pool never grows past corePoolSize, and extra tasks wait in
        // the queue.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                keepAliveSeconds,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(Thread.MIN_PRIORITY));

        if (schedulePoolSize > 0) {
            scheduler = new ScheduledThreadPoolExecutor(schedulePoolSize);
        }

        mainHandler = new Handler(Looper.getMainLooper());
        queueThread = new QueueThread(Threads.class.getName());
        queueThread.start();
    }

    public void execute(Runnable runnable) {
        if (runnable == null)
            return;
        executor.execute(runnable);
    }

    public void schedule(long initialDelay, Runnable task) {
        if (task == null)
            return;
        // One-shot jobs are not recorded in scheduledTasks, so cancel cannot stop them.
        scheduler.schedule(task, initialDelay, TimeUnit.MILLISECONDS);
    }

    public void scheduleAtFixedRate(long initialDelay, long delay, Runnable task) {
        if (task == null)
            return;
        synchronized (scheduledLock) {
            // While a task with the same hashCode is still recorded, a second one is ignored
            // rather than scheduled again.
            if (!scheduledTasks.containsKey(task.hashCode())) {
                scheduledTasks.put(task.hashCode(), scheduler.scheduleAtFixedRate(task, initialDelay, delay, TimeUnit.MILLISECONDS));
            }
        }
    }

    public void scheduleWithFixedDelay(long initialDelay, long delay, Runnable task) {
        if (task == null)
            return;
        synchronized (scheduledLock) {
            if (!scheduledTasks.containsKey(task.hashCode())) {
                scheduledTasks.put(task.hashCode(), scheduler.scheduleWithFixedDelay(task, initialDelay, delay, TimeUnit.MILLISECONDS));
            }
        }
    }

    /**
     * Only finds repeating jobs registered by the two methods above. The future is cancelled with
     * interruption, so a pass that is running gets interrupted, and removing the entry lets the
     * same task be scheduled again. Returns false for null or unrecorded tasks.
     */
    public boolean cancel(Runnable task) {
        boolean canceled = false;
        if (task == null)
            return canceled;

        synchronized (scheduledLock) {
            if (scheduledTasks.containsKey(task.hashCode())) {
                ScheduledFuture scheduledFuture = (ScheduledFuture) (scheduledTasks.get(task.hashCode()));
                scheduledFuture.cancel(true);
                scheduledTasks.remove(task.hashCode());
                canceled = true;
            }
        }

        return canceled;
    }

    /**
     * Runs on the main thread after delay milliseconds, and removeCallbacks can withdraw it while
     * it is still pending.
     */
    public void postDelayed(long delay, Runnable runnable) {
        if (runnable == null)
            return;
        mainHandler.postDelayed(runnable, delay);
    }

    public void removeCallbacks(Runnable runnable) {
        if (runnable == null)
            return;
        mainHandler.removeCallbacks(runnable);
    }

    public void post(Runnable runnable) {
        if (runnable == null)
            return;
        mainHandler.post(runnable);
    }

    public void enqueue(Runnable runnable) {
        if (runnable == null)
            return;
        queueThread.enqueue(runnable);
    }

}
