// Stand-in for the analytics SDK (not served by any registry): every call is a no-op.
package com.b.a;

import android.content.Context;

public class b_2 {
    public static void a(boolean catchUncaughtExceptions) {}
    public static void a(long sessionContinueMillis) {}
    public static void a(Context pausedScreen) {}
    public static void b(Context resumedScreen) {}
    public static void c(Context killedProcess) {}
}
