package security.scan.antivirus.protection.engine;

/** The scanner with order category finished its part of scan run generation. */
public class ScanCompleteEvent {
    public final int category;
    public final int generation;

    public ScanCompleteEvent(int category, int generation) {
        this.category = category;
        this.generation = generation;
    }
}
