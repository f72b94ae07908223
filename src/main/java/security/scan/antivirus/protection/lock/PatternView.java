/*
 * Records which dots of a size-by-size grid one stroke passes over and draws them joined by lines.
 * Touch points go through hitCell, which accepts a point only near a dot's centre, and addCell,
 * which appends each new cell once and notifies the listener. clearPattern resets the stroke and
 * error state and cancels a pending delayed clear, which showError may schedule. onMeasure keeps
 * the view square, and all geometry derives from cellSize.
 */
package security.scan.antivirus.protection.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Square grid of dots (size x size) that the user joins with one stroke. Cells are numbered from
 * 0 row by row; the pattern string is those numbers in stroke order, e.g. "0125" (the form
 * PatternImage reads).
 */
public class PatternView extends View {

    public static interface PatternListener {
        public void onPatternStart();

        public void onPatternCleared();

        public void onPatternChanged();

        public boolean onPatternComplete();
    }

    private static final int NORMAL_COLOR = Color.WHITE;
    private static final int SELECTED_COLOR = Color.rgb(0x2e, 0x9c, 0xf0);
    private static final int ERROR_COLOR = Color.rgb(0xe5, 0x39, 0x35);

    private int size = 3;
    private final List<Integer> pattern = new ArrayList<>();
    private PatternListener listener;
    /**
     * Set by showError and reset only by clearPattern; onDraw picks the stroke colour from it.
     */
    private boolean showingError;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept as one field so removeCallbacks can cancel exactly the delayed clear that showError
     * posts.
     */
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public PatternView(Context context) {
        super(context);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int size) {
        this.size = size;
        // Clearing is needed because cell numbers depend on size, e.g. cell 3 is row 1 on a 3x3
        // grid but row 0 on a 4x4 grid.
        clearPattern();
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public List<Integer> getPattern() {
        // A copy, so callers cannot change the stroke the view draws.
        return new ArrayList<>(pattern);
    }

    public String getPatternString() {
        StringBuilder sb = new StringBuilder();
        // Each cell number is written in decimal with no separator, e.g. [4, 8, 6] gives "486".
        for (int cell : pattern) {
            sb.append(cell);
        }
        return sb.toString();
    }

    public void clearPattern() {
        // Cancelling first stops a pending delayed clear from wiping a stroke started after this
        // call.
        removeCallbacks(clearRunnable);
        pattern.clear();
        showingError = false;
        invalidate();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    /**
     * Draws the current stroke in the error colour. With keep false the stroke is cleared after
     * 500 ms; with keep true it stays until the next touch.
     */
    public void showError(boolean keep) {
        showingError = true;
        invalidate();
        // An earlier delayed clear is dropped, so only the latest call's timing applies.
        removeCallbacks(clearRunnable);
        if (!keep) {
            postDelayed(clearRunnable, 500L);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Height is forced to the measured width, so the grid is always square.
        setMeasuredDimension(width, width);
    }

    private float cellSize() {
        // Uses the smaller side with float division, e.g. a 300 px view with size 3 gives 100 px
        // cells.
        return Math.min(getWidth(), getHeight()) / (float) size;
    }

    /**
     * Returns the cell under (x, y) when the point lies within a dot's touch radius, else -1.
     */
    private int hitCell(float x, float y) {
        float cell = cellSize();
        // Before layout width and height are 0, so every point is rejected rather than divided by
        // a zero cell size.
        if (cell <= 0) {
            return -1;
        }
        int col = (int) (x / cell);
        int row = (int) (y / cell);
        if (col < 0 || row < 0 || col >= size || row >= size) {
            return -1;
        }
        float cx = col * cell + cell / 2f;
        float cy = row * cell + cell / 2f;
        // A point hits only within a third of the cell size from the dot centre; with 100 px
        // cells, (60, 50) is 10 px from cell 0's centre (50, 50) and hits, while (90, 50) is 40 px
        // away and misses.
        float radius = cell / 3f;
        if ((x - cx) * (x - cx) + (y - cy) * (y - cy) > radius * radius) {
            return -1;
        }
        // Row-major index, e.g. row 1, column 2 on a 3x3 grid gives 5.
        return row * size + col;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch starts a fresh stroke, which also drops a kept error display.
                clearPattern();
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCell(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Historical points batched into this move event are tested too, so a fast stroke
                // does not skip dots between samples.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCell(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCell(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addCell(event.getX(), event.getY());
                // An up with no cell hit at all gives no completion call; a stroke over a single
                // dot still completes.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void addCell(float x, float y) {
        int cell = hitCell(x, y);
        // Each cell is added at most once, so passing back over a dot does not repeat it.
        if (cell < 0 || pattern.contains(cell)) {
            return;
        }
        pattern.add(cell);
        invalidate();
        if (listener != null) {
            listener.onPatternChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        paint.setStrokeWidth(cell / 20f);
        int strokeColor = showingError ? ERROR_COLOR : SELECTED_COLOR;
        // Lines are drawn before the dots so the dots are painted on top.
        for (int i = 1; i < pattern.size(); i++) {
            int from = pattern.get(i - 1);
            int to = pattern.get(i);
            paint.setColor(strokeColor);
            canvas.drawLine(centerX(from, cell), centerY(from, cell), centerX(to, cell), centerY(to, cell), paint);
        }
        for (int i = 0; i < size * size; i++) {
            paint.setColor(pattern.contains(i) ? strokeColor : NORMAL_COLOR);
            canvas.drawCircle(centerX(i, cell), centerY(i, cell), cell / 10f, paint);
        }
    }

    private float centerX(int index, float cell) {
        return (index % size) * cell + cell / 2f;
    }

    private float centerY(int index, float cell) {
        return (index / size) * cell + cell / 2f;
    }
}
