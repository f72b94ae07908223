/*
 * Sets up a pool of minimum-priority threads, an optional scheduler for delayed and repeating
 * tasks, a Handler on the main looper, and one TaskQueueThread that runs queued tasks in order.
 * Repeating tasks are tracked by hash code, so a runnable is scheduled once and can later be
 * cancelled. Every entry point ignores a null task.
 */
package security.scan.antivirus.protection.threadpool;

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

    private static final Long KEEP_ALIVE_SECONDS = 60L;
    private ExecutorService executor;
    private ScheduledThreadPoolExecutor scheduler;
    private Handler mainHandler;
    private TaskQueueThread queueThread;
    // repeating tasks, keyed by the runnable's hash code
    private Map<Integer, Object> scheduledTasks = new HashMap<Integer, Object>();
    private Object lock = new Object();

    public TaskExecutor(int coreThreadCount, int maxThreadCount, int scheduledThreadCount) {
        executor = new ThreadPoolExecutor(coreThreadCount, maxThreadCount,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new PoolThreadFactory(Thread.MIN_PRIORITY));
        // With scheduledThreadCount 0 there is no scheduler, so schedule or scheduleRepeating with
        // a non-null task throws NullPointerException.
        if (scheduledThreadCount > 0) {
            scheduler = new ScheduledThreadPoolExecutor(scheduledThreadCount);
        }
        mainHandler = new Handler(Looper.getMainLooper());
        queueThread = new TaskQueueThread(ThreadPools.class.getName());
        queueThread.start();
    }


    /**
     * Fixed delay: interval runs in milliseconds from the end of one run to the start of the next.
     * A task whose hash code is already tracked is ignored, so a second call with it keeps the
     * first schedule.
     */
    public void scheduleRepeating(long delay, long interval, Runnable task) {
        if (task != null) {
            synchronized (lock) {
                if (!scheduledTasks.containsKey(task.hashCode())) {
                    scheduledTasks.put(task.hashCode(),
                            scheduler.scheduleWithFixedDelay(task, delay, interval, TimeUnit.MILLISECONDS));
                }
            }
        }
    }


    public void schedule(long delay, Runnable task) {
        if (task != null) {
            scheduler.schedule(task, delay, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Only repeating tasks are tracked, so a task given to schedule returns false here.
     * cancel(true) may interrupt a run in progress.
     */
    public boolean cancel(Runnable task) {
        boolean result = false;
        if (task != null) {
            synchronized (lock) {
                if (scheduledTasks.containsKey(task.hashCode())) {
                    ((ScheduledFuture<?>)scheduledTasks.get(task.hashCode())).cancel(true);
                    scheduledTasks.remove(task.hashCode());
                    result = true;
                }
            }
        }
        return result;
    }

    public void postDelayed(long delay, Runnable task) {
        if (task != null) {
            // Runs the task on the main thread after delay milliseconds.
            mainHandler.postDelayed(task, delay);
        }
    }

    public void post(Runnable task) {
        if (task != null) {
            mainHandler.post(task);
        }
    }

    /**
     * Tasks run one at a time on the single queue thread, in enqueue order.
     */
    public void postToQueue(Runnable task) {
        if (task != null) {
            queueThread.enqueue(task);
        }
    }
}
