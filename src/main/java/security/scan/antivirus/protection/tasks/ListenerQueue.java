package security.scan.antivirus.protection.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.annotation.concurrent.GuardedBy;

/**
 * Thread-safe queue of completion handlers for a Task.
 *
 * <p>Each queued handler is run at most once.
 */
final class ListenerQueue<TResult> {
    /**
     * Created lazily on the first enqueue; null means nothing was ever queued.
     */
    @GuardedBy("lock")
    private Queue<CompletionHandler<TResult>> queue;

    /**
     * True while one thread is draining; other drain calls return at once.
     */
    @GuardedBy("lock")
    private boolean running;

    private final Object lock = new Object();

    /** Adds a handler to be run on the next drain. */
    public final void enqueue(CompletionHandler<TResult> listener) {
        synchronized (this.lock) {
            if (this.queue == null) {
                this.queue = new ArrayDeque<>();
            }
            this.queue.add(listener);
        }
    }

    /**
     * Runs all queued Handlers if not already running.
     *
     * @param task the task to send to all queued handlers.
     */
    public final void drain(Task<TResult> task) {
        CompletionHandler<TResult> queued;

        // Only one drain runs at a time
        synchronized (this.lock) {
            // A concurrent or nested drain returns here. The active drainer still runs handlers
            // enqueued meanwhile, because its loop polls until the queue is empty.
            if (this.queue == null || this.running) {
                return;
            }
            this.running = true;
        }

        while (true) {
            synchronized (this.lock) {
                // Poll removes the handler, so each one runs at most once.
                queued = this.queue.poll();
                if (queued == null) {
                    // Cleared under the same lock as the empty poll, so a handler enqueued after
                    // this is run by the next drain call.
                    this.running = false;
                    return;
                }
            }
            // Called outside the lock so a handler can enqueue more handlers without blocking.
            queued.handleComplete(task);
        }
    }


}
