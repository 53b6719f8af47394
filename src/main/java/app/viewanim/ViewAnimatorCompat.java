/*
 * Gives each view one fluent animator object, chosen from the platform level reported at runtime
 * and kept in a weak per-view cache, so repeated calls for the same view return the same instance.
 * Callers chain absolute property setters or their relative "By" variants with duration, delay,
 * interpolator and listener settings, then call start, or cancel to stop. Api14ViewAnimator,
 * Api11ViewAnimator and LegacyViewAnimator implement the abstract methods for their level ranges.
 */
package app.viewanim;

import android.os.Build;
import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;

import java.util.WeakHashMap;

/**
 * A fluent API for animating view properties.
 */
public abstract class ViewAnimatorCompat {

	/**
	 * Weak keys mean a cached animator does not keep its view reachable; once the view is
	 * collected, its entry disappears, and a later call for a new view builds a fresh animator.
	 */
	private static final WeakHashMap<View, ViewAnimatorCompat> animatorCache = new WeakHashMap<View, ViewAnimatorCompat>(0); 

	/**
	 * Returns the animator cached for the view, creating one suited to the SDK level if needed.
	 */
	public static ViewAnimatorCompat animate(View view){
        // A hit returns the existing instance, so two chains on the same view act on one animator
        // object rather than two.
        ViewAnimatorCompat compat =  animatorCache.get(view);
        if(compat == null){
            // Build.VERSION.SDK is the API level as a string, so it is parsed here, e.g. "10"
            // becomes 10 and falls through to LegacyViewAnimator.
            int SDK = Integer.valueOf(Build.VERSION.SDK);
            // Checks run from the highest level down, so 16 takes this branch and 12 takes the
            // next one.
            if( SDK >= 14 ){
                compat = new Api14ViewAnimator(view);
            }else if( SDK >= 11 ){
                compat = new Api11ViewAnimator(view);
            }else{
                compat = new LegacyViewAnimator(view);
            }
            // The new animator is stored only on a miss, so the level check runs once per view.
            animatorCache.put(view, compat);
        }
        return compat;
	}

    /**
     * Set animation duration
     */
    public abstract ViewAnimatorCompat setDuration(long duration);
    /**
     * Set animation property alpha
     */
    public abstract ViewAnimatorCompat alpha(float value);
    /**
     * Set animation property alphaBy
     */
    public abstract ViewAnimatorCompat alphaBy(float value);
    /**
     * Set animation property rotation
     */
    public abstract ViewAnimatorCompat rotation(float value);
    /**
     * Set animation property rotationBy
     */
    public abstract ViewAnimatorCompat rotationBy(float value);
    /**
     * Set animation property rotationX
     */
    public abstract ViewAnimatorCompat rotationX(float value);
    /**
     * Set animation property rotationXBy
     */
    public abstract ViewAnimatorCompat rotationXBy(float value);
    /**
     * Set animation property rotationY
     */
    public abstract ViewAnimatorCompat rotationY(float value);
    /**
     * Set animation property rotationYBy
     */
    public abstract ViewAnimatorCompat rotationYBy(float value);
    /**
     * Set animation property scaleX
     */
    public abstract ViewAnimatorCompat scaleX(float value);
    /**
     * Set animation property scaleXBy
     */
    public abstract ViewAnimatorCompat scaleXBy(float value);
    /**
     * Set animation property scaleY
     */
    public abstract ViewAnimatorCompat scaleY(float value);
    /**
     * Set animation property scaleYBy
     */
    public abstract ViewAnimatorCompat scaleYBy(float value);

    /**
     * Set animation property translationX
     */
    public abstract ViewAnimatorCompat translationX(float value);
    /**
     * Set animation property translationXBy
     */
    public abstract ViewAnimatorCompat translationXBy(float value);
    /**
     * Set animation property translationY
     */
    public abstract ViewAnimatorCompat translationY(float value);
    /**
     * Set animation property translationYBy
     */
    public abstract ViewAnimatorCompat translationYBy(float value);
    /**
     * Set animation property X
     */
    public abstract ViewAnimatorCompat x(float value);
    /**
     * Set animation property XBy
     */
    public abstract ViewAnimatorCompat xBy(float value);
    /**
     * Set animation property Y
     */
    public abstract ViewAnimatorCompat y(float value);
    /**
     * Set animation property YBy
     */
    public abstract ViewAnimatorCompat yBy(float value);

    /**
     * Starts the animation.
     */
    public abstract void start();
    /**
     * Cancel the animation.
     */
    public abstract void cancel();

    /**
     * Like the property setters, returns the animator so calls can be chained before start.
     */
    public abstract ViewAnimatorCompat setStartDelay(long delay);

    public abstract ViewAnimatorCompat setInterpolator(Interpolator interpolator);

    /**
     * Takes the nineoldandroids listener type, so one listener interface serves every level branch
     * chosen in animate.
     */
    public abstract ViewAnimatorCompat setListener(Animator.AnimatorListener listener);

    /**
     * Get animation duration
     */
    public abstract long getDuration();		
    /**
     * Get animation delay
     */
    public abstract long getStartDelay();

}
