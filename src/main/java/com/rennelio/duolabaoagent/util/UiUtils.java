/*
 * Small UI helpers: toasts through the application context, zero padding for date parts, and month
 * lengths from Calendar.
 */
package com.rennelio.duolabaoagent.util;

import android.content.Context;
import android.widget.Toast;

import com.rennelio.duolabaoagent.MyApplication;

import java.util.Calendar;

public class UiUtils {

    public static Context getAppContext() {
        return MyApplication.getContext();
    }

    public static void showToast(String text) {
        // The application context lets this be called without an Activity; Toast still has to be
        // shown from a thread with a Looper.
        Toast.makeText(getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * "5" becomes "05"; longer text is kept.
     */
    public static String padZero(String number) {
        // Only one zero is ever added, so "" becomes "0".
        return number.length() < 2 ? "0" + number : number;
    }

    /**
     * @param month 1 to 12
     */
    public static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields so only year and month decide the result. Month 2
        // of a leap year gives 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
