/*
 * Resource ids of the five views that a native ad layout binds.
 */
package security.scan.antivirus.protection.config2;

/**
 * View ids of a native ad layout.
 */
public interface AdViewSpec {
    int getHeadlineId();

    int getBodyId();

    int getIconId();

    int getMediaId();

    int getCallToActionId();
}
