/*
 * Implemented by the banner and driven by PopupManager; setVisible(true) follows every attach or
 * show.
 */
package security.scan.antivirus.protection.overlay;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * The popup banner's content: attached to a container at the bottom of a resumed activity,
 * shown again on later resumes, hidden when the activity pauses.
 */
public interface PopupView {
    void attach(Activity activity, LinearLayout container);

    void show();

    void hide();

    void setVisible(boolean visible);
}
