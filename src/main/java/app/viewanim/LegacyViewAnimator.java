/*
 * Adds no behaviour of its own: every call goes to Api14ViewAnimator, which receives the view
 * unchanged.
 */
package app.viewanim;

import android.view.View;

/**
 * ViewAnimatorCompat for below API 11; NineOldAndroids covers these levels too.
 */
class LegacyViewAnimator extends Api14ViewAnimator {

    LegacyViewAnimator(View view) {
        super(view);
    }
}
