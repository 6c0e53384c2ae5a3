/*
 * Reports whether an action repeats the last accepted action too soon, using one static record
 * shared by every caller in the process.
 */
package com.rennelio.duolabaoagent.util;

/**
 * 不在时效期内才执行
 */

public class ActionThrottle {
    private static long lastTime = 0;
    private static long interval = 1000;
    private static int lastAction = -1;

    /**
     * 使用默认时间间隔判断是否重复
     * @param action 动作类型
     */
    public static boolean isDuplicate(int action) {
        return isDuplicate(action, interval);
    }

    /**
     * @param action 动作类型
     * @param interval 时间间隔（毫秒）
     */
    public static boolean isDuplicate(int action, long interval) {
        boolean flag;

        long currentTime = System.currentTimeMillis();
        long differ = currentTime - lastTime;

        // A duplicate leaves lastTime unchanged, so the window counts from the last accepted call:
        // action 3 at 0 ms is accepted, at 800 ms it is a duplicate, and at 1200 ms it is
        // accepted. The lastTime > 0 check lets the first call through, and a different action
        // always passes and replaces the record.
        if (ActionThrottle.lastAction == action
                && ActionThrottle.lastTime > 0
                && differ < interval) {
            flag = true;
        } else {
            lastTime = currentTime;
            lastAction = action;
            flag = false;
        }

        return flag;
    }
}
