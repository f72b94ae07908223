/*
 * Creates threads from the default thread factory, all with the same fixed name. Each thread's
 * runnable first sets the Android thread priority and then runs the task.
 */
package security.scan.antivirus.protection.threading;

import android.os.Process;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * NamedThreadFactory that creates threads with custom names and priorities.
 */
public class NamedThreadFactory implements ThreadFactory {


    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    private final String name;

    private final int priority;

    public NamedThreadFactory(String name) {
        this(name, Process.THREAD_PRIORITY_DEFAULT);
    }

    public NamedThreadFactory(String name, int priority) {
        this.name = Preconditions.checkNotNull(name, "Name must not be null");
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The priority is set inside the new thread's run, because Process.setThreadPriority
        // applies to the calling thread, not to the Thread object being built.
        Thread thread = this.defaultFactory.newThread(new PriorityRunnable(runnable, this.priority));
        thread.setName(this.name);
        return thread;
    }


}
