/*
 * Submits one executor task per posted event, and each task dispatches one PendingPost. Each run
 * takes whichever post is at the queue head, not necessarily the one enqueued with it.
 */
package security.scan.antivirus.protection.adview;

import security.scan.antivirus.protection.app.EventDispatcher;
import security.scan.antivirus.protection.engine.EventType;

class QueuePoster implements Runnable
{
    private final PostQueue queue;
    private final EventDispatcher dispatcher;


    QueuePoster(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        this.queue = new PostQueue();
    }

    public void enqueue(EventType eventType, Object event) {
        PendingPost pendingPost = PendingPost.obtain(eventType, event);
        queue.enqueue(pendingPost);
        EventDispatcher.executorService.execute(this);
    }

    public void run() {
        PendingPost pendingPost = queue.poll();

        if (pendingPost == null) {
            // Each enqueue adds one post and one run, so a run normally finds a post; an empty
            // queue is treated as an error.
            throw new IllegalStateException("No pending post available");
        }

        this.dispatcher.dispatch(pendingPost);
    }
}
