/*
 * Password-change reminder that maps its three layout buttons to the DialogInterface neutral,
 * positive and negative constants. Each click goes to the listener set for that button. The dialog
 * never dismisses itself. Callers close it from their listeners or from the touch-outside
 * callback, which fires on a press outside the window's hit rect.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.ixvotor.android.harlequin.R;

/**
 * Reminder to change an old password: change now (neutral), change later (positive) or close
 * (negative).
 */
public class ChangePwdDialog extends Dialog implements View.OnClickListener {
    private OnTouchOutsideListener touchOutsideListener = null;
    private DialogInterface.OnClickListener neutralListener = null;
    private DialogInterface.OnClickListener positiveListener = null;
    private DialogInterface.OnClickListener negativeListener = null;

    public ChangePwdDialog(Context context) {
        // Window appearance is left to the CustomDialog theme; onCreate sets no window size or
        // flags.
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_change_pwd);

        findViewById(R.id.btn_change_now).setOnClickListener(this);
        findViewById(R.id.btn_change_later).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // A button whose listener is null is ignored, and the dialog stays open.
        if (id == R.id.btn_change_now && neutralListener != null) {
            // The listener receives this dialog and BUTTON_NEUTRAL. One
            // DialogInterface.OnClickListener can therefore serve all three buttons by checking
            // its second argument.
            neutralListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
        } else if (id == R.id.btn_change_later && positiveListener != null) {
            positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        } else if (id == R.id.btn_close && negativeListener != null) {
            negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch outside the dialog's bounds is reported; closing is left to the callback.
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);

        // Only the ACTION_DOWN of a gesture is tested, so one outside tap is reported once.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !dialogBounds.contains((int) event.getX(), (int) event.getY()) && touchOutsideListener != null) {
            touchOutsideListener.onDlgTouchOutside(this);
        }

        // The event is always passed on, so the platform's own touch handling still applies.
        return super.dispatchTouchEvent(event);
    }

    public void setIOnTouchOutSideCallback(OnTouchOutsideListener listener) {
        touchOutsideListener = listener;
    }

    public void setNeutralListener(DialogInterface.OnClickListener listener) {
        neutralListener = listener;
    }

    /**
     * Only stores the listener for btn_change_later; nothing on screen changes.
     */
    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        negativeListener = listener;
    }

    public interface OnTouchOutsideListener {
        void onDlgTouchOutside(DialogInterface dialog);
    }
}
