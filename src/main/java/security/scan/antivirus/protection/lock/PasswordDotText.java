/*
 * TextView that draws its content as a row of circles instead of text. It draws one circle per
 * allowed character: filledColor up to the current text length and emptyColor after it, or
 * errorColor for every circle while an error is flashing. It listens to its own text changes so
 * the cached copy that onDraw reads follows every setText.
 */
package security.scan.antivirus.protection.lock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import security.scan.antivirus.protection.app.APC;
import security.scan.antivirus.protection.log.SilentLog;
import security.scan.antivirus.protection.res.Styleables;
import security.scan.antivirus.protection.util.ResourceHelper;

public class PasswordDotText extends AppCompatTextView implements TextWatcher {

    private boolean showingError;
    private int maxLength;
    /**
     * Defaults, replaced in the constructor by the LockerPasswordDotView attributes at indices 0,
     * 1 and 2 when present.
     */
    private int emptyColor = ResourceHelper.getColor(android.R.color.black);
    private int errorColor = ResourceHelper.getColor(android.R.color.holo_red_dark);
    private int filledColor = ResourceHelper.getColor(android.R.color.white);
    private String text = "";

    private int dotSpacing = 0;
    private final float density;
    Paint paint;

    public PasswordDotText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, Styleables.StyleableAttrs.LockerPasswordDotView);
            if (attributes != null) {
                emptyColor = attributes.getColor(0, emptyColor);
                errorColor = attributes.getColor(1, errorColor);
                filledColor = attributes.getColor(2, filledColor);
                attributes.recycle();
            }
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(display);
        // Converts the 1-unit stroke width and 6-unit dot radius into screen pixels.
        density = display.density;
        paint = new Paint();
        paint.setStrokeWidth(1f * density);
        paint.setAntiAlias(true);
        // Listening to itself lets onTextChanged keep the text field in sync with setText calls.
        this.addTextChangedListener(this);
    }

    /**
     * 错误时短暂显示红点, 然后复位
     */
    public void flashError() {
        // While the flag is set, onDraw paints every dot in errorColor whatever the length. After
        // 500 ms the flag is cleared, and reset empties the text and restores four dots.
        showingError = true;
        invalidate();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                showingError = false;
                reset();
            }
        }, 500L);
    }

    /**
     * Sets the dot count and input limit. A value of 0 is ignored.
     */
    public void setDotCount(int dotCount) {
        if (dotCount == 0)
            return;
        maxLength = dotCount;
        this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        invalidate();
    }

    /**
     * Sizes the dots and the input limit to the stored password length, or to six when none is
     * stored.
     */
    public void setPrefType(int prefType) {
        maxLength = readStoredLength(APC.getInstance());
        if (maxLength == 0) {
            // Six dots, so every character the filter lets in is drawn.
            maxLength = 6;
            this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        } else
            this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Returns 0 when PasswordStore holds no password.
     */
    private int readStoredLength(Context context) {
        int i = 0;
        String password = PasswordStore.getStringValue("password");
        if (password != null) {
            i = password.length();
        }
        return i;
    }

    /**
     * 复位dot
     */
    public void reset() {
        this.setText("");
        this.setDotCount(4);
        invalidate();
    }

    /**
     * 真正绘制点的地方
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the characters themselves never appear, only circles.
        // Each dot sits at the centre of an equal slice of the width. For a 400 px view and
        // maxLength 4, spacing is 100 and centres fall at 50, 150, 250 and 350, vertically
        // centred, with radius 6 × density.
        float w = (float) getWidth();
        float h = (float) getHeight();

        // An unset length falls back to four dots.
        if (maxLength == 0) {
            maxLength = 4;
        }

        float spacing = w / maxLength;
        int length = text.length();
        for (int i = 0; i < maxLength; i++) {
            if (showingError) {
                paint.setColor(errorColor);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(i * spacing + spacing / 2f, h / 2f, 6f * density, paint);
            } else if (i < length) {
                paint.setColor(filledColor);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(i * spacing + spacing / 2f, h / 2f, 6f * density, paint);
            } else {
                paint.setColor(emptyColor);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(i * spacing + spacing / 2f, h / 2f, 6f * density, paint);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Appending "" converts the CharSequence to a String for onDraw's length check.
        text = s + "";
        SilentLog.logDebug("lockpanelview", "text length: " + text.length());
        invalidate();
    }

}
