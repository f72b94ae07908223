package security.scan.antivirus.protection.collections;

import java.util.HashMap;

/** A hash map keyed by strings. */
public class StringMap<V> extends HashMap<String, V> {
}
