/*
 * A ListView that sizes itself to the full height of all its rows and ignores touches, for use
 * inside a scrolling parent.
 */
package security.scan.antivirus.protection.nm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListViewForScrollView extends ListView {

    // A flag indicating if we are measuring the height of the view
    private boolean measuring;

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.measuring = true;
        // A very large AT_MOST size makes ListView measure every row and report their total
        // height. Shifting by 2 keeps the value within the 30 bits a MeasureSpec size can hold.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        this.measuring = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves each touch unhandled here, so the list never scrolls itself and
        // gestures go to the parent.
        return false;
    }

}
