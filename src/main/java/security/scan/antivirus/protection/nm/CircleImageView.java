/*
 * Draws its image clipped to a circle, with an optional stroked ring around it. Each image setter
 * turns the drawable into a Bitmap and calls updateShader. updateShader wraps the bitmap in a
 * BitmapShader, computes both radii from the view size and border width, and has
 * updateShaderMatrix scale the bitmap so it center-crops into the inner circle. onDraw then only
 * paints two circles. Calls to updateShader that arrive before setup has run, such as those from
 * the superclass constructor, are deferred through pendingUpdate.
 */
package security.scan.antivirus.protection.nm;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.res.Styleables;

public class CircleImageView extends ImageView {

    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private final RectF drawableRect = new RectF();
    private final RectF viewBounds = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    /**
     * Opaque black and 1 px wide unless the layout's styled attributes set other values.
     */
    private int borderColor = 0xFF000000;
    private int borderWidth = 1;
    private ColorFilter colorFilter;

    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;
    private float imageRadius;
    private float borderRadius;
    /**
     * setupDone and pendingUpdate hold back updateShader until setup has run; setup replays the
     * held-back call.
     */
    private boolean setupDone;
    private boolean pendingUpdate;

    public CircleImageView(Context context) {
        super(context);
        setup();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads border width and color from the styled attributes, falling back to the 1 px black
        // defaults; the array is recycled before setup runs.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.StyleableAttrs.CircleImageView, defStyle, 0);

        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 1);
        borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, 0xFF000000);


        a.recycle();
        setup();
    }

    private void setup() {
        // Calls super directly, because the overridden setScaleType only validates its argument
        // and never forwards it.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        setupDone = true;
        // Replays an updateShader requested before setup, for example by an image set during super
        // construction.
        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any scale type other than CENTER_CROP throws. CENTER_CROP itself is accepted but not
        // passed to super, since setup already set it.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("Scale type %s not supported.", scaleType));
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only false is accepted; true throws, and false never reaches super.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not adjust.");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable nothing is painted, not even the border.
        if (getDrawable() == null) {
            return;
        }

        // Both circles share the view center. Integer division truncates it, so a 101 px wide view
        // centers at x = 50.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);
        if (borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both radii and the shader matrix depend on the view size, so they are rebuilt on each
        // size change.
        updateShader();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        // A repeated color returns early. A new color only updates the paint and redraws, because
        // the geometry does not change.
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }


    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        // A new width changes both radii and the image inset, so the shader is rebuilt instead of
        // just redrawn.
        this.borderWidth = borderWidth;
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each image setter keeps the normal ImageView behavior through super, then derives the
        // bitmap that the shader paints.
        bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compares by reference, so passing the same filter object again does nothing. The filter
        // goes to the image paint only, not to the border.
        if (cf == colorFilter) {
            return;
        }

        colorFilter = cf;
        imagePaint.setColorFilter(colorFilter);
        invalidate();
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                // A ColorDrawable, or a shape or gradient without a size, has no intrinsic size. A
                // 2x2 bitmap is enough to hold its color.
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            // Running out of memory here yields null, which updateShader treats as no image.
            return null;
        }
    }

    private void updateShader() {
        if (!setupDone) {
            pendingUpdate = true;
            return;
        }

        // Without a bitmap, the previous shader and radii stay as they were.
        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        viewBounds.set(0, 0, getWidth(), getHeight());
        // The border stroke is centered on borderRadius, so half the width comes off each side. A
        // 100x80 view with width 4 gives min(38, 48) = 38.
        borderRadius = Math.min((viewBounds.height() - borderWidth) / 2, (viewBounds.width() - borderWidth) / 2);

        // The image is inset by the full border width. For the same 100x80 view, drawableRect is
        // 92x72, so imageRadius is 36, just inside the ring that runs from 36 to 40.
        drawableRect.set(borderWidth, borderWidth, viewBounds.width() - borderWidth, viewBounds.height() - borderWidth);
        imageRadius = Math.min(drawableRect.height() / 2, drawableRect.width() / 2);

        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        // Resets to identity so the new scale and translation do not stack on the old ones.
        shaderMatrix.set(null);

        // Compares aspect ratios by cross-multiplying. A bitmap wider than the target is scaled to
        // fill the height and centered horizontally; otherwise it fills the width and is centered
        // vertically. For a 200x100 bitmap into 92x72, 200*72 > 92*100, so scale = 0.72 and dx =
        // (92 - 144) / 2 = -26.
        if (bitmapWidth * drawableRect.height() > drawableRect.width() * bitmapHeight) {
            scale = drawableRect.height() / (float) bitmapHeight;
            dx = (drawableRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = drawableRect.width() / (float) bitmapWidth;
            dy = (drawableRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels and shifted by borderWidth to match drawableRect.
        // With the numbers above, (int)(-25.5) = -25, and adding 4 gives -21.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
        shader.setLocalMatrix(shaderMatrix);
    }
}
