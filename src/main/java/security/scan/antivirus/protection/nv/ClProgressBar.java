/*
 * Draws a ring progress indicator: a full track arc, a coloured arc over it whose sweep follows
 * progress, and two centred lines of text. initAttributes reads the range, colours, angles and
 * stroke from XML. setProgress clamps the value, updates the number text and animates the sweep up
 * from zero, and each animation frame redraws through onDraw. All geometry comes from the view's
 * width.
 */
package security.scan.antivirus.protection.nv;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.util.ResourceHelper;
import security.scan.antivirus.protection.util.AdSafety;
import security.scan.antivirus.protection.res.Styleables;

public class ClProgressBar extends View {

    public ClProgressBar(Context context) {
        super(context, null);
        initAttributes(context, null);
    }

    public ClProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initAttributes(context, attrs);
    }

    public ClProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Runs from each constructor after the field initialisers, so the values read here replace
        // the field defaults declared below.
        TypedArray typedArray  = context.obtainStyledAttributes(attrs, Styleables.StyleableAttrs.mayProgressBar);

        // With no XML values, a max of 500 and a progress of 100 over 360 degrees give
        // progressAngle = (int)(100/500*360) = 72.
        maxProgress = typedArray .getFloat(R.styleable.mayProgressBar_pb_05_max_progress, 500f);
        trackColor = typedArray .getColor(R.styleable.mayProgressBar_pb_01_track_color, 0xffffff00);
        // The width is read as a float, cut to an int, and passed through AdSafety.dpToPx, so 6.7
        // becomes 6 first.
        strokeWidth = AdSafety.dpToPx((int) typedArray .getFloat(R.styleable.mayProgressBar_pb_12_stroke_width, 6));
        progress = typedArray .getFloat(R.styleable.mayProgressBar_pb_06_progress, 100);
        progressColor = typedArray .getColor(R.styleable.mayProgressBar_pb_07_progress_color, 0xffff0000);
        totalAngle = typedArray .getFloat(R.styleable.mayProgressBar_pb_00_total_angle, 360);
        startAngle = typedArray .getFloat(R.styleable.mayProgressBar_pb_11_start_angle, -90);
        progressAngle = (int) (progress / maxProgress * totalAngle);

        typedArray .recycle();

    }

    // Angle
    private float startAngle = -90f;
    private float totalAngle = 360f;
    private int trackColor = ResourceHelper.getColor(R.color.bb);
    private float maxProgress = 100;
    private float progressAngle = 0;
    private float progress = 0;
    /**
     * At zero, setProgress jumps straight to the new sweep.
     */
    private long animationDuration = 0;


    ///////////////////////
    ////// Progress ///////
    ///////////////////////
    private int strokeWidth;
    private int progressColor = ResourceHelper.getColor(R.color.db);


    ////////////////////////
    /////// Center /////////
    ////////////////////////
    // center text
    private String percentText = "0";
    private int percentTextColor = ResourceHelper.getColor(R.color.b0);
    private float percentTextSize = 56;

    // label text
    private String label = "优";
    private int labelColor = ResourceHelper.getColor(R.color.b0);
    private float labelTextSize = 56;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only the width is used. For a width of 200 and a stroke of 18, the arc box runs from 18
        // to 182 on both axes, so the stroke, centred on the box edge, stays inside the view.
        int center = getWidth()/2;
        RectF rectF = new RectF();
        rectF.left = strokeWidth; // Frame left top
        rectF.top = strokeWidth;
        rectF.right = center*2-strokeWidth; // Frame right lower angle
        rectF.bottom = center*2-strokeWidth;

        // Draw frame
        drawTrack(canvas, rectF);

        // Draw progress
        drawProgress(canvas, rectF);

        // Txt1
        drawPercentText(canvas, center);

        // Txt2
        drawLabel(canvas, center);
    }


    /**
     * Draw frame
     * @param canvas
     * @param rectF
     */
    private void drawTrack(Canvas canvas, RectF rectF) {
        Paint trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        // Drawn first so that the progress arc paints on top. With useCenter false only the curve
        // is drawn, and the round caps extend each end by half the stroke.
        canvas.drawArc(rectF, startAngle, totalAngle, false, trackPaint);
    }



    /**
     * Draw progress
     * @param canvas
     * @param rectF
     */
    private void drawProgress(Canvas canvas, RectF rectF) {
        Paint progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        // Shares the track's start angle, so at -90 the arc begins at the top and grows clockwise.
        canvas.drawArc(rectF, startAngle, progressAngle, false, progressPaint);
    }


    /**
     * Draw center txt1
     * @param canvas
     * @param center
     */
    private void drawPercentText(Canvas canvas, float center) {
        Paint currentPaint = new Paint();
        currentPaint.setAntiAlias(true);
        currentPaint.setColor(percentTextColor);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(percentTextSize);

        Rect rect = new Rect();
        currentPaint.getTextBounds(percentText, 0, percentText.length(), rect);
        // The baseline is half the text's bound height plus two fifths of the view height, in
        // integer pixels. A height of 200 and bounds 40 tall give 20 + 80 = 100.
        canvas.drawText(percentText, center, rect.height()/2+ getHeight()*2/5, currentPaint);
    }


    /**
     * Draw center txt2
     * @param canvas
     * @param center
     */
    private void drawLabel(Canvas canvas, float center) {
        Paint currentPaint = new Paint();
        currentPaint.setAntiAlias(true);
        currentPaint.setColor(labelColor);
        currentPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(labelTextSize);

        Rect rect = new Rect();
        currentPaint.getTextBounds(label, 0, label.length(), rect);
        // measureTextHeight measures the same text at the same size, so the baseline sits about
        // one and a half text heights below the middle. A height of 200 and bounds 40 tall give 20
        // + 100 + 40 = 160, which puts the label under the number.
        canvas.drawText(label, center, (rect.height()/2+ getHeight()/2+ measureTextHeight(label, labelTextSize)), currentPaint);
    }

    public void setProgress(float progress) {
        // Clamps the value, so -5 becomes 0 and, with a max of 500, 600 becomes 500.
        if (progress < 0) { // Make sure in [0,maxProgress]
            progress = 0;
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }

        this.progress = progress;
        percentText = String.valueOf((int) this.progress);
        // With a max of 500 and 360 degrees, progress 250 gives the text "250" and a sweep of 180.
        // The sweep is animated up from 0 on each call, not from the old sweep.
        progressAngle = (int) (this.progress/maxProgress * totalAngle);
        animateProgress(0f, progressAngle);
    }


    /**
     * Each frame writes the animated float back into progressAngle and calls invalidate, so onDraw
     * repaints with the new sweep.
     */
    private void animateProgress(float start, float end) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.setDuration(animationDuration);
        valueAnimator.setTarget(progressAngle);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        valueAnimator.start();
    }


    /**
     * 测量txt height
     * @param string
     * @param textSize
     * @return
     */
    private float measureTextHeight(String string, float textSize) {
        // A fresh Paint with only the size set gives the string's bound height in pixels, which
        // drawLabel uses as a vertical offset.
        Paint paint = new Paint();
        paint.setTextSize(textSize);

        Rect rect = new Rect();
        paint.getTextBounds(string, 0, string.length(), rect);
        return rect.height();
    }

}
