/*
 * Creates non-daemon threads at a fixed priority. Each factory takes a number from a static
 * counter for its name prefix and numbers its own threads from 1. Example: the second factory's
 * third thread is named optimize-master-pool-2-thread-3.
 */
package security.scan.antivirus.protection.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PoolThreadFactory implements ThreadFactory {
    private static final AtomicInteger poolCounter = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadCounter = new AtomicInteger(1);
    private final String namePrefix;
    private int priority = Thread.NORM_PRIORITY;

    public PoolThreadFactory(int priority) {
        this.priority = priority;
        SecurityManager s = System.getSecurityManager();
        // Threads join the security manager's group when one is installed, otherwise the creating
        // thread's group.
        group = (s != null)? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        namePrefix = "optimize-master-pool-" + poolCounter.getAndIncrement() + "-thread-";
    }

    public Thread newThread(Runnable r) {
        // Stack size 0 keeps the default size; daemon is cleared because a new thread inherits its
        // creator's daemon status.
        Thread t = new Thread(group, r, namePrefix + threadCounter.getAndIncrement(), 0);
        if (t.isDaemon())
            t.setDaemon(false);
        t.setPriority(priority);
        return t;
    }
}
