/*
 * A labelled input row. The constructor inflates a layout and copies the styleable attributes onto
 * the title, the EditText, the optional right text, the right icon and the bottom line, then
 * installs a filtering watcher and a clear-on-click icon. On each change, regExWatcher rewrites
 * the text, either into groups of four with stray spaces removed or down to an allowed character
 * set. Both watchers show the icon only when the field has text and is enabled. Callers can change
 * the filtering later: useChineseFilter replaces the watcher, clearInput hands the field to
 * InputUtil, and enableEdit removes both watchers.
 */
package com.rennelio.duolabaoagent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.util.InputUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Title, input field, clear icon, optional right text and an underline, all configured from the
 * TitleEditText styleable.
 */
public class TitleEditText extends RelativeLayout {
    protected TextView titleView;

    protected EditText inputEdit;

    protected ImageView rightImage;
    protected TextView rightText;


    protected View bottomLine;
    /**
     * 输入内容是否可以改变，默认可以。即true可进行编辑
     */
    boolean editable;

    public TitleEditText(Context context) {
        this(context, null);
    }

    public TitleEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.layout_title_edittext, this, true);

        titleView = (TextView)findViewById(R.id.txt_title);
        inputEdit = (EditText)findViewById(R.id.edt_input);
        // The EditText takes this compound view's own XML id, so getEditTextId returns the id that
        // was set on this widget.
        inputEdit.setId(getId());
        rightImage = (ImageView) findViewById(R.id.img_right);
        rightText = (TextView) findViewById(R.id.txt_right);
        bottomLine = findViewById(R.id.line_bottom);

        // The TypedArray is recycled only after the last attribute is read, further down; any new
        // attribute reads must go before that call.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleEditText);
        // set title attribute
        String title = typedArray.getString(R.styleable.TitleEditText_titleText);
        // getDimension returns pixels, and the 16sp default is converted to pixels too, so
        // setTextSize uses COMPLEX_UNIT_PX to apply the value unchanged.
        float titleSize = typedArray.getDimension(R.styleable.TitleEditText_titleSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                16, context.getResources().getDisplayMetrics()));
        int titleColor = typedArray.getColor(R.styleable.TitleEditText_titleColor, Color.BLACK);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleView.setTextColor(titleColor);

        // set inputEdit attribute
        String input = typedArray.getString(R.styleable.TitleEditText_inputText);
        float inputSize = typedArray.getDimension(R.styleable.TitleEditText_inputSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                16, context.getResources().getDisplayMetrics()));
        int inputColor = typedArray.getColor(R.styleable.TitleEditText_inputColor, Color.BLACK);
        boolean onlyNumber = typedArray.getBoolean(R.styleable.TitleEditText_onlyNumber, false);
        inputEdit.setText(input);
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputSize);
        inputEdit.setTextColor(inputColor);
        inputEdit.setGravity(Gravity.CENTER_VERTICAL);
        // onlyNumber picks the phone input class; otherwise plain text.
        inputEdit.setInputType(onlyNumber ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
        // set edit hint
        String hint = typedArray.getString(R.styleable.TitleEditText_hintText);
        int hintColor = typedArray.getColor(R.styleable.TitleEditText_hintColor, Color.GRAY);
        inputEdit.setHint(hint);
        inputEdit.setHintTextColor(hintColor);

        // editable
        editable = typedArray.getBoolean(R.styleable.TitleEditText_editable,true);
        // The field is disabled only when the editable attribute is explicitly false.
        if(!editable) inputEdit.setEnabled(false);

        inputEdit.setBackgroundColor(Color.TRANSPARENT);

        String rightTextStr = typedArray.getString(R.styleable.TitleEditText_rightText);
        // The right text is hidden when the attribute is missing; when it is set, it uses the same
        // size as the input text.
        if (rightTextStr == null) {
            rightText.setVisibility(GONE);
        } else {
            rightText.setText(rightTextStr);
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputSize);
        }
        float defaultIconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                25,
                context.getResources().getDisplayMetrics());
        // get image attribute
        Drawable drawableRight = typedArray.getDrawable(R.styleable.TitleEditText_rightIcon);
        float iconWidth = typedArray.getDimension(R.styleable.TitleEditText_iconWidth, defaultIconSize);
        float iconHeight = typedArray.getDimension(R.styleable.TitleEditText_iconHeight, defaultIconSize);

        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 25dp at density
        // 1.5 is 37.5px, which becomes 38.
        LayoutParams lp = new LayoutParams((int)(iconWidth + 0.5f),  (int)(iconHeight + 0.5f));
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        rightImage.setLayoutParams(lp);
        rightImage.setImageDrawable(drawableRight);
        // The icon starts invisible; the watchers show it once the field has text.
        rightImage.setVisibility(INVISIBLE);

        // get bottom line attribute
        int lineColor = typedArray.getColor(R.styleable.TitleEditText_lineColor, Color.GRAY);
        bottomLine.setBackgroundColor(lineColor);
        typedArray.recycle();



        // The watcher is attached after the initial XML text is set, so that text is not filtered
        // and does not show the icon.
        inputEdit.addTextChangedListener(regExWatcher);
        rightImage.setOnClickListener(clearListener);
    }

    public String getInputText() {
        return inputEdit.getText().toString();
    }

    public void setText(String s) {
        inputEdit.setText(s);
    }

    public void setTitle(String s) {
        titleView.setText(s);
    }

    public int getEditTextId() {
        return inputEdit.getId();
    }

    public EditText getEditText() {
        return inputEdit;
    }


    public void setRightImageVisible(int visible) {
        rightImage.setVisibility(visible);
    }

    public void setImgRightResource(int resId) {
        rightImage.setImageResource(resId);
    }


    /**
     * 设置输入框的对齐方式
     */
    public void setEditTextGravity(int gravity){
        inputEdit.setGravity(gravity);
    }

    /**
     * 设置输入处理方式：true 时去掉空格后交由 InputUtil 按 4 处理，false 时按正则过滤
     */
    protected boolean spaceEveryFour;
    /**
     * The flag is read on every change by regExWatcher, so it has no effect once that watcher has
     * been removed.
     */
    public void setSpaceEveryFour(boolean spaceEveryFour) {
        this.spaceEveryFour = spaceEveryFour;
    }


    public void setLineBottomColor(int color) {
        bottomLine.setBackgroundColor(color);
    }


    /**
     * 移除正则过滤监听，并用 InputUtil 重新设置输入框
     */
    public void clearInput() {
        inputEdit.removeTextChangedListener(regExWatcher);
        InputUtil.bindLimitedInput(inputEdit, rightImage);
        InputUtil.stripInvalidChars(inputEdit);
    }

    /**
     * 改用中文过滤：只保留中文和点
     */
    public void useChineseFilter(){
        inputEdit.removeTextChangedListener(regExWatcher);
        inputEdit.addTextChangedListener(chineseWatcher);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        inputEdit.setEnabled(enabled);
        titleView.setEnabled(enabled);
        inputEdit.setFocusable(enabled);
        inputEdit.setFocusableInTouchMode(enabled);
        if(!TextUtils.isEmpty(inputEdit.getText().toString()))
            rightImage.setVisibility(enabled ? VISIBLE : INVISIBLE);
        inputEdit.setSingleLine(enabled);
        inputEdit.setTextColor(enabled ? Color.BLACK : Color.GRAY );

    }
    /**
     * 启用输入框并允许选中文字，同时移除所有过滤监听
     */
    public void enableEdit() {
        inputEdit.setEnabled(true);
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.setTextIsSelectable(true);
        // A null key listener stops keyboard input, while the line above keeps the text
        // selectable.
        inputEdit.setKeyListener(null);

        inputEdit.removeTextChangedListener(regExWatcher);
        inputEdit.removeTextChangedListener(chineseWatcher);

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // The focus listener goes to the inner EditText, not to this layout.
        inputEdit.setOnFocusChangeListener(l);
    }

    TextWatcher regExWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text is read from the field and not from s. For example, in the regex mode "ab
            // c!" becomes "abc", because neither a space nor "!" is in the allowed set.
            String input = inputEdit.getText().toString();
            String filtered;
            if(spaceEveryFour)
                 filtered = InputUtil.insertSpaces(input.replace(" ", ""), 4);
            else{
                filtered = filterRegEx(input);
            }
            // setText runs this watcher again; the second pass finds nothing to change and stops,
            // which is why setText is skipped when the text already matches.
            if(!input.equals(filtered))
                inputEdit.setText(filtered);
            // The cursor is moved to the end after every change, even after an edit in the middle
            // of the text.
            inputEdit.setSelection(inputEdit.length());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(inputEdit.getText().length() == 0 ) rightImage.setVisibility(INVISIBLE);
            else {
                if (inputEdit.isEnabled())
                    rightImage.setVisibility(VISIBLE);
                else
                    rightImage.setVisibility(INVISIBLE);
            }
        }
    };

    TextWatcher chineseWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String input = inputEdit.getText().toString();
            // For example, "a张.b" becomes "张.", because only CJK ideographs in that range and "."
            // are kept.
            String filtered = filterChinese(input);
            if(!input.equals(filtered))
                inputEdit.setText(filtered);
            inputEdit.setSelection(inputEdit.length());

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(inputEdit.getText().length() == 0 ) rightImage.setVisibility(INVISIBLE);
            else {
                if (inputEdit.isEnabled())
                    rightImage.setVisibility(VISIBLE);
                else
                    rightImage.setVisibility(INVISIBLE);
            }
        }
    };

    OnClickListener clearListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing fires the attached watcher, whose afterTextChanged then hides the icon.
            inputEdit.setText("");
        }
    };

    /**
     * 过滤输入中不允许的字符
     *
     * @throws java.util.regex.PatternSyntaxException
     */
    public String filterRegEx(String string) throws PatternSyntaxException {
        // 只允许字母、数字、中文及部分符号
        String regEx = "[^a-zA-Z0-9\\u4e00-\\u9fa5（）().\\-—_]";
        // The pattern is compiled again on every call, which happens once per text change.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(string);
        return m.replaceAll("");
    }

    public String filterChinese(String string) throws PatternSyntaxException {
        // 只允许中文和点
        String regEx = "[^\\u4e00-\\u9fa5.]+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(string);
        return m.replaceAll("");
    }
}
