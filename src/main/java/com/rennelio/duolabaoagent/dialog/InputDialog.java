package com.rennelio.duolabaoagent.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * One text field under a title; the confirm button hands the text, as typed, to the listener.
 */
public class InputDialog extends AlertDialog {

    public InputDialog(Context context, String title, final OnInputListener listener) {
        super(context);
        final EditText input = new EditText(context);
        setTitle(title);
        setView(input);
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onInput(input.getText().toString());
            }
        });
    }

    public interface OnInputListener {
        void onInput(String inputInfo);
    }
}
