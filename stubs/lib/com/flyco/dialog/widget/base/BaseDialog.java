// Stand-in for FlycoDialog's BaseDialog: a dialog whose subclass builds the view; width scale, dim and show/dismiss animations.
package com.flyco.dialog.widget.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.flyco.animation.BaseAnimatorSet;

@SuppressWarnings("unchecked")
public abstract class BaseDialog<T> extends Dialog {
    private float mWidthScale = 1;
    private boolean mDimEnabled = true;
    private BaseAnimatorSet mShowAnim;
    private BaseAnimatorSet mDismissAnim;
    private boolean mDismissing;
    private View mView;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public abstract View onCreateView();

    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = onCreateView();
        setContentView(mView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layoutWindow(window, (int) (getContext().getResources().getDisplayMetrics().widthPixels * mWidthScale));
        if (!mDimEnabled) window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setUiBeforShow();
        mView.setTranslationY(0);
        mView.setAlpha(1);
        if (mShowAnim != null) mShowAnim.playOn(mView, null);
    }

    protected void layoutWindow(Window window, int width) {
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public T widthScale(float widthScale) {
        mWidthScale = widthScale;
        return (T) this;
    }

    public T dimEnabled(boolean dimEnabled) {
        mDimEnabled = dimEnabled;
        return (T) this;
    }

    public T showAnim(BaseAnimatorSet showAnim) {
        mShowAnim = showAnim;
        return (T) this;
    }

    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        mDismissAnim = dismissAnim;
        return (T) this;
    }

    protected float dp(float value) {
        return value * getContext().getResources().getDisplayMetrics().density;
    }

    protected GradientDrawable roundedWhite(float cornerRadiusDp) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(cornerRadiusDp));
        return bg;
    }

    @Override
    public void dismiss() {
        if (mDismissAnim == null || mView == null || !isShowing()) {
            super.dismiss();
        } else if (!mDismissing) {
            mDismissing = true;
            mDismissAnim.playOn(mView, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mDismissing = false;
                    BaseDialog.super.dismiss();
                }
            });
        }
    }
}
