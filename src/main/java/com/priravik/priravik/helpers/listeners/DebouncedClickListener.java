package com.priravik.priravik.helpers.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that passes on one click and drops the clicks that follow it within the
 * interval, so a double tap doesn't run an action twice. The interval runs from the last accepted
 * click on the monotonic clock.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private final long intervalMillis;
    private long lastClickTime;
    private boolean clicked;

    public DebouncedClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (clicked && now - lastClickTime < intervalMillis) {
            return;
        }
        clicked = true;
        lastClickTime = now;
        onDebouncedClick(v);
    }

    public abstract void onDebouncedClick(View v);
}
