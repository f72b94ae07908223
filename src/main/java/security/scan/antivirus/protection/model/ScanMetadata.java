package security.scan.antivirus.protection.model;

import java.io.Serializable;

/** Who an app record belongs to; carried from AppItem to the cached scan item. */
public class ScanMetadata implements Serializable {
}
