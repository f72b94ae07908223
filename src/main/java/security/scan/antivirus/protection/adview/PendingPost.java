/*
 * Pairs an event with the thread type whose subscriber methods should get it. next links posts
 * inside PostQueue, and obtain always builds a new instance.
 */
package security.scan.antivirus.protection.adview;

import security.scan.antivirus.protection.engine.EventType;

/** An event waiting in a {@link PostQueue} for delivery to the subscriber methods of one thread type. */
public final class PendingPost {
    public final EventType eventType;
    public final Object event;
    PendingPost next;

    private PendingPost(EventType eventType, Object event) {
        this.eventType = eventType;
        this.event = event;
    }

    static PendingPost obtain(EventType eventType, Object event) {
        return new PendingPost(eventType, event);
    }
}
