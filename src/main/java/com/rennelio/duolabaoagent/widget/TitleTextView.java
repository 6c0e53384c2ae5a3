/*
 * Turns the input row into a display row. The icon is always shown and does nothing on click, the
 * field cannot take focus, and grey multi-line text sits right-aligned to the left of the icon
 * with no regex filtering.
 */
package com.rennelio.duolabaoagent.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

public class TitleTextView extends TitleEditText {
    public TitleTextView(Context context) {
        this(context, null);
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rightImage.setVisibility(VISIBLE);
        // Dropping the clear listener stops the icon from wiping the shown text.
        rightImage.setOnClickListener(null);
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);
        ((RelativeLayout.LayoutParams) inputEdit.getLayoutParams()).addRule(LEFT_OF, rightImage.getId());
        inputEdit.setTextColor(Color.GRAY);
        inputEdit.setSingleLine(false);
        inputEdit.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        inputEdit.removeTextChangedListener(regExWatcher);
    }

    @Override
    public void setText(String s) {
        inputEdit.setText(s);
    }

    public void setText(int resId) {
        inputEdit.setText(resId);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled turns focus and colour on; the lines after it turn them back off, and a
        // disabled row switches the text to left alignment.
        super.setEnabled(enabled);
        inputEdit.setFocusable(false);
        titleView.setEnabled(enabled);
        inputEdit.setFocusableInTouchMode(false);
        inputEdit.setTextColor(Color.GRAY );
        rightImage.setVisibility(enabled ? VISIBLE : INVISIBLE);
        inputEdit.setGravity((enabled ? Gravity.RIGHT : Gravity.LEFT) |Gravity.CENTER_VERTICAL);
    }

    public void setGravityTitleTextView(int gravity){
        // The argument is not used: this always sets right plus vertical centre.
        inputEdit.setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // The same listener goes on the inner field as well, so taps on the text also reach it.
        inputEdit.setOnClickListener(l);
    }
}
