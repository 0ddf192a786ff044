/*
 * A TextView that takes its line cap from the android:maxLines attribute, or two lines when the
 * layout does not set it. It reports itself as always focused and ignores focus changes, so
 * TextView behaviour that depends on focus, such as a marquee, keeps running.
 */
package com.g17.game.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class EllipsizingTextView extends TextView {
    public interface EllipsizeListener {
        void ellipsizeStateChanged(boolean ellipsized);
    }

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only maxLines is requested, so index 0 of the returned array is that attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLines});
        int maxLines = a.getInt(0, 2);
        setMaxLines(maxLines);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLines});
        int maxLines = a.getInt(0, 2);
        setMaxLines(maxLines);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {

    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
