/*
 * Closes the report dialog through the fragment when the user cancels, closes or taps outside it.
 */
package review;

import app.command.AuthCallback;

class CancelReportAction implements AuthCallback {
    final ReviewMenuListener menuListener;

    CancelReportAction(ReviewMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void execute() {
        menuListener.itemListener.fragment.dismissReportDialog();
    }
}
