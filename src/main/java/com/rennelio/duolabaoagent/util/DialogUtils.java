package com.rennelio.duolabaoagent.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.rennelio.duolabaoagent.config.AppConfig;

public class DialogUtils {

    private static final String HOST = "https://declare.example";

    /**
     * Width limit of bindLimitedInput, a CJK character counting two.
     */
    static final int MAX_WIDTH = 30;

    /**
     * The one loading dialog shared by all screens.
     */
    private static ProgressDialog loadingDialog;

    public static String buildUrl(String path) {
        return AppConfig.host(HOST) + path;
    }

    /**
     * Shows the shared loading dialog on the given screen, replacing one left open elsewhere.
     */
    public static void showLoading(Context context, String message) {
        dismissLoading();
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (RuntimeException e) {
                // The window it was shown in is already gone.
            }
        }
        loadingDialog = null;
    }

    /**
     * Returns the dialog last shown, or null.
     */
    public static ProgressDialog getLoadingDialog() {
        return loadingDialog;
    }

    private static int charWidth(char c) {
        return c > 0xFF ? 2 : 1;
    }

    public static int getStringWidth(String s) {
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            width += charWidth(s.charAt(i));
        }
        return width;
    }

    /**
     * Returns the index of the last character that still fits in the width limit, or -1.
     */
    public static int getCharIndexForWidth(String s) {
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            width += charWidth(s.charAt(i));
            if (width > MAX_WIDTH) {
                return i - 1;
            }
        }
        return s.length() - 1;
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
