/*
 * A like toggle built from two stacked star images that animates in when selected and keeps the
 * choice in step with a server. A click from a logged-in user flips the selected state and the
 * images. Selecting plays a 300 ms overshoot scale-in and, if that animation ends without being
 * canceled, sends a ChannelRequest through addToZzim; deselecting sends a SubdirRequest through
 * removeFromZzim right away. Both requests are keyed on the view's tag and update HQApplication's
 * zzim map on success. Any failure calls selected with the previous state to roll the view back.
 */
package com.ixvotor.android.harlequin.customui.button;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;


import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;

import com.nineoldandroids.view.ViewHelper;

import org.json.JSONObject;

import app.network.RequestCallback;
import app.network.BaseRequest;

import api.request.SubdirRequest;
import api.request.ChannelRequest;

public class LikeButtonView extends FrameLayout implements View.OnClickListener {

    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateDecelerateInterpolator accelerateDecelerateInterpolator =
            new AccelerateDecelerateInterpolator();
    /**
     * A tension of 4 makes the scale-in overshoot past full size before it settles at 1.
     */
    private static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4);

    ImageView starImage;
    ImageView secondStarImage;

    /**
     * The most recently started scale-in, kept so the next click can cancel it before starting a
     * new one.
     */
    private AnimatorSet animatorSet;

    /**
     * Drawable ids read from styled attributes, each falling back to a built-in drawable when the
     * attribute is absent.
     */
    private int unselectedImageRes;
    private int selectedImageRes;
    private int selectedSecondImageRes;

    public LikeButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0, 0);
    }

    /**
     * Inflates btn_like into this frame and routes clicks to onClick. Both stars show the
     * unselected drawable, and the second star is set to alpha 0, so only the first is visible
     * until setImageAlpha raises it.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        LayoutInflater.from(getContext()).inflate(R.layout.btn_like, this, true);

        this.starImage = (ImageView) this.findViewById(R.id.ivStar);
        this.secondStarImage = (ImageView) this.findViewById(R.id.ivStar2);

        this.setOnClickListener(this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LikeButtonView, defStyle, 0);

        unselectedImageRes = a.getResourceId(0, R.drawable.btn_comm_like_n);
        selectedImageRes = a.getResourceId(2, R.drawable.btn_comm_like_p);
        selectedSecondImageRes = a.getResourceId(3, R.drawable.btn_keypage_like02_s);

        starImage.setImageResource(unselectedImageRes);
        secondStarImage.setImageResource(unselectedImageRes);
        ViewHelper.setAlpha(secondStarImage, 0);
    }

    /**
     * Requires a tag on this view, because its toString() is both the subdir sent to the server
     * and the key stored in the zzim map. On success the map stores subdir mapped to itself; on
     * any of the three failure callbacks the button reverts to unselected without sending a new
     * request.
     */
    private void addToZzim() {
        String subdir = getTag().toString();

        ChannelRequest request = new ChannelRequest(this.getContext(), new RequestCallback() {
            @Override
            public void onSuccess(BaseRequest request, JSONObject response) {
                HQApplication.getZzim_map().put(subdir, subdir);
            }

            @Override
            public void onFailure(BaseRequest request) {
                selected(false);
            }

            @Override
            public void onError(BaseRequest request, int status, String message) {
                selected(false);
            }

            @Override
            public void onNetWorkFailure(BaseRequest request) {
                selected(false);
            }
        });
        request.setAutoLoadingIndicator(false);
        request.setAutoLoadingIndicatorClose(false);
        request.setSubdir(subdir).request();
    }

    /**
     * Mirror of addToZzim: it removes the tag's subdir, deletes the map key on success, and
     * reverts to selected on any failure.
     */
    private void removeFromZzim() {
        String subdir = getTag().toString();

        SubdirRequest request = new SubdirRequest(this.getContext(), new RequestCallback() {
            @Override
            public void onSuccess(BaseRequest request, JSONObject response) {
                HQApplication.getZzim_map().remove(subdir);
            }

            @Override
            public void onFailure(BaseRequest request) {
                selected(true);
            }

            @Override
            public void onError(BaseRequest request, int status, String message) {
                selected(true);
            }

            @Override
            public void onNetWorkFailure(BaseRequest request) {
                selected(true);
            }
        });
        request.setAutoLoadingIndicator(false);
        request.setAutoLoadingIndicatorClose(false);
        request.setSubdir(subdir);
        request.request();
    }

    @Override
    public void onClick(View v) {
        // A logged-out user only gets the login screen; the selected state and the images stay
        // unchanged.
        if(!HQApplication.getCurrentUser().isLogin()) {
            HQApplication.getMainActivity().callLoginActivity();
            return;
        }

        // The state flips before any request is sent, so the view shows the new choice at once and
        // relies on the callbacks to undo it.
        this.setSelected(!this.isSelected());
        starImage.setImageResource((this.isSelected()) ? selectedImageRes : unselectedImageRes);
        secondStarImage.setImageResource((this.isSelected()) ? selectedSecondImageRes : unselectedImageRes);

        // Canceling fires both cancel listeners of the previous set: the scales snap back to 1,
        // and its canceled flag blocks the pending addToZzim. Example: selecting and then
        // deselecting within 300 ms sends only the SubdirRequest.
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        if(this.isSelected()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                starImage.animate().cancel();
                secondStarImage.animate().cancel();
            }

            // Scales start at 0 so neither star shows before the animation's first frame, which
            // begins at 0.2.
            starImage.setScaleX(0);
            starImage.setScaleY(0);
            secondStarImage.setScaleX(0);
            secondStarImage.setScaleY(0);
            animatorSet = new AnimatorSet();

            ObjectAnimator scaleYSpringAnim = null;
            ObjectAnimator scaleYSpringAnim1 = null;
            ObjectAnimator scaleXSpringAnim = null;
            ObjectAnimator scaleXSpringAnim1 = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                scaleYSpringAnim = ObjectAnimator.ofFloat(starImage, ImageView.SCALE_Y, 0.2f, 1f);
                scaleYSpringAnim1 = ObjectAnimator.ofFloat(secondStarImage, ImageView.SCALE_Y, 0.2f, 1f);
            }
            scaleYSpringAnim.setDuration(300);
            scaleYSpringAnim.setStartDelay(0);
            scaleYSpringAnim.setInterpolator(overshootInterpolator);

            scaleYSpringAnim1.setDuration(300);
            scaleYSpringAnim1.setStartDelay(0);
            scaleYSpringAnim1.setInterpolator(overshootInterpolator);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                scaleXSpringAnim = ObjectAnimator.ofFloat(starImage, ImageView.SCALE_X, 0.2f, 1f);
                scaleXSpringAnim1 = ObjectAnimator.ofFloat(secondStarImage, ImageView.SCALE_X, 0.2f, 1f);
            }

            scaleXSpringAnim.setDuration(300);
            scaleXSpringAnim.setStartDelay(0);
            scaleXSpringAnim.setInterpolator(overshootInterpolator);

            scaleXSpringAnim1.setDuration(300);
            scaleXSpringAnim1.setStartDelay(0);
            scaleXSpringAnim1.setInterpolator(overshootInterpolator);

            // All four animators run in parallel for 300 ms, growing both stars from 0.2 to full
            // size.
            animatorSet.playTogether(scaleYSpringAnim, scaleXSpringAnim, scaleYSpringAnim1, scaleXSpringAnim1);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    starImage.setScaleX(1);
                    starImage.setScaleY(1);
                    secondStarImage.setScaleX(1);
                    secondStarImage.setScaleY(1);
                }
            });
            animatorSet.start();
            // This listener is added after start, but the animation cannot end during this click
            // handler, so onAnimationEnd still reaches it. Each click creates a new listener with
            // its own canceled flag.
            animatorSet.addListener(new Animator.AnimatorListener() {
                private boolean canceled;

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!canceled) {
                        addToZzim();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            // Deselecting sends the removal at once, with no animation.
            removeFromZzim();
        }
    }

    /**
     * Sets the images and the state without any animation or request; the request callbacks use it
     * to roll back a failed change.
     */
    public void selected(boolean isSelected) {
        starImage.setImageResource((isSelected) ? selectedImageRes : unselectedImageRes);
        secondStarImage.setImageResource((isSelected) ? selectedSecondImageRes : unselectedImageRes);
        this.setSelected(isSelected);
    }

    /**
     * Affects only the second star, which starts fully transparent.
     */
    public void setImageAlpha(float alpha) {
        ViewHelper.setAlpha(this.secondStarImage, alpha);
    }

    public LikeButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle, 0);
    }

    /**
     * API 21 constructor; all three constructors pass their arguments to initView for the same
     * setup.
     */
    @TargetApi(21)
    public LikeButtonView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context, attrs, defStyle, defStyleRes);
    }
}
