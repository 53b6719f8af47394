/*
 * Acts on a row of a review's options menu by its index: row 0 opens the report flow, row 1 the
 * block or unblock flow, and any other index does nothing. It passes itself to the four action
 * classes, which read its review and position and reach the fragment through itemListener.
 */
package review;

import android.text.TextUtils;
import android.view.View;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;

import app.dialogs.ItemClickListener;
import app.item.ReviewList;
import app.util.AppUtils;

class ReviewMenuListener implements ItemClickListener {
    final ReviewItemListener itemListener;
    final ReviewList.Review review;
    final int position;

    ReviewMenuListener(ReviewItemListener itemListener, ReviewList.Review review, int position) {
        this.itemListener = itemListener;
        this.review = review;
        this.position = position;
    }

    @Override
    public void OnClickListener(View view, View anchor, int iItemIdx, int iPopupIdx) {
        if (review == null) {
            return;
        }
        
        if (iItemIdx == 0) {
            // A review that is already reported gets a toast instead of a second report dialog.
            if (review.isReport()) {
                try {
                    AppUtils.showSafetyToast((itemListener.fragment.activity != null ? itemListener.fragment.activity.getApplicationContext() : HQApplication.getpContext().getApplicationContext()), R.string.toast_error_already_reported, false);
                } catch (Exception e) {

                }
                itemListener.fragment.dismissReportDialog();
            } else {
                itemListener.fragment.showReportDialog(new ReportAction(this), new CancelReportAction(this));
            }
        } else if (iItemIdx == 1) {
            final String massNickName = review.getDisplayUid();
            final boolean isBlocked = review.isBlock();
            // A review with an empty display id opens no block dialog.
            if(!TextUtils.isEmpty(massNickName)) {
                itemListener.fragment.showBlockDialog(massNickName, isBlocked, new BlockToggleAction(this), new CloseBlockAction(this));
            }
        }
    }
}
