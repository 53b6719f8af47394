/*
 * Shows a recharge-event dialog with one tappable image, through the static showDlg. The builder
 * inflates the layout. The background and the close button dismiss the dialog, and an image tap
 * dismisses it and then runs the caller's listener. An optional bitmap replaces the image before
 * showing.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvotor.android.harlequin.R;

import app.util.AppUtils;
import app.util.DebugLog;

/**
 * descri : 충전 이벤트 다이얼로그
 */
public class RechargeEventDialog extends Dialog {
    /**
     * Holds the builder from the most recent showDlg call. A later call replaces it, so Dismiss
     * only reaches the newest dialog. It is cleared once that dialog's window is detached.
     */
    public static RechargeEventBuilder builder;

    public RechargeEventDialog(Context ctx) {
        super(ctx);
    }

    public RechargeEventDialog(Context ctx, int theme) {
        super(ctx, theme);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The identity check stops an older dialog from clearing a newer builder. For example, A
        // is shown and then B, so builder is B. When A detaches, builder.dialog is B, not A, so
        // builder is kept.
        if (builder != null && builder.dialog == this) {
            builder = null;
        }
    }

    /**
     * Does nothing when no dialog from showDlg is currently attached.
     */
    public static void Dismiss() {
        if (builder != null) {
            builder.dismiss();
        }
    }

    /**
     * Returns 0 for a null context; otherwise it returns AppUtils' display height.
     */
    public static int GetDisplayHeight(Context ctx) {
        if (ctx == null) {
            return 0;
        }
        return AppUtils.getDisplayHeight(ctx);
    }

    public static int GetDisplayWidth(Context ctx) {
        if (ctx == null) {
            return 0;
        }
        return AppUtils.getDisplayWidth(ctx);
    }

    /**
     * A null bitmap keeps the image from the layout. Exceptions are printed and swallowed, and
     * builder may already point at the new, unshown builder.
     */
    public static void showDlg(Context ctx, boolean fullScreen, Bitmap bitmap, View.OnClickListener event) {
        try {
            builder = new RechargeEventBuilder(ctx, event, fullScreen);
            builder.setCancelable(true);
            builder.setOutSideCancelable(true);
            if (bitmap != null) {
                builder.setBitmap(bitmap);
            }
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class RechargeEventBuilder {
        RechargeEventDialog dialog = null;
        private Context context;
        private boolean cancelable;
        private boolean outsideCancelable;
        final View rootView;
        LayoutInflater inflater;
        LinearLayout baseLayout = null;
        ImageView imageView = null;
        Button closeButton = null;

        /**
         * Inflating with no parent still gives ll_base layout params, because it is a child inside
         * the inflated tree.
         */
        public RechargeEventBuilder(Context context, final View.OnClickListener event, boolean fullScreen) {
            this.context = context;
            dialog = new RechargeEventDialog(context, R.style.CustomDialog);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.dlg_recharge_event, null);
            baseLayout = (LinearLayout) rootView.findViewById(R.id.ll_base);
            baseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // In full-screen mode the base layout gets the display size. A null context inside
            // GetDisplayWidth and GetDisplayHeight would yield 0 by 0.
            if (fullScreen) {
                int width = GetDisplayWidth(context);
                int height = GetDisplayHeight(context);
                ViewGroup.LayoutParams lp = baseLayout.getLayoutParams();
                lp.width = width;
                lp.height = height;
                baseLayout.setLayoutParams(lp);
            }

            closeButton = (Button)rootView.findViewById(R.id.btn_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    DebugLog.d("###### Close");
                }
            });


            // The event image is the only view that runs the caller's listener, after the dismiss
            // is requested.
            imageView = (ImageView)rootView.findViewById(R.id.iv_event_bg);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (event != null) {
                        event.onClick(v);
                    }
                }
            });
        }

        public void dismiss() {
            dialog.dismiss();
        }

        /**
         * imageView is assigned in the constructor, so this works on any constructed builder.
         */
        public RechargeEventBuilder setBitmap(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
            return this;
        }

        public RechargeEventBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public RechargeEventBuilder setOutSideCancelable(boolean cancelable) {
            this.outsideCancelable = cancelable;
            return this;
        }

        /**
         * show applies the stored cancel flags and the content view immediately before showing.
         */
        public RechargeEventDialog show() {
            dialog.setCanceledOnTouchOutside(outsideCancelable);
            dialog.setCancelable(cancelable);
            dialog.setContentView(rootView);
            dialog.show();
            return dialog;
        }
    }
}
