package com.xh.sdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.xh.libcommon.tools.ResourcesUtil;

/**
 * An EditText with a clear mark at its end while it holds text; touching the mark clears it.
 */
public class EditTextWithDel extends EditText {
    private Drawable delete;

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        delete = context.getDrawable(ResourcesUtil.getDrawableId(context, "xh_edit_delete"));
        delete.setBounds(0, 0, delete.getIntrinsicWidth(), delete.getIntrinsicHeight());
        showDelete();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        showDelete();
    }

    private void showDelete() {
        // onTextChanged also runs inside the super constructor, before delete is set
        if (delete != null) {
            setCompoundDrawables(null, null, length() > 0 ? delete : null, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
