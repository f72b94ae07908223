/*
 * Singly linked FIFO of PendingPost whose methods all lock the queue; enqueue wakes any waiting
 * pollers.
 */
package security.scan.antivirus.protection.adview;

/** FIFO of pending posts; poll() returns null when empty, poll(ms) waits up to ms for one. */
final class PostQueue {
    private PendingPost head;
    private PendingPost tail;

    synchronized void enqueue(PendingPost pendingPost) {
        if (tail != null) {
            tail.next = pendingPost;
            tail = pendingPost;
        } else {
            head = tail = pendingPost;
        }
        notifyAll();
    }

    synchronized PendingPost poll() {
        PendingPost pendingPost = head;
        if (head != null) {
            head = head.next;
            if (head == null) {
                tail = null;
            }
            // Unlinks the taken post so it keeps no reference into the queue.
            pendingPost.next = null;
        }
        return pendingPost;
    }

    synchronized PendingPost poll(int maxMillisToWait) throws InterruptedException {
        if (head == null) {
            // Waits only once, so it can still return null after a timeout; a wait of 0 lasts
            // until an enqueue notifies.
            wait(maxMillisToWait);
        }
        return poll();
    }
}
