/*
 * Runs queued Runnables one after another on this single thread, in the order enqueue added them,
 * so they never overlap.
 */
package security.scan.antivirus.protection.executor2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class QueueThread extends Thread {

    private BlockingQueue<Object> queue = new LinkedBlockingQueue<>();

    public QueueThread() {
        super();
    }

    public QueueThread(String name) {
        this();
        setName(name);
    }

    /**
     * The queue is unbounded, so adding never blocks, and tasks added before start wait until the
     * thread runs.
     */
    public void enqueue(Runnable task) {
        queue.add(task);
    }

    @Override
    public void run() {
        while (true) {
            // An interrupt during take is swallowed, and the loop goes back to waiting.
            try {
                Object object = queue.take();
                // Anything that is not a Runnable ends the thread
                if (object instanceof Runnable) {
                    Runnable runnable = (Runnable) object;
                    runnable.run();
                } else {
                    break;
                }
            } catch (InterruptedException e) {

            }
        }
    }
}
