/*
 * Base dialog that keeps the context and an optional Listener for its subclasses. onConfirm and
 * onCancel pass on to the listener and do nothing when it is null, and setClick and setClicks
 * attach one click handler to views found by id.
 */
package security.scan.antivirus.protection.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class BaseDialog extends Dialog {
    protected Context context;
    protected Listener listener;

    public BaseDialog(Context context, Listener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }


    protected final void onConfirm() {
        if (listener != null) {
            listener.onConfirm();
        }
    }

    protected final void onCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }


    /**
     * The id must exist in the current content view, so call this after setContentView, because
     * findViewById returns null for an absent id.
     */
    public final void setClick(int resId, View.OnClickListener listener) {
        findViewById(resId).setOnClickListener(listener);
    }

    public final void setClicks(int[] resIds, View.OnClickListener listener) {
        for (int resId : resIds) {
            setClick(resId, listener);
        }
    }



    /**
     * clazz only fixes T. The found view is cast unchecked, and null comes back when the id is
     * absent.
     */
    protected <T extends View> T findView(Class<T> clazz, int id){
        View view = findViewById(id);
        if (view == null) {
            return null;
        }
        return (T) view;
    }


    public interface Listener {
        void onConfirm();
        void onCancel();
    }
}
