/*
 * Confirms a report from the report dialog by handing the menu's review and position to the
 * fragment's reportReview.
 */
package review;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;

import app.command.AuthCallback;
import app.util.AppUtils;

class ReportAction implements AuthCallback {
    final ReviewMenuListener menuListener;

    ReportAction(ReviewMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void execute() {
        // A missing review or a negative position sends nothing and only shows the empty-reason
        // toast.
        if(menuListener.review != null && menuListener.position >= 0) {
            menuListener.itemListener.fragment.reportReview(menuListener.review, menuListener.position);
        } else {
            AppUtils.showSafetyToast(HQApplication.getpContext().getApplicationContext(), R.string.error_empty_report_reason, false);
        }
    }
}
