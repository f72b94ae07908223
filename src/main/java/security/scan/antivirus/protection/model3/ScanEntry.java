package security.scan.antivirus.protection.model3;

/** A found item that is cleaned as a whole. */
public class ScanEntry extends ResultEntry<ScanItem> {
}
