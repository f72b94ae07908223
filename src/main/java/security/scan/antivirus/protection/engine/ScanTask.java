/*
 * Subclasses supply run(); begin() hands the task to TaskRunner's shared background pool, and each
 * call to it runs the task again.
 */
package security.scan.antivirus.protection.engine;

/** A scanner that runs on its own background thread once begun. */
public abstract class ScanTask implements Runnable {

    public void begin() {
        TaskRunner.runInBackground(this);
    }
}
