/*
 * Shows a join-event dialog with a close button and two event buttons, through the static showDlg.
 * showDlg creates a JoinEventBuilder, which inflates the layout and wires the views. The
 * background area and the close button only dismiss the dialog. Each event button dismisses the
 * dialog and then runs the matching caller listener. The builder is kept in a static field so that
 * the static Dismiss can close the dialog later.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixvotor.android.harlequin.R;

import app.util.AppUtils;

/**
 * descri : 가입 이벤트 다이얼로그
 */
public class JoinEventDialog extends Dialog {
    /**
     * Each showDlg call replaces this field, so Dismiss acts on the builder from the most recent
     * call.
     */
    public static JoinEventBuilder builder;

    public JoinEventDialog(Context ctx) {
        super(ctx);
    }

    public JoinEventDialog(Context ctx, int theme) {
        super(ctx, theme);
    }

    public static void Dismiss() {
        builder.dismiss();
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
     * The dialog closes on back and on outside touches. An exception during building or showing is
     * printed and swallowed, so the caller gets no signal. The static builder is assigned before
     * show, so it already points at the new builder even if show fails.
     */
    public static void showDlg(Context ctx, boolean fullScreen, View.OnClickListener event01, View.OnClickListener event02) {
        try {
            builder = new JoinEventBuilder(ctx, event01, event02, fullScreen);
            builder.setCancelable(true);
            builder.setOutSideCancelable(true);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class JoinEventBuilder {
        JoinEventDialog dialog = null;
        private Context context;
        private boolean cancelable;
        private boolean outsideCancelable;
        final View rootView;
        LayoutInflater inflater;
        LinearLayout baseLayout = null;
        Button closeButton = null;
        Button event01Button = null;
        Button event02Button = null;

        /**
         * The layout is inflated with no parent, and ll_base is the root's child, so it already
         * has layout params for the full-screen resize below.
         */
        public JoinEventBuilder(Context context, final View.OnClickListener event01, final View.OnClickListener event02, boolean fullScreen) {
            this.context = context;
            dialog = new JoinEventDialog(context, R.style.CustomDialog);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.dlg_join_event, null);
            baseLayout = (LinearLayout) rootView.findViewById(R.id.ll_base);
            // A tap on the base layout, outside the buttons, closes the dialog.
            baseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // In full-screen mode the base layout gets the display width and height. For example,
            // a 1080x2340 display gives lp.width 1080 and lp.height 2340.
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
                }
            });

            event01Button = (Button)rootView.findViewById(R.id.btn_event01);
            event01Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dismiss is requested before the caller's listener runs. A null listener
                    // just closes the dialog.
                    dialog.dismiss();
                    if (event01 != null) {
                        event01.onClick(v);
                    }
                }
            });

            event02Button = (Button)rootView.findViewById(R.id.btn_event02);
            event02Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (event02 != null) {
                        event02.onClick(v);
                    }
                }
            });
        }

        public void dismiss() {
            dialog.dismiss();
        }

        /**
         * The setters only store flags; they take effect when show copies them onto the dialog.
         */
        public JoinEventBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public JoinEventBuilder setOutSideCancelable(boolean cancelable) {
            this.outsideCancelable = cancelable;
            return this;
        }

        /**
         * show sets the cancel flags and the content view immediately before showing, so any
         * setter called after show has no effect.
         */
        public JoinEventDialog show() {
            dialog.setCanceledOnTouchOutside(outsideCancelable);
            dialog.setCancelable(cancelable);
            dialog.setContentView(rootView);
            dialog.show();
            return dialog;
        }
    }
}
