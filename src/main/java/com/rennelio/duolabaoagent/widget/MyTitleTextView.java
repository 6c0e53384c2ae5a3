/*
 * Compound row showing a title, a right-aligned read-only text field, an optional right-hand text
 * and a right icon, inflated from layout_my_title_edittext and configured from the TitleEditText
 * styleable attributes. The three-argument constructor keeps the TypedArray in a field while the
 * init methods read from it, then recycles it, so those methods work only inside the constructor.
 * Text, title, click, focus-listener and enabled calls on the row are forwarded to the inner
 * views.
 */
package com.rennelio.duolabaoagent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;

/**
 * 带文字的Textview
 */
public class MyTitleTextView extends RelativeLayout {
    protected TextView titleView;
    protected TextView rightTextView;
    protected EditText inputView;
    protected ImageView rightImageView;
    boolean enabled;
    /**
     * Valid only during construction; it is recycled once all init methods have read it.
     */
    private TypedArray attributes;

    public MyTitleTextView(Context context) {
        this(context, null);
    }

    public MyTitleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_my_title_edittext, this, true);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.TitleEditText);
        initTitleView();
        initInputView();
        initRightText();
        initRightImage(context);
        // Must come after every init method, since reading a recycled TypedArray is not allowed.
        attributes.recycle();
    }

    private void initRightImage(Context context) {
        Drawable rightIcon = attributes.getDrawable(R.styleable.TitleEditText_rightIcon);
        rightImageView = (ImageView) findViewById(R.id.img_right);
        rightImageView.setImageDrawable(rightIcon);
        // The icon starts visible even when no rightIcon attribute is set, in which case the
        // drawable is null and nothing is drawn.
        rightImageView.setVisibility(VISIBLE);
    }

    private void initRightText() {
        String rightText = attributes.getString(R.styleable.TitleEditText_rightText);
        rightTextView = (TextView) findViewById(R.id.txt_right);
        // With no rightText attribute the view is removed from layout rather than left empty.
        if (rightText == null) {
            rightTextView.setVisibility(GONE);
        } else {
            rightTextView.setText(rightText);
        }
    }

    private void initInputView() {
        String text = attributes.getString(R.styleable.TitleEditText_inputText);
        boolean isInputNumber = attributes.getBoolean(R.styleable.TitleEditText_onlyNumber, false);
        String hint = attributes.getString(R.styleable.TitleEditText_hintText);
        int hintColor = attributes.getColor(R.styleable.TitleEditText_hintColor, Color.GRAY);
        // editable defaults to true; only an explicit false disables the field.
        enabled = attributes.getBoolean(R.styleable.TitleEditText_editable, true);
        inputView = (EditText) findViewById(R.id.edt_input);
        // The inner EditText takes the id given to this row in XML, so that id also names the
        // input field.
        inputView.setId(getId());
        inputView.setText(text);
        // onlyNumber picks the phone input type (digits plus phone symbols) instead of plain text.
        inputView.setInputType(isInputNumber ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
        inputView.setHint(hint);
        inputView.setHintTextColor(hintColor);
        if (!enabled) {
            inputView.setEnabled(false);
        }
        inputView.setBackgroundColor(Color.TRANSPARENT);
        // Focus is switched off in both modes, so the field only displays text and taps reach the
        // click listener instead of starting an edit.
        inputView.setFocusable(false);
        inputView.setFocusableInTouchMode(false);
        inputView.setTextColor(Color.GRAY);
        inputView.setSingleLine(false);
        inputView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }

    private void initTitleView() {
        String title = attributes.getString(R.styleable.TitleEditText_titleText);
        int titleTextColor = attributes.getColor(R.styleable.TitleEditText_titleColor, Color.BLACK);
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(title);
        titleView.setTextColor(titleTextColor);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener){
        // The listener is attached to the inner field, not to the row itself.
        inputView.setOnFocusChangeListener(listener);
    }

    public void setText(String text) {
        inputView.setText(text);
    }

    public void setText(int id) {
        inputView.setText(id);
    }

    /**
     * Enabled state also drives line mode and the icon: enabled gives a single line with the icon
     * shown, disabled allows several lines and hides the icon, while focus stays off and the text
     * stays gray either way.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        inputView.setEnabled(enabled);
        inputView.setSingleLine(enabled);
        inputView.setFocusable(false);
        titleView.setEnabled(enabled);
        inputView.setFocusableInTouchMode(false);
        inputView.setTextColor(Color.GRAY);
        rightImageView.setVisibility(enabled ? VISIBLE : GONE);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        // Set on both the row and the field so a tap calls the same listener whether it lands on
        // the field or elsewhere in the row.
        inputView.setOnClickListener(listener);
    }

}
