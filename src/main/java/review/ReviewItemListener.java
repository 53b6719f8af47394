/*
 * Turns a tap on a review into an options menu. A logged-out user is sent to the login screen; a
 * logged-in one gets a SelectDialog whose rows come from one of two string arrays, chosen by
 * whether the review is blocked. Each row gets its own ReviewMenuListener holding the review and
 * its anchor position, and that listener decides by row index what to open.
 */
package review;

import android.content.Context;
import android.view.View;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;

import app.dialogs.SelectDialog;
import app.item.ReviewList;
import app.listener.ReviewClickListener;

class ReviewItemListener implements ReviewClickListener {
    final ReviewFragment fragment;

    ReviewItemListener(ReviewFragment fragment) { this.fragment = fragment; }

    @Override
    public void onReviewClick(View v, ReviewList.Review review, int iAnchorPos) {
        if (!HQApplication.getCurrentUser().isLogin()) {
            HQApplication.getMainActivity().callLoginActivity();
        }

        else {
            try {
                // This context is only used to read the string array; it falls back from the
                // stored activity to getActivity to the application context, while the dialog
                // itself is built on fragment.activity.
                final Context dialogContext = (fragment.activity != null ? fragment.activity : (fragment.getActivity() != null ? (Context) fragment.getActivity() : (Context) HQApplication.getpContext()));
                if (review == null) {
                    return;
                }

                int i = 0;
                int lastItem = 0;
                String[] items = null;

                if (review.isBlock()) {
                    items = dialogContext.getApplicationContext().getResources().getStringArray(R.array.report_or_unblock_array);
                } else {
                    items = dialogContext.getApplicationContext().getResources().getStringArray(R.array.report_or_block_array);
                }
                lastItem = items.length > 0 ? (items.length - 1) : 0;

                SelectDialog.showDlg(fragment.activity, null, null, false, true);
                for (i = 0; i < items.length; i++) {
                    SelectDialog.addItem(fragment.activity, null, items[i], i, false, new ReviewMenuListener(this, review, iAnchorPos), -1);
                    if (i != lastItem) {
                        SelectDialog.addDiv(fragment.activity);
                    }
                }
            }
            catch (Exception exception) { }
        }
    }
}
