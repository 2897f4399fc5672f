package com.norviza.meeting.utis;

/**
 * Global debounce with one timestamp shared by every caller. A call returns true within 500 ms of
 * the last accepted call, and only accepted calls move lastClickTime; calls at 0, 300 and 600 ms
 * return false, true, false.
 */
public class FastClickUtil {
    // A second tap within this many milliseconds counts as a double click
    public static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
