/*
 * Runs posted events one after another inside a single executor task at a time. enqueue wraps each
 * event as a PendingPost, queues it, and submits this runner only when no run is active. run
 * dispatches posts until the queue stays empty for 1000 ms, then stops. The executing flag, read
 * and changed under this object's lock, keeps at most one run active.
 */
package security.scan.antivirus.protection.adview;

import security.scan.antivirus.protection.app.EventDispatcher;
import security.scan.antivirus.protection.engine.EventType;

import android.util.Log;

final class BackgroundPoster implements Runnable
{
    private final PostQueue queue;
    private final EventDispatcher dispatcher;
    private volatile boolean executing;

    BackgroundPoster(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        this.queue = new PostQueue();
    }

    public void enqueue(EventType eventType, Object event) {
        PendingPost pendingPost = PendingPost.obtain(eventType, event);

        synchronized (this) {
            queue.enqueue(pendingPost);

            if (!executing) {
                executing = true;
                EventDispatcher.executorService.execute(this);
            }
        }
    }

    public void run() {
        try {
            try {
                while (true) {
                    // Waiting up to 1000 ms lets a burst of posts reuse this run instead of
                    // starting a new one.
                    PendingPost pendingPost = queue.poll(1000);
                    if (pendingPost == null) {
                        synchronized (this) {
                            // Polling again under the lock catches a post enqueued after the timed
                            // poll: that enqueue saw executing still true and submitted no new
                            // run.
                            pendingPost = queue.poll();

                            if (pendingPost == null) {
                                executing = false;
                                return;
                            }
                        }
                    }

                    this.dispatcher.dispatch(pendingPost);
                }
            } catch (InterruptedException ex) {
                Log.w("Event", Thread
                        .currentThread()
                        .getName() + " was interruppted", ex);
            }
        } finally {
            // Clears the flag when interruption or a throwing dispatch ends the loop, so the next
            // enqueue starts a fresh run.
            executing = false;
        }
    }
}
