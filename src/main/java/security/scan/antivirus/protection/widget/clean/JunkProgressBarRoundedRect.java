/*
 * Draws one rounded bar whose width is the fraction progress / maxProgress of the view's width.
 * Each setter stores its value and calls invalidate, so onDraw repaints with the new state.
 */
package security.scan.antivirus.protection.widget.clean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Horizontal progress bar of the junk scan: a rounded bar filled to progress / max. */
public class JunkProgressBarRoundedRect extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int maxProgress = 100;
    private int progress;
    private int fgColor = Color.WHITE;

    public JunkProgressBarRoundedRect(Context context) {
        super(context);
    }

    public JunkProgressBarRoundedRect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setFgColorRes(int colorRes) {
        this.fgColor = getResources().getColor(colorRes);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height as the corner radius gives the bar semicircular ends.
        float radius = getHeight() / 2f;
        // Example: width 300, progress 40, max 100 gives a bar 120 wide. Progress above max is
        // capped at full width, and a max of 0 or less draws an empty rect instead of dividing by
        // zero.
        rect.set(0, 0, maxProgress <= 0 ? 0 : getWidth() * Math.min(progress, maxProgress) / (float) maxProgress, getHeight());
        paint.setColor(fgColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
