/*
 * Each listener keeps its own lastClickTime and borrows only FastClickUtil's interval, so taps on
 * different buttons do not block each other. Taps at 0, 300 and 600 ms run onMultiClick on the
 * first and third.
 */
package com.norviza.meeting.utis;

import android.view.View;

/**
 * Runs onMultiClick unless the tap repeats within FastClickUtil's interval.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    private long lastClickTime;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime >= FastClickUtil.MIN_CLICK_DELAY_TIME) {
            lastClickTime = time;
            onMultiClick(v);
        }
    }
}
