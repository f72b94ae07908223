/*
 * Immutable completion signal posted by a scanner; receivers match scanOrder and generation
 * against the run they track.
 */
package security.scan.antivirus.protection.engine;

/** The scanner with order scanOrder finished its part of scan run generation. */
public class ScanCompleteEvent {
    public final int scanOrder;
    public final int generation;

    public ScanCompleteEvent(int scanOrder, int generation) {
        this.scanOrder = scanOrder;
        this.generation = generation;
    }
}
