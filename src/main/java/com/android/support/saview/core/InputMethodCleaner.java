/*
 * Uses reflection to visit three private InputMethodManager fields in turn and sets each one to
 * null when it holds a View whose context is the given context, so the manager stops pointing at
 * that context's views. A missing or unreadable field prints its error and the loop goes on, and a
 * value that is not a View is left alone.
 */
package com.android.support.saview.core;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class InputMethodCleaner {
    public static void clearServedViews(Context context) {
        if(context == null){
            return;
        }
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            String [] fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
            for(String fieldName : fieldNames){
                try{
                    Field field = imm.getClass().getDeclaredField(fieldName);
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    Object value = field.get(imm);
                    if (null != value && value instanceof View) {

                        View servedView = (View) value;
                        Context viewContext = servedView.getContext();
                        // The contexts are compared by identity, so a wrapper around the same
                        // context counts as a different context.
                        if (viewContext == context) {
                            field.set(imm, null);
                        }else{
                            // The first field holding a view of another context stops the loop,
                            // leaving later fields unchecked.
                            break;
                        }
                    }
                }catch (Throwable th){
                    th.printStackTrace();
                }
            }
        }
    }
}
