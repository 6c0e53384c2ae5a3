/*
 * Holds the header row's experience field, seeded from a stored preference and written back after
 * every edit. A text watcher keeps the input a decimal with at most two fractional digits and no
 * stray leading zero.
 */
package com.rennelio.duolabaoagent.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.util.PrefsUtils;

/**
 * 经验值输入----头部holder
 */
public class CardHeadHolder extends RecyclerView.ViewHolder {
    public EditText experienceEdit;
    public CardHeadHolder(final Context context, View itemView, boolean isDisabled) {
        super(itemView);
        experienceEdit = (EditText) itemView.findViewById(R.id.experience);
        // The stored value, or "0.99" when none is stored, is set before the watcher is attached,
        // so this initial text is neither normalized nor saved again.
        experienceEdit.setText(PrefsUtils.getString(context,"experience","0.99"));

        experienceEdit.addTextChangedListener(new TextWatcher() {
            //CharSequence s是修改之前的文本内容
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            //修改后，限制最多两位小数，并规范以"."或"0"开头的输入
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Cuts the text two digits after the dot. For example "1.2345" keeps
                // indexOf(".")+3 = 4 characters and becomes "1.23". The setText call fires the
                // watcher again, which then sees a valid value and changes nothing.
                if ((s.toString().contains(".")) && (s.length() - 1 - s.toString().indexOf(".") > 2)) {
                    s = s
                            .toString()
                            .subSequence(
                                    0,
                                    s.toString().indexOf(".") + 3);
                    experienceEdit.setText(s);
                    experienceEdit.setSelection(s.length());
                }
                // A lone "." becomes "0.", and the cursor is placed after the dot at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    experienceEdit.setText(s);
                    experienceEdit.setSelection(2);
                }

                // A leading zero followed by anything but a dot is cut back to "0", so "07"
                // becomes "0" while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        experienceEdit.setText(s.subSequence(0, 1));
                        experienceEdit.setSelection(1);
                        return;
                    }
                }
            }
            //保存输入的经验值
            @Override
            public void afterTextChanged(Editable s) {
                // After a correction above this runs last with the uncorrected s, so the text the
                // field shows is stored.
                PrefsUtils.putString(context,"experience",experienceEdit.getText().toString());
            }
        });

        if (isDisabled) {
            experienceEdit.setEnabled(false);
        }

    }

}
