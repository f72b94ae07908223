/*
 * One node of EventQueue's linked list; next is the link EventQueue sets when appending and clears
 * when removing.
 */
package security.scan.antivirus.protection.engine;

/** An event waiting in an {@link EventQueue} for delivery to the subscribers of one thread type. */
final class QueuedEvent {
    final EventType type;
    final Object message;
    QueuedEvent next;

    private QueuedEvent(EventType type, Object message) {
        this.type = type;
        this.message = message;
    }

    static QueuedEvent create(EventType type, Object message) {
        return new QueuedEvent(type, message);
    }
}
