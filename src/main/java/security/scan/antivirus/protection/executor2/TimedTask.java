/*
 * Makes doWork the whole of run. Because run is final, subclasses put their work in doWork and
 * carry a name.
 */
package security.scan.antivirus.protection.executor2;

public abstract class TimedTask<T> implements Runnable {

    protected final String name;

    public TimedTask(String name) {
        this.name = name;
    }

    @Override
    public final void run() {
        doWork();
    }

    protected abstract void doWork();

}
