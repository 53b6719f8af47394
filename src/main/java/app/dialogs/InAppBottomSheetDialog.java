/*
 * Widens this bottom sheet to a fixed width when the context it was built with is in landscape,
 * keeping full height. It does this once, when the sheet is created.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;

import app.util.AppUtils;
import app.util.DebugLog;

public final class InAppBottomSheetDialog extends BottomSheetDialog {
    private Context context;

    public InAppBottomSheetDialog(@NonNull Context context) {
        super(context);

        this.context = context;
    }

    public InAppBottomSheetDialog(@NonNull Context context, int themId) {
        super(context, themId);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure while resizing is only logged, so the sheet keeps its default layout.
        try {
            if (AppUtils.isLandscape(context)) {
                // The width is read from the application's resources, not from the context passed
                // to the constructor.
                int sheetWidth = HQApplication.getpContext().getApplicationContext().getResources().getDimensionPixelSize(R.dimen.inapp_bottom_sheet_dlg_width);
                Window bottomSheetWindow = getWindow();
                // getWindow can return null before the dialog has a window, so the layout is only
                // applied when one exists.
                if (bottomSheetWindow != null) {
                    bottomSheetWindow.setLayout(sheetWidth, WindowManager.LayoutParams.MATCH_PARENT);
                }
            }
        } catch (Exception e) {
            DebugLog.e("HqInAppBottomSheetDialog", "onCreate() Occurred Exception!", e);
        }
    }

}
