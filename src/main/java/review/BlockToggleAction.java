/*
 * Runs the block dialog's confirm step for one review: a review already marked blocked goes to
 * unblockUser, any other to blockUser, with its list position.
 */
package review;

import app.command.AuthCallback;

class BlockToggleAction implements AuthCallback {
    final ReviewMenuListener menuListener;

    BlockToggleAction(ReviewMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void execute() {
        if((menuListener.review.isBlock())) {
            menuListener.itemListener.fragment.unblockUser(menuListener.review, menuListener.position);
        } else {
            menuListener.itemListener.fragment.blockUser(menuListener.review, menuListener.position);
        }
    }
}
