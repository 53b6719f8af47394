/*
 * Closes the block dialog through the fragment on cancel, close or a tap outside it.
 */
package review;

import app.command.AuthCallback;

class CloseBlockAction implements AuthCallback {
    final ReviewMenuListener menuListener;

    CloseBlockAction(ReviewMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void execute() {
        menuListener.itemListener.fragment.dismissBlockDialog();
    }
}
