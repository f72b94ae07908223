/*
 * Builds threads named threadPoolNamePrefix, then a pool number, then threadNameSeparator, then a
 * thread number. For example, the second thread of the third factory gets pool number 3 and thread
 * number 2. The constructor fixes the group and prefix once, and newThread then only advances this
 * factory's counter.
 */
package security.scan.antivirus.protection.executor2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import security.scan.antivirus.protection.ui.StringConstants;

public class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger threadNumber = new AtomicInteger(1);
    /**
     * This counter is shared by all factories, so each new factory takes the next pool number,
     * starting from 1.
     */
    private static final AtomicInteger poolNumber = new AtomicInteger(1);

    private int priority = Thread.NORM_PRIORITY;
    private final ThreadGroup group;
    private final String namePrefix;

    public NamedThreadFactory(int priority) {
        this.priority = priority;

        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        namePrefix = StringConstants.threadPoolNamePrefix +
                poolNumber.getAndIncrement() +
                StringConstants.threadNameSeparator;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);

        if (t.isDaemon())
            t.setDaemon(false);

        t.setPriority(priority);
        return t;
    }
}
