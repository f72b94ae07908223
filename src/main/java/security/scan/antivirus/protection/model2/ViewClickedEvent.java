/*
 * Holds a strong reference to the View, so keeping the event keeps the View alive.
 */
package security.scan.antivirus.protection.model2;

import android.view.View;

/**
 * Wraps one View, kept in a public field set at construction.
 */
public class ViewClickedEvent {
    public View view;

    public ViewClickedEvent(View view) {
        this.view = view;
    }

}
