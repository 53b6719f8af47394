/*
 * Forwards a click to onSafeClick only if more than intervalMillis has passed since the last
 * accepted click; the default interval is one second.
 */
package app.ui.input;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private final long intervalMillis;
    private long lastClickTime = 0;

    public DebouncedClickListener() {
        this.intervalMillis = 1000L;  // 1초
    }

    public DebouncedClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public final void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        // The comparison is strict: with 1000 ms, a click 1000 ms after the last accepted one is
        // dropped and one at 1001 ms goes through. Dropped clicks do not reset the timer.
        if (currentTime - lastClickTime > intervalMillis) {
            onSafeClick(view);
            lastClickTime = currentTime;
        }
    }

    protected abstract void onSafeClick(View view);
}
