/*
 * Confirmation dialog for blocking or unblocking one user. Callers set the user id and the mode
 * before the first show, because onCreate reads them once to fill the title, the message and the
 * yes-button text. Yes and no only report to the PopupClickListener. A touch outside the window's
 * hit rect notifies the TouchOutsideCallback and dismisses the dialog.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixvotor.android.harlequin.R;

import app.util.AppUtils;
import app.util.DebugLog;

/**
 * 사용자 차단 / 차단 해제 확인 창. Built like ReportReviewDialog: the buttons only report to the
 * listener, which closes the dialog.
 */
public class BlockUserDialog extends Dialog implements View.OnClickListener {
    private TouchOutsideCallback touchOutsideCallback = null;
    private PopupClickListener popupListener = null;
    private Context context;

    /**
     * Placed in front of the fixed message text. It stays empty until setBlockUserId is called.
     */
    private String blockUserId = "";
    /**
     * True when the user is already blocked, so the dialog offers to unblock.
     */
    private boolean blockMode = false;

    public BlockUserDialog(Context ctx) {
        super(ctx);
        context = ctx;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch outside : dismiss
        try {
            Rect dialog_bounds = new Rect();
            getWindow().getDecorView().getHitRect(dialog_bounds);

            // Any action counts here, not only ACTION_DOWN, as long as its coordinates fall
            // outside the rect.
            if (!dialog_bounds.contains((int) event.getX(), (int) event.getY())) {
                if (null != touchOutsideCallback) {
                    touchOutsideCallback.onDlgTouchOutside(this);
                }

                this.dismiss();
            }
        } catch (Exception e) {
        }

        // The event still goes through normal dialog handling after the outside check, even when
        // the dialog has just been dismissed.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, both buttons do nothing and the dialog stays open.
        if (popupListener == null) {
            return;
        }

        int id = v.getId();

        if (id == R.id.btn_yes) {
            popupListener.onPressedOkButton();
        } else if (id == R.id.btn_no) {
            popupListener.onPressedCancelButton();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_block_user);

        // 80% of the display width, capped at 320dp, as in ReportReviewDialog.
        int dialogWidth = (((int) (AppUtils.getDisplayWidth(context) / 10)) * 8);
        // Example: a 1080 px wide display gives 1080 / 10 = 108, times 8 = 864 px. If 320 dp comes
        // to 960 px, the 864 is kept.
        dialogWidth = Math.min(dialogWidth, (int) AppUtils.dpToPx(context, 320f));

        try {
            // Window settings are applied after setContentView. A failure is only logged, and the
            // window keeps its default size.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setDimAmount(0.5f);
            // Colour 0 is fully transparent, so only the layout's own background shows.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } catch (Exception e) {
            DebugLog.e("BlockUserDialog", "onCreate() Occurred Exception!", e);
        }

        // Back and the platform's outside-touch cancel are both off, so closing comes from the
        // listener or from dispatchTouchEvent.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        TextView contentView = (TextView) findViewById(R.id.tv_content);
        Button yesButton = (Button) findViewById(R.id.btn_yes);
        yesButton.setOnClickListener(this);
        Button noButton = (Button) findViewById(R.id.btn_no);
        noButton.setOnClickListener(this);

        // The mode and id are read only here, so changing them after the dialog is first created
        // does not change the texts shown.
        if (blockMode) {
            titleView.setText("차단 해제");
            contentView.setText(blockUserId + " 님의 차단을 해제하시겠습니까?");
            yesButton.setText("해제");
        } else {
            titleView.setText("사용자 차단");
            contentView.setText(blockUserId + " 님을 차단하시겠습니까?");
            yesButton.setText("차단");
        }
    }

    public void setBlockMode(boolean isBlockMode) {
        blockMode = isBlockMode;
    }

    public void setBlockUserId(String userId) {
        blockUserId = userId;
    }

    public void setIOnTouchOutSideCallback(TouchOutsideCallback onTouchOutsideCallback) {
        touchOutsideCallback = onTouchOutsideCallback;
    }

    public void setOnPopupClickListener(PopupClickListener listener) {
        popupListener = listener;
    }

    /**
     * This dialog only ever calls onPressedOkButton and onPressedCancelButton.
     */
    public interface PopupClickListener {
        void onClosePopup();

        void onPressedOkButton();

        void onPressedCancelButton();

        void onCanceledPopup();
    }

    /**
     * Called just before the dialog dismisses itself on an outside touch.
     */
    public interface TouchOutsideCallback {
        void onDlgTouchOutside(DialogInterface dialog);
    }
}
