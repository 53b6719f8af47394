/*
 * Adds nothing to Api14ViewAnimator; it only gives API levels 11 to 13 their own type.
 */
package app.viewanim;

import android.view.View;

/**
 * ViewAnimatorCompat for API 11 to 13; NineOldAndroids covers these levels too.
 */
class Api11ViewAnimator extends Api14ViewAnimator {

    Api11ViewAnimator(View view) {
        super(view);
    }
}
