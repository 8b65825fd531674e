/*
 * Static helpers that run short view animations: a pop-in from zero scale, a quick pulse from 0.8
 * scale, and a long linear spin. The two scale effects build a fresh nineoldandroids AnimatorSet
 * on each call and play the X and Y scaling together. The spin uses a platform ObjectAnimator kept
 * in a static field, so it stays tied to the first view it was given.
 */
package selrinix.schundaudriver.tools;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.AnimatorSet;

public class AnimationUtil {
    public static void smalltobig(View view){
        // The view is made visible first, so the growth from scale 0 can actually be seen.
        view.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        com.nineoldandroids.animation.ObjectAnimator scaleX = com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
        com.nineoldandroids.animation.ObjectAnimator scaleY = com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);//两个动画同时开始
        animatorSet.start();
    }
    /**
     * Created once for the first view passed to rotate; later calls restart that same animator on
     * that view and ignore their own argument.
     */
    static ObjectAnimator rotate;
    public static void rotate(View view){
        if (rotate==null){
            // 3600 degrees over 5000 ms is ten full turns, or 720 degrees per second at a constant
            // speed.
            rotate = ObjectAnimator.ofFloat(view, "rotation", 0f, 3600f);
            rotate.setDuration(5000);
            rotate.setInterpolator(new LinearInterpolator());
        }
        rotate.start();
    }
    public static void bigtosmalltobig(View view){ AnimatorSet animatorSet = new AnimatorSet();
        //两个动画
        com.nineoldandroids.animation.ObjectAnimator scaleX = com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f);
        // Starting from 0.8 instead of 0 gives a brief 200 ms bounce back to full size rather than
        // a pop-in.
        com.nineoldandroids.animation.ObjectAnimator scaleY = com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f);
        //组合
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        //两个动画同时开始
        animatorSet.play(scaleX).with(scaleY);
        //开始
        animatorSet.start();
    }
}
