// Stand-in for FlycoAnimation's BaseAnimatorSet: an animation a dialog plays on its view when shown or dismissed.
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {
    protected AnimatorSet animatorSet;

    public abstract void setAnimation(View view);

    public void playOn(View view, Animator.AnimatorListener listener) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        if (listener != null) animatorSet.addListener(listener);
        animatorSet.setDuration(300).start();
    }
}
