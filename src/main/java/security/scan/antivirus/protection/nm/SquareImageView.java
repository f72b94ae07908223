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
        int finalSize = Math.max(widthSpecSize, heightSpecSize);
        if (finalSize > 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(finalSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(finalSize, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
