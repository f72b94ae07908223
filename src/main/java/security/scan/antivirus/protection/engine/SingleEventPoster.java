/*
 * Queues each posted event and schedules one executor run per post, so each run takes one event
 * and dispatches it. A run that finds the queue empty throws IllegalStateException.
 */
package security.scan.antivirus.protection.engine;

class SingleEventPoster implements Runnable {

    private final EventBus eventBus;
    private final EventQueue queue;

    SingleEventPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        this.queue = new EventQueue();
    }

    public void post(EventType type, Object message) {
        QueuedEvent event = QueuedEvent.create(type, message);
        queue.put(event);
        EventBus.executor.execute(this);
    }

    @Override
    public void run() {
        QueuedEvent event = queue.take();
        if (event == null)
            throw new IllegalStateException("No pending post available");
        eventBus.dispatch(event);
    }
}
