package security.scan.antivirus.protection.executor2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Lets a task submit itself to the shared Threads pools, with canPost as a gate that subclasses
 * can override to refuse.
 */
public abstract class SafeRunnable implements Runnable {

    protected AtomicBoolean started = new AtomicBoolean(false);

    public final void post() {
        if (canPost())
            Threads.execute(this);
    }

    /**
     * Runs on the scheduled pool after delayMs, not on the main thread.
     */
    public final void postDelayed(long delayMs) {
        if (canPost())
            Threads.schedule(delayMs, this);
    }

    protected boolean canPost() {
        return true;
    }

}
