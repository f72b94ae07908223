/*
 * Handles touches on link text in a TextView by mapping each down, move or up event to a character
 * offset. On press it highlights the touched ClickableSpan, on release it fires the span, and on
 * release or drag it clears the highlight. Touches that miss a link, and all other actions, return
 * false without calling the base class handling.
 */
package security.scan.antivirus.protection.viewgroup;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import security.scan.antivirus.protection.R;
import security.scan.antivirus.protection.util.ResourceHelper;

public class LinkTouchMovement extends LinkMovementMethod {

    private static LinkMovementMethod instance;

    /**
     * Creates one shared instance lazily, and the field is typed as the base class.
     */
    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkTouchMovement();
        }

        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates by removing the padding and adding
            // the scroll. For example, a touch at x 60 with 12 px of left padding and no scroll
            // becomes 48.
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();

            x += textView.getScrollX();
            y += textView.getScrollY();

            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Finds the spans covering exactly that offset, and only the first of them is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(textView);
                    // Clears every background highlight within the link's range, not only the one
                    // added on press.
                    for (BackgroundColorSpan highlight : buffer.getSpans(buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), BackgroundColorSpan.class))
                        buffer.removeSpan(highlight);
                    Selection.removeSelection(buffer);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // A press highlights the link in color ek and selects its text.
                    buffer.setSpan(new BackgroundColorSpan(ResourceHelper.getColor(R.color.ek)),
                            buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Any drag over the link drops the highlight and the selection, though the
                    // event is still reported as handled.
                    for (BackgroundColorSpan highlight : buffer.getSpans(buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), BackgroundColorSpan.class))
                        buffer.removeSpan(highlight);
                    Selection.removeSelection(buffer);
                }

                return true;
            } else {
                // Off a link, any leftover selection is cleared.
                Selection.removeSelection(buffer);
            }
        }

        return false;
    }
}
