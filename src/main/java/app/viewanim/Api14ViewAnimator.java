/*
 * Implements ViewAnimatorCompat by forwarding every call to one NineOldAndroids
 * ViewPropertyAnimator, made for the view at construction. Each setter returns this rather than
 * the library animator, so call chains stay on the ViewAnimatorCompat type. start and cancel act
 * on that same animator. Property calls queue target values, which the animator starts on its own
 * at the next frame unless start runs them first.
 */
package app.viewanim;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * ViewAnimatorCompat on NineOldAndroids' ViewPropertyAnimator, which picks the right animator for
 * the platform itself.
 */
class Api14ViewAnimator extends ViewAnimatorCompat {

    /**
     * One animator per view, reused for every call on this wrapper.
     */
    private final ViewPropertyAnimator animator;

    Api14ViewAnimator(View view) {
        animator = ViewPropertyAnimator.animate(view);
    }

    @Override
    public ViewAnimatorCompat setDuration(long duration) {
        // Duration in milliseconds, applied to animations started after this call.
        animator.setDuration(duration);
        return this;
    }

    @Override
    public ViewAnimatorCompat alpha(float value) {
        // Absolute target: animates from the current alpha to value, for example from 0.2 to 1.
        animator.alpha(value);
        return this;
    }

    @Override
    public ViewAnimatorCompat alphaBy(float value) {
        // Relative change: adds value to the current alpha, so 0.2 plus 0.5 ends at 0.7.
        animator.alphaBy(value);
        return this;
    }

    @Override
    public ViewAnimatorCompat rotation(float value) {
        // Angle in degrees around the view's pivot.
        animator.rotation(value);
        return this;
    }

    @Override
    public ViewAnimatorCompat rotationBy(float value) {
        animator.rotationBy(value);
        return this;
    }

    @Override
    public ViewAnimatorCompat rotationX(float value) {
        animator.rotationX(value);
        return this;
    }

    @Override
    public ViewAnimatorCompat rotationXBy(float value) {
        animator.rotationXBy(value);
        return this;
    }

    @Override
    public ViewAnimatorCompat rotationY(float value) {
        animator.rotationY(value);
        return this;
    }

    @Override
    public ViewAnimatorCompat rotationYBy(float value) {
        animator.rotationYBy(value);
        return this;
    }

    @Override
    public ViewAnimatorCompat scaleX(float value) {
        // Scale factor where 1 is natural size. scaleXBy adds to the current factor, so 1 plus 0.5
        // ends at 1.5.
        animator.scaleX(value);
        return this;
    }

    @Override
    public ViewAnimatorCompat scaleXBy(float value) {
        animator.scaleXBy(value);
        return this;
    }

    @Override
    public ViewAnimatorCompat scaleY(float value) {
        animator.scaleY(value);
        return this;
    }

    @Override
    public ViewAnimatorCompat scaleYBy(float value) {
        animator.scaleYBy(value);
        return this;
    }

    @Override
    public ViewAnimatorCompat translationX(float value) {
        // Offset in pixels from the layout position.
        animator.translationX(value);
        return this;
    }

    @Override
    public ViewAnimatorCompat translationXBy(float value) {
        animator.translationXBy(value);
        return this;
    }

    @Override
    public ViewAnimatorCompat translationY(float value) {
        animator.translationY(value);
        return this;
    }

    @Override
    public ViewAnimatorCompat translationYBy(float value) {
        animator.translationYBy(value);
        return this;
    }

    @Override
    public ViewAnimatorCompat x(float value) {
        // x is the left edge plus translationX, and the animator moves translationX to reach it.
        // Example: with left 100, x(150) ends at translationX 50.
        animator.x(value);
        return this;
    }

    @Override
    public ViewAnimatorCompat xBy(float value) {
        animator.xBy(value);
        return this;
    }

    @Override
    public ViewAnimatorCompat y(float value) {
        animator.y(value);
        return this;
    }

    @Override
    public ViewAnimatorCompat yBy(float value) {
        animator.yBy(value);
        return this;
    }

    @Override
    public void start() {
        // Starts the queued animations now instead of at the next frame.
        animator.start();
    }

    @Override
    public void cancel() {
        // Stops running and pending animations; properties keep the values reached so far.
        animator.cancel();
    }

    @Override
    public ViewAnimatorCompat setStartDelay(long delay) {
        // Delay in milliseconds before the animations begin.
        animator.setStartDelay(delay);
        return this;
    }

    @Override
    public ViewAnimatorCompat setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    @Override
    public ViewAnimatorCompat setListener(Animator.AnimatorListener listener) {
        // Holds one listener at a time; a later call replaces the earlier one.
        animator.setListener(listener);
        return this;
    }

    @Override
    public long getDuration() {
        // Returns what setDuration set on the animator, or the animator's default if it was never
        // set.
        return animator.getDuration();
    }

    @Override
    public long getStartDelay() {
        return animator.getStartDelay();
    }
}
