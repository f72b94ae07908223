package security.scan.antivirus.protection.model2;

import android.view.View;

/**
 * Wraps one View, kept in a public field set at construction.
 */
public class ViewHolder {
    public View view;

    public ViewHolder(View view) {
        this.view = view;
    }

}
