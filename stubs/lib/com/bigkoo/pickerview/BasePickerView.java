// Stand-in for Android-PickerView's BasePickerView: the app's picker layout shown at the bottom of a decor view over a dimmed cover.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;

public class BasePickerView {
    protected final Context mContext;
    protected final View mContentView;
    private final ViewGroup mDecorView;
    private final FrameLayout mCover;

    BasePickerView(Context context, ViewGroup decorView, int layoutRes, CustomListener customListener, boolean outSideCancelable) {
        mContext = context;
        mDecorView = decorView != null ? decorView : (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        mCover = new FrameLayout(context);
        mCover.setBackgroundColor(0x60000000);
        mCover.setClickable(true);
        if (outSideCancelable) {
            mCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        mContentView = LayoutInflater.from(context).inflate(layoutRes, mCover, false);
        mContentView.setClickable(true);
        ((FrameLayout.LayoutParams) mContentView.getLayoutParams()).gravity = Gravity.BOTTOM;
        mCover.addView(mContentView);
        if (customListener != null) customListener.customLayout(mContentView);
    }

    // The wheels are the layout's views with the library's id names, looked up in the app's package.
    protected WheelView wheel(String idName) {
        return (WheelView) mContentView.findViewById(mContext.getResources().getIdentifier(idName, "id", mContext.getPackageName()));
    }

    public boolean isShowing() {
        return mCover.getParent() != null;
    }

    public void show() {
        show(true);
    }

    public void show(boolean withAnim) {
        if (isShowing()) return;
        mDecorView.addView(mCover, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (withAnim) {
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            in.setDuration(250);
            mContentView.startAnimation(in);
        }
    }

    /**
     * Removes the cover at once, unlike the library's BasePickerView, which first plays its
     * slide-out animation and removes the view when that ends.
     */
    public void dismiss() {
        if (isShowing()) mDecorView.removeView(mCover);
    }
}
