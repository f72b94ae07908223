/*
 * Three per-network lookups a native ad view needs, keyed by the same string ConfigSource uses.
 */
package security.scan.antivirus.protection.config2;

/**
 * What a native ad needs from its placement: layout, view ids and the clickable-view flags.
 */
public interface NativeAdConfig {
    int getLayoutId(String key);

    AdViewSpec getViewIds(String key);

    int getFlags(String key);
}
