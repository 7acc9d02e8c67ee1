// Stand-in for Sofia: sets the status bar colour and alpha through the activity's window.
package com.yanzhenjie.sofia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class Sofia {
    private final Activity mActivity;

    private Sofia(Activity activity) {
        mActivity = activity;
    }

    public static Sofia with(Activity activity) {
        return new Sofia(activity);
    }

    public Sofia statusBarBackground(int color) {
        Window window = mActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        return this;
    }

    // Keeps the current colour, replacing its alpha (0..255).
    public Sofia statusBarBackgroundAlpha(int alpha) {
        Window window = mActivity.getWindow();
        window.setStatusBarColor((window.getStatusBarColor() & 0x00FFFFFF) | (alpha << 24));
        return this;
    }

    // Lets the content draw under the status bar.
    public Sofia invasionStatusBar() {
        View decor = mActivity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        return this;
    }

    // Pads the view down by the status bar height, so it sits below the bar while its background fills it.
    public Sofia fitsStatusBarView(View view) {
        int id = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? mActivity.getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += height;
            view.setLayoutParams(lp);
        }
        return this;
    }
}
