/*
 * An ImageView that draws its bitmap clipped to a rounded rectangle and measures itself to the
 * image's aspect ratio within set maximum sizes. The corner radius comes from a style attribute or
 * defaults to 6 pixels. A BitmapShader scaled to the view's bounds is built lazily in onDraw and
 * discarded whenever a new image is set. When no bitmap can be taken from the drawable, the plain
 * ImageView drawing is used.
 */
package security.scan.antivirus.protection.nm;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.res.Styleables;

public class RoundImageView extends ImageView {

    /**
     * Corner radius in pixels; COMPLEX_UNIT_PX keeps the default at 6 pixels on every screen
     * density.
     */
    private float roundPx = -1;
    private RectF bounds;
    private Paint paint;
    private BitmapShader shader;
    private boolean shaderReady;
    /**
     * Copies of the limits passed to the setters; each stays 0 until its setter runs, and together
     * they bound the measured width and height.
     */
    private int maxWidth, maxHeight;

    public RoundImageView(Context context) {
        super(context);
        roundPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 6.0f, context.getResources()
                .getDisplayMetrics());
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                Styleables.StyleableAttrs.RoundImageView, defStyle, 0);
        if (null != a) {
            roundPx = a.getDimensionPixelSize(R.styleable.RoundImageView_round_radius, -1);
            a.recycle();
        }

        // A missing attribute returns -1, which switches to the default radius.
        if (roundPx < 0) {
            roundPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 6.0f, context
                    .getResources().getDisplayMetrics());
        }
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);
        this.maxWidth = maxWidth;
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            try {
                // Width is the smaller of maxWidth and the offered size, and height follows the
                // drawable's aspect ratio, capped at maxHeight. With maxWidth 300, an offered 400
                // and a 200x100 image the result is 300x150, or 300x120 if maxHeight is 120.
                int desiredW = Math.min(maxWidth, MeasureSpec.getSize(widthMeasureSpec));
                int desiredH = desiredW
                        * drawable.getIntrinsicHeight()
                        / drawable.getIntrinsicWidth();
                int h = desiredH > maxHeight ? maxHeight : desiredH;
                setMeasuredDimension(desiredW, h);
            } catch (Exception e) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    protected float getRoundPx() {
        return roundPx;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Clearing bounds makes the next onDraw rebuild the paint and shader for the new image.
        bounds = null;
        shaderReady = false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bounds = null;
        shaderReady = false;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bounds = null;
        shaderReady = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds, paint and shader are made once per image, from the size and padding at the first
        // draw.
        if (bounds == null) {
            bounds = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            updateShader();
        }

        if (shaderReady) {
            canvas.drawRoundRect(bounds, roundPx, roundPx, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    private void updateShader() {
        Drawable drawable = getDrawable();
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof TransitionDrawable) {
            TransitionDrawable transitionDrawable = (TransitionDrawable) drawable;
            BitmapDrawable bitmapDrawable = (BitmapDrawable) transitionDrawable
                    .getDrawable(transitionDrawable.getNumberOfLayers() - 1);
            bitmap = bitmapDrawable.getBitmap();
        }


        if (bitmap != null) {
            Matrix matrix = new Matrix();
            // The scale uses bounds.right and bounds.bottom, so the bitmap is stretched out to the
            // inner right and bottom edges. A 100-pixel-wide bitmap with bounds.right at 200 gets
            // a horizontal scale of 2.
            float scaleWidth = bounds.right / bitmap.getWidth();
            float scaleHeight = bounds.bottom / bitmap.getHeight();
            matrix.postScale(scaleWidth, scaleHeight);
            // CLAMP repeats the edge pixels wherever the scaled bitmap does not cover the rounded
            // rectangle.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            shaderReady = true;

        } else {
            shaderReady = false;
        }
    }
}
