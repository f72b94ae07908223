/*
 * A thread that takes tasks from an unbounded blocking queue and runs them one at a time in order;
 * enqueue may be called from any thread.
 */
package security.scan.antivirus.protection.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueueThread extends Thread {
    private BlockingQueue<Object> tasks = null;

    public TaskQueueThread() {
        tasks = new LinkedBlockingQueue<Object>();
    }

    public TaskQueueThread(String threadName) {
        this();
        this.setName(threadName);
    }

    public void enqueue(Runnable task) {
        tasks.add(task);
    }

    public void run() {
        while (true) {
            try {
                // take blocks while the queue is empty; an interrupt is swallowed and the loop
                // waits again. A task that throws an unchecked exception ends the thread, and
                // later tasks never run.
                Object task = tasks.take();
                // anything other than a Runnable ends the thread
                if (task instanceof Runnable) {
                    ((Runnable)task).run();
                } else {
                    break;
                }
            } catch (InterruptedException e) {
            }
        }
    }
}
