/*
 * Singly linked queue guarded by the object's own monitor; put appends at the tail and wakes every
 * waiter.
 */
package security.scan.antivirus.protection.engine;

/** FIFO of queued events; take() returns null when empty, poll(ms) waits up to ms for one. */
final class EventQueue {
    private QueuedEvent head;
    private QueuedEvent tail;

    synchronized void put(QueuedEvent event) {
        if (tail != null) {
            tail.next = event;
            tail = event;
        } else {
            head = tail = event;
        }
        notifyAll();
    }

    synchronized QueuedEvent take() {
        QueuedEvent event = head;
        if (head != null) {
            head = head.next;
            if (head == null) {
                tail = null;
            }
            event.next = null;
        }
        return event;
    }

    /**
     * Waits at most once, so poll can return null after the timeout or an early wake-up; a wait of
     * 0 lasts until a put.
     */
    synchronized QueuedEvent poll(int maxMillisToWait) throws InterruptedException {
        if (head == null) {
            wait(maxMillisToWait);
        }
        return take();
    }
}
