/*
 * Checked exception for ad failures that carries a failed flag, set fluently through setFailed and
 * read back through getFailed.
 */
package security.scan.antivirus.protection.adcommon;

public class AdException extends Exception {
   boolean failed;

    public AdException(final String message) {
        super(message);
    }

    public AdException(final Throwable cause) {
        super(cause);
    }

    /**
     * Takes a boxed Boolean that is unboxed on assignment, so a null argument throws
     * NullPointerException.
     */
    public AdException setFailed(Boolean failed) {
        this.failed = failed;
        return this;
    }

    public boolean getFailed() {
        return failed;
    }
}
