/*
 * Measures to the full height of its content and, when a BlankTouchListener is set, reports
 * touches that land outside every item. Every event is still passed on to normal GridView handling
 * afterwards.
 */
package security.scan.antivirus.protection.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

public class MyGridView extends GridView {
    private float downX;
    private float downY;

    private BlankTouchListener blankTouchListener;

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry with AT_MOST, so the
        // grid takes the height of all its rows instead of scrolling.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no listener set, the view behaves as a plain GridView.
        if (blankTouchListener == null) {
            return super.onTouchEvent(ev);
        }

        if (!this.isEnabled()) {
            // A disabled view that is clickable still consumes the touch
            // events, it just doesn't respond to them.
            return isClickable() || isLongClickable();
        }

        final int action = ev.getActionMasked();
        final float x = ev.getX();
        final float y = ev.getY();

        // INVALID_POSITION means the point hits no item.
        int pos = pointToPosition((int) x, (int) y);
        if (pos == AdapterView.INVALID_POSITION) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A down event remembers where the blank touch started, so that later moves
                    // can be measured from it.
                    downX = x;
                    downY = y;

                    blankTouchListener.onBlankTouch(ev);
                    break;

                case MotionEvent.ACTION_UP:
                    // Reset to 0, so a later move without a blank down measures from the top-left
                    // corner.
                    downX = 0;
                    downY = 0;

                    blankTouchListener.onBlankTouch(ev);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Moves within 10 px of the start on both axes count as jitter and are not
                    // reported, while a move 12 px to the right is reported.
                    if (Math.abs(downX - x) > 10 || Math.abs(downY - y) > 10) {
                        blankTouchListener.onBlankTouch(ev);
                    }

                    break;
                default:
                    break;
            }
        }

        return super.onTouchEvent(ev);
    }

    public void setOnTouchBlankPositionListener(BlankTouchListener blankTouchListener) {
        this.blankTouchListener = blankTouchListener;
    }

    public interface BlankTouchListener {
        void onBlankTouch(MotionEvent ev);
    }
}
