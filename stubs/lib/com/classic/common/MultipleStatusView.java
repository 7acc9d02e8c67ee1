// Stand-in for multiple-status-view: shows its content children, a loading view or a no-network view; the click listener retries.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MultipleStatusView extends RelativeLayout {
    private View mLoadingView;
    private View mNoNetworkView;
    private OnClickListener mRetryListener;

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The listener is the retry action: it runs on a click on the no-network view, not on the content.
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mRetryListener = listener;
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        if (mLoadingView == null) mLoadingView = addStatusView(new ProgressBar(getContext()));
        show(mLoadingView);
    }

    public void showNoNetwork() {
        if (mNoNetworkView == null) {
            TextView tv = new TextView(getContext());
            tv.setText("网络异常，点击重试");
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRetryListener != null) mRetryListener.onClick(MultipleStatusView.this);
                }
            });
            mNoNetworkView = addStatusView(tv);
        }
        show(mNoNetworkView);
    }

    private View addStatusView(View view) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(view, lp);
        return view;
    }

    // state null shows the content children; otherwise only that status view.
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isStatus = child == mLoadingView || child == mNoNetworkView;
            child.setVisibility(isStatus ? (child == state ? VISIBLE : GONE) : (state == null ? VISIBLE : GONE));
        }
    }
}
