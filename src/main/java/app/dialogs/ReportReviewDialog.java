/*
 * Shows a report dialog listing reasons from a string array, with yes and no buttons. Yes passes
 * the adapter's selected item to PopupClickListener, or shows a toast when none is selected. No
 * forwards to onPressedCancelButton. Neither button closes the dialog, so the listener must do it.
 * A touch outside the decor view's hit rect notifies TouchOutsideCallback and dismisses the
 * dialog, although the built-in outside and back cancelling is turned off.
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
import android.widget.ListView;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;

import app.item.SelectableTitle;
import app.ui.list.SelectableItemAdapter;
import app.util.AppUtils;
import app.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 리뷰 신고 창
 */

public class ReportReviewDialog extends Dialog implements View.OnClickListener {
    private TouchOutsideCallback touchOutsideCallback = null;
    private Context context;
    private Button yesButton, noButton;
    private ListView reasonList;

    private PopupClickListener popupListener = null;
    private SelectableItemAdapter reasonAdapter;

    /**
     * Holds the title of the last tapped reason. It is reset to an empty string on every dismiss.
     * The yes button reads the adapter's selection, not this field.
     */
    private String selectedReason;

    public ReportReviewDialog(Context ctx) {
        super(ctx);
        context = ctx;
    }

    public ReportReviewDialog(Context ctx, int theme) {
        super(ctx, theme);
        context = ctx;
    }

    /**
     * Returns 0 for a null context, which onCreate's fallback context avoids.
     */
    private static int getDialogWidth(Context ctx) {
        if (ctx == null) {
            return 0;
        }

        return AppUtils.getDisplayWidth(ctx);
    }

    private void onDialogCancelled(DialogInterface dialog) {
        if (popupListener != null) {
            popupListener.onCanceledPopup();
        }
    }

    @Override
    public void dismiss() {
        selectedReason = "";
        super.dismiss();
    }

    /**
     * A touch is outside when its coordinates fall outside the decor view's hit rect. It then
     * calls the callback and dismiss, not cancel, so onCanceledPopup is not triggered. Any
     * exception here is ignored, and the event is always passed on to Dialog.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // Touch outside : dismiss
            Rect dialog_bounds = new Rect();
            getWindow().getDecorView().getHitRect(dialog_bounds);

            if (!dialog_bounds.contains((int) event.getX(), (int) event.getY())) {
                if (null != touchOutsideCallback) {
                    touchOutsideCallback.onDlgTouchOutside(this);
                }

                this.dismiss();
            }
        } catch (Exception e) {
        }

        return super.dispatchTouchEvent(event);
    }

    public String getSelectedReason() {
        return selectedReason;
    }

    @Override
    public void onClick(View v) {
        // With no listener registered, both buttons do nothing and the dialog stays open.
        if (popupListener == null) {
            return;
        }

        int id = v.getId();

        if (id == R.id.btn_yes) {
            SelectableTitle reason = null;
            if (reasonAdapter != null) {
                reason = reasonAdapter.findSelectedItem();
            }
            if (reason != null) {
                popupListener.onPressedOkButton(reason);
            } else {
                // The toast uses the application context, falling back to HQApplication's when
                // context is null.
                AppUtils.showSafetyToast(context != null ? context.getApplicationContext() : HQApplication.getpContext().getApplicationContext(),
                        R.string.error_empty_report_reason, false);
            }
        } else if (id == R.id.btn_no) {
            popupListener.onPressedCancelButton();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_list_yesno);

        int displayWidth = getDialogWidth(context != null ? context.getApplicationContext() : HQApplication.getpContext().getApplicationContext());
        // Integer division takes 80% of the display width, rounded down to a multiple of 8. For
        // example, 1080 becomes 108 * 8 = 864.
        int dialogWidth = (((int) (displayWidth / 10)) * 8);
        // The width is capped at 320dp. At a density of 2.625 that is 840px, so 864 becomes 840.
        dialogWidth = Math.min(dialogWidth, (int) AppUtils.dpToPx(context != null ? context.getApplicationContext() : HQApplication.getpContext().getApplicationContext(), 320f));

        try {
            // The dim amount of 0.5 darkens the screen behind the dialog. The transparent color 0
            // lets the layout draw its own background. Failures are only logged.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setDimAmount(0.5f);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } catch (Exception e) {
            DebugLog.e("ReportReviewDlg", "onCreate() Occurred Exception!", e);
        }

        // Back and outside touches do not cancel the dialog. The cancel listener therefore fires
        // only on an explicit cancel() call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnCancelListener((dialog) -> onDialogCancelled(dialog));

        reasonList = (ListView) findViewById(R.id.lv_content);
        yesButton = (Button) findViewById(R.id.btn_yes);
        yesButton.setOnClickListener(this);
        noButton = (Button) findViewById(R.id.btn_no);
        noButton.setOnClickListener(this);

        try {
            reasonAdapter = new SelectableItemAdapter(context, R.layout.dlg_list_simple_item);
            reasonAdapter.setIOnClickedItem(new SelectableItemAdapter.OnClickedItemListener() {
                @Override
                public void onClickItem(int pos, SelectableTitle item) {
                    // A row tap records that row's title as the selected reason.
                    selectedReason = item.getTitle();
                }
            });
            reasonList.setAdapter(reasonAdapter);

            List<SelectableTitle> l = new ArrayList<SelectableTitle>();
            int count = 0;
            // Any exception while building the list is logged, leaving whatever rows were added up
            // to that point.
            String[] reasons = context.getApplicationContext().getResources().getStringArray(R.array.report_review_items_array);
            if (reasons != null) {
                count = reasons.length;
            }

            // Each reason starts unselected, in the same order as the string array.
            for (int i = 0; i < count; i++) {
                SelectableTitle item = new SelectableTitle();
                item.setTitle(reasons[i]);
                item.setSelected(false);
                l.add(item);
            }

            reasonAdapter.setList(l);
        } catch (Exception e) {
            DebugLog.e("ReportReviewDlg", "onCreate() Occurred Exception", e);
        }
    }

    public void removeIOnTouchOutSideCallback() {
        touchOutsideCallback = null;
    }

    public void removeOnPopupClickListener() {
        popupListener = null;
    }

    public void setIOnTouchOutSideCallback(TouchOutsideCallback onTouchOutsideCallback) {
        touchOutsideCallback = onTouchOutsideCallback;
    }

    public void setOnPopupClickListener(PopupClickListener listener) {
        popupListener = listener;
    }

    @Override
    public void show() {
        super.show();
    }

    public interface PopupClickListener {
        void onClosePopup();

        void onPressedOkButton(SelectableTitle reason);

        void onPressedCancelButton();

        void onCanceledPopup();
    }

    public interface TouchOutsideCallback {
        void onDlgTouchOutside(DialogInterface dialog);
    }
}
