/*
 * A ScrollView that does not scroll by itself to bring a child into view.
 */
package security.scan.antivirus.protection.nm;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ChildNoChangeScrollView extends ScrollView {

    public ChildNoChangeScrollView(Context context) {
        super(context);
    }

    public ChildNoChangeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildNoChangeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning 0 tells ScrollView that no scroll is needed when a child takes focus or asks for a
     * rectangle to be shown, so the scroll position stays where the user left it.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
