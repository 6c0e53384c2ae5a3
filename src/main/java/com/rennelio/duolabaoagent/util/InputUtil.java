/*
 * Text-input helpers: one groups a string with spaces, and others attach TextWatchers to an
 * EditText that keep its content within a width limit, toggle a clear button, or remove characters
 * outside the XML ranges as they are typed. setupTitleEdits styles a set of TitleEditText rows the
 * same way. Each bind method adds a new listener on every call, so calling it twice on one field
 * runs its check twice.
 */
package com.rennelio.duolabaoagent.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.widget.TitleEditText;
import com.rennelio.duolabaoagent.widget.TitleTextView;

public class InputUtil {


    /**
     * @说明 按照一定的字数 插入空格
     * groupNum 设置几个数字插入一个空格
     */
    public static String insertSpaces(String value, int groupNum){
        // count is the number of groups, rounded up, and the loop emits all but the last with a
        // trailing space: 123456789 with groupNum 4 gives count 3 and 1234 5678 9. An empty string
        // gives count 0 and returns empty; groupNum must be non-zero or the modulo throws.
        int count = value.length() % groupNum == 0 ? value.length() / groupNum : value.length() / groupNum + 1;
        String ret = "";
        String str = value;
        for (int i = 0; i < count -1; i ++) {
            ret += str.substring(0, groupNum) + " ";
            str = str.substring(groupNum);
        }
        ret += str.substring(0);
        return ret;
    }


    /**
     * 限制输入宽度，并根据内容显示或隐藏删除按钮
     */
    public static void bindLimitedInput(final EditText editText, final ImageView deleteImage) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The width comes from DialogUtils. When it exceeds MAX_WIDTH, the text is cut to
                // end just after the index getCharIndexForWidth returns and the cursor moves to
                // the end; setText fires this watcher again with the shorter text.
                if (DialogUtils.getStringWidth(s.toString()) > DialogUtils.MAX_WIDTH) {
                    CharSequence cs = s.toString()
                            .subSequence(0, DialogUtils.getCharIndexForWidth(s.toString()) + 1);
                    editText.setText(cs);
                    editText.setSelection(cs.length());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only when the field has text and is enabled; INVISIBLE
                // keeps its space in the layout when hidden.
                if (0 == editText.getText().length()) {
                    deleteImage.setVisibility(View.INVISIBLE);
                } else if (editText.isEnabled()) {
                    deleteImage.setVisibility(View.VISIBLE);
                } else {
                    deleteImage.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    /**
     * 判断输入的str字符，是否为xml字符，去除xml非法字符。
     */
    private static boolean isValidXmlChar(char c)
    {
        // Tests the XML character ranges on a single UTF-16 char; the range 0x10000 to 0x10FFFF,
        // such as an emoji, arrives as two surrogate chars, so each half passes.
        if ((c == 0x9) || (c == 0xA) || (c == 0xD)
                || ((c >= 0x20) && (c <= 0xD7FF))
                || ((c >= 0xE000) && (c <= 0xFFFD))
                || ((c >= Character.MIN_SURROGATE) && (c <= Character.MAX_SURROGATE)))
            return true;
        return false;
    }
    /**
     * 清除非法xml字符
     */
    public static void stripInvalidChars(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Each change checks only the character just before the cursor, normally the one
                // just typed. Deleting it fires this watcher again, which then checks the new
                // preceding character.
                int cursorPoint = editText.getSelectionStart();
                int i = cursorPoint - 1;
                if (i >= 0) {
                    if(!isValidXmlChar(s.charAt(i))){
                        editText.getText().delete(i, i + 1);
                    }
                }
            }
        });
    }

    /**
     * 设置title的输入框底线颜色、对齐方式
     */
    public static void setupTitleEdits(Context context, TitleEditText... fields) {
        // Both branches set the same bottom line colour and right-aligned, vertically centred
        // gravity; they differ only in the order of the two calls.
        for (TitleEditText field : fields) {
            //设定头部控制框
            if(field instanceof TitleTextView){
                field.setLineBottomColor(context.getResources().getColor(
                        R.color.color_activity_baseinfo_row_bottom_line_pos));
                field.setEditTextGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            }else{
                field.setEditTextGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                field.setLineBottomColor(context.getResources().getColor(
                        R.color.color_activity_baseinfo_row_bottom_line_pos));
            }

        }

    }
}
