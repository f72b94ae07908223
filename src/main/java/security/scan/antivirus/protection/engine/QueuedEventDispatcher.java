/*
 * Queues events and delivers them to EventBus.dispatch from a single executor task at a time. post
 * enqueues the event and starts a task only when none is running. run drains the queue, waits up
 * to a second for more, then checks again under the lock and exits once the queue is empty.
 */
package security.scan.antivirus.protection.engine;

import android.util.Log;

final class QueuedEventDispatcher implements Runnable {

    private final EventQueue queue;
    private final EventBus eventBus;
    /**
     * Start and stop decisions are made under the lock on this, so a post never sees running as
     * true after the task has decided to exit.
     */
    private volatile boolean running;

    QueuedEventDispatcher(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new EventQueue();
    }

    public void post(EventType type, Object message) {
        QueuedEvent event = QueuedEvent.create(type, message);
        synchronized (this) {
            queue.put(event);
            if (!running) {
                running = true;
                EventBus.executor.execute(this);
            }
        }
    }

    @Override
    public void run() {
        try {
            for (; ; ) {
                QueuedEvent event = queue.poll(1000);
                if (event == null) {
                    synchronized (this) {
                        // The check is repeated inside the lock, so a post that arrived after the
                        // timed poll is seen here. If nothing arrived, running is cleared before
                        // post can enqueue, and post then starts a new task.
                        event = queue.take();
                        if (event == null) {
                            running = false;
                            return;
                        }
                    }
                }
                eventBus.dispatch(event);
            }
        } catch (InterruptedException e) {
            Log.w("Event", Thread.currentThread().getName() + " was interruppted", e);
        } finally {
            running = false;
        }
    }
}
