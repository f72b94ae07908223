package security.scan.antivirus.protection.threading;

import android.os.Process;

/** Runnable that sets the thread priority before running its delegate. */
final class PriorityRunnable implements Runnable {

    private final int priority;
    private final Runnable delegate;



    /**
     * Creates a {@link PriorityRunnable}.
     *
     * @param delegate the delegate to execute.
     * @param priority the thread priority used when running the delegate.
     */
    public PriorityRunnable(Runnable delegate, int priority) {
        this.delegate = delegate;
        this.priority = priority;
    }


    @Override
    public final void run() {
        // Set before the delegate so all of its work runs at this priority; nothing here restores
        // the old priority afterwards.
        Process.setThreadPriority(this.priority);
        this.delegate.run();
    }





}
