/*
 * Dialog base that keeps its Context so that runShow can post a delayed show to the main looper.
 * The show is skipped when the owning Activity is already finishing.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Dialog that can be shown after a delay.
 */
public class BaseDialog extends Dialog {
    protected Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Shows the dialog on the main thread after delayMs, unless its Activity is finishing by then.
     */
    public void runShow(long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check runs when the delay ends, not when runShow is called. A Context that
                // is not an Activity always shows.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                show();
            }
        }, delayMs);
    }
}
