/*
 * An ImageView that measures as an exact square, sized from the width and height it is offered.
 */
package security.scan.antivirus.protection.nm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // The square fits the smaller limit; a zero (unspecified) size sets no limit.
        int finalSize = widthSpecSize == 0 || heightSpecSize == 0 ? Math.max(widthSpecSize, heightSpecSize) : Math.min(widthSpecSize, heightSpecSize);
        // Offered 300 and 500, the square is 300x300; offered 0 and 500, it is 500x500. Normal
        // measuring runs only when both sizes are 0.
        if (finalSize > 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(finalSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(finalSize, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
