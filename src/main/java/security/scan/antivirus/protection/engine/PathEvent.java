/*
 * Immutable message posted while scanning; generation ties the path to one scan run.
 */
package security.scan.antivirus.protection.engine;

/** A path a scanner is looking at; generation is the scan run it belongs to. */
public class PathEvent {
    public final String path;
    public final int generation;

    public PathEvent(String path, int generation) {
        this.path = path;
        this.generation = generation;
    }
}
