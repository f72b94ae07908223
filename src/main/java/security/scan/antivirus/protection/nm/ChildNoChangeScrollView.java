package security.scan.antivirus.protection.nm;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ChildNoChangeScrollView extends ScrollView {

    public ChildNoChangeScrollView(Context paramContext) {
        super(paramContext);
    }

    public ChildNoChangeScrollView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public ChildNoChangeScrollView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * Returning 0 stops the ScrollView from scrolling by itself to bring a focused or resized
     * child into view.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
