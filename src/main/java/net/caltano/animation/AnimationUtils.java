/*
 * Static helpers that start animations on a view. slideOut, wobbleOut and fadeOut leave it GONE
 * when they end; fadeIn and scaleIn do not change visibility, and rotate3d hands the caller's
 * listener to a Rotate3dAnimation. slideOut, fadeIn, wobbleOut and fadeOut first set a hardware
 * layer and clear any running animation.
 */
package net.caltano.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {
    public static void slideOut(final View view, int duration, float height) {
        // Moves the view up by height; it runs for half of duration, so 600 gives 300ms and, with
        // integer division, 601 also gives 300.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -height);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(duration / 2);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Shown at the start so a hidden view is seen while it slides, then set GONE at
                // the end.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.clearAnimation();

        view.startAnimation(animation);
    }

    public static void fadeIn(final View view, int duration, int offset) {
        // Fades from transparent to opaque after offset milliseconds, leaving visibility as it is.
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(duration);

        animation.setStartOffset(offset);

        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.clearAnimation();
        view.startAnimation(animation);
    }

    public static void scaleIn(View view, long duration, float from) {
        // Property animators change scaleX and scaleY themselves, so the view stays at scale 1
        // afterwards; both run together for duration.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", from, 1);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", from, 1);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public static void rotate3d(final View view, Animation.AnimationListener listener) {
        // Spins from -360 to 360 (720 degrees) about the view centre with depth 0; the centre uses
        // the size at call time and integer division, so width 101 gives 50, and an unmeasured
        // view pivots at 0.
        Rotate3dAnimation animation = new Rotate3dAnimation(-360, 360, view.getWidth() / 2, view.getHeight() / 2, 0, Rotate3dAnimation.AXIS_Y, true);
        animation.setDuration(2000);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    public static void wobbleOut(final View view, int duration, float distance) {
        // With duration 1000: stage one is 660, the second move starts at 340 and lasts 660, so
        // they overlap from 340 to 660 and the set ends at 1000.
        int stage1Duration = (int) (duration * 0.66f);
        TranslateAnimation animation1 = new TranslateAnimation(-distance, distance, 0, 0);
        animation1.setInterpolator(new AccelerateDecelerateInterpolator());
        animation1.setDuration(stage1Duration);

        TranslateAnimation animation2 = new TranslateAnimation(distance, -distance * 0.8f, 0, 0);
        animation2.setInterpolator(new AccelerateDecelerateInterpolator());
        animation2.setDuration(stage1Duration);
        animation2.setStartOffset(duration - stage1Duration);

        // false lets each part keep its own interpolator.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animation1);
        set.addAnimation(animation2);

        // Made visible before starting and set GONE when the whole set ends.
        view.setVisibility(View.VISIBLE);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.clearAnimation();

        view.startAnimation(set);
    }

    public static void fadeOut(final View view, int duration, int offset) {
        // Fades from opaque to transparent after offset milliseconds, then sets the view GONE.
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(duration);

        animation.setStartOffset(offset);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.clearAnimation();
        view.startAnimation(animation);
    }
}
