/*
 * An image-based tri-state checkbox in which status 1, 2 and 3 each show their own drawable, taken
 * from style attributes or built-in defaults. A click toggles between 1 and 3 and moves 2 to 1. It
 * then tells the optional listener the old and new status and swaps the image.
 */
package security.scan.antivirus.protection.nm;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.res.Styleables;

public class TCheckBox extends ImageView {

    /**
     * Keys 1, 2 and 3 are the only states; for any other status the drawable lookup returns null,
     * and unboxing it to int throws.
     */
    private Map<Integer, Integer> statusDrawables = new HashMap<Integer, Integer>() {{
        put(1, R.drawable.ik);
        put(2, R.drawable.ij);
        put(3, R.drawable.je);
    }};
    /**
     * Starts at 3, which is also the default when the attribute is absent.
     */
    private int status = 3;
    private OnStatusChangeListener listener;

    public TCheckBox(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public void setListener(OnStatusChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify the listener; only clicks do.
     */
    public void setCheckStatus(int status) {
        this.status = status;
        setImageResource(statusDrawables.get(this.status));
    }

    public int getCheckStatus() {
        return status;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes may replace the drawable of each state and set the initial status; without
        // attributes the default drawable of status 3 is shown.
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    Styleables.StyleableAttrs.TCheckBox, defStyleAttr, 0);
            if (null != a) {

                int normalDrawable = a.getResourceId(R.styleable.TCheckBox_tcb_normal_drawable, R.drawable.ik);
                int partlyDrawable = a.getResourceId(R.styleable.TCheckBox_tcb_partly_drawable, R.drawable.ij);
                int checkedDrawable = a.getResourceId(R.styleable.TCheckBox_tcb_checked_drawable, R.drawable.je);
                statusDrawables.put(1, normalDrawable);
                statusDrawables.put(2, partlyDrawable);
                statusDrawables.put(3, checkedDrawable);
                status = a.getInteger(R.styleable.TCheckBox_tcb_status, 3);
                setImageResource(statusDrawables.get(status));

                a.recycle();
            }
        } else {
            setImageResource(statusDrawables.get(status));
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int oldStatus = status;
                // From 2 a click clears the box instead of checking it, so 2 can be reached only
                // through setCheckStatus or the status attribute.
                if (1 == status) {
                    status = 3;
                } else if (3 == status) {
                    status = 1;
                } else if (2 == status) {
                    status = 1;
                }
                if (null != listener) {
                    // The listener runs before the image changes, while the status field already
                    // holds the new value.
                    listener.onStatusChanged(TCheckBox.this, oldStatus, status);
                }
                setImageResource(statusDrawables.get(status));
            }
        });
    }

    public interface OnStatusChangeListener {
        public void onStatusChanged(TCheckBox checkBox, int oldStatus, int status);
    }
}
