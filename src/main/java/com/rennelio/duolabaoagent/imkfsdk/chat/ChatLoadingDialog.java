/*
 * A DialogFragment that shows a plain progress dialog with a connecting message.
 */
package com.rennelio.duolabaoagent.imkfsdk.chat;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Shown while the chat SDK connects.
 */
public class ChatLoadingDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built anew on each onCreateDialog, so the fragment can recreate it after a configuration
        // change.
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在连接客服…");
        return dialog;
    }
}
