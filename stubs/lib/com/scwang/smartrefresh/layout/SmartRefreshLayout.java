// Stand-in for SmartRefreshLayout: wraps one content child; pulling it down from its top and releasing fires the listener.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final ProgressBar mHeader;
    private final int mTouchSlop;
    private final int mTriggerOffset;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerOffset = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new ProgressBar(context);
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    // This stand-in has no load-more gesture, so there is nothing to switch off.
    public void setEnableLoadmore(boolean enabled) {
    }

    @Override
    public void finishRefresh() {
        mRefreshing = false;
        // Drops the content back at once, where the library animates the header closed.
        setOffset(0);
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    private void setOffset(float offset) {
        View content = content();
        if (content != mHeader) content.setTranslationY(offset);
        mHeader.setVisibility(offset > 0 ? VISIBLE : GONE);
    }

    // True when a view under the touch point can still scroll up, so the gesture belongs to it.
    private static boolean canScrollUp(View v, float x, float y) {
        if (v.canScrollVertically(-1)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                float cx = x + g.getScrollX() - c.getLeft(), cy = y + g.getScrollY() - c.getTop();
                if (c.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()
                        && canScrollUp(c, cx, cy)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing && mListener != null
                && ev.getY() - mDownY > mTouchSlop) {
            View content = content();
            mDragging = !canScrollUp(content, ev.getX() - content.getLeft(), ev.getY() - content.getTop());
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return mListener != null && !mRefreshing;
            case MotionEvent.ACTION_MOVE:
                // Content follows half the finger's travel with no ceiling, where the library
                // damps the pull more the farther it goes and caps how far it can be dragged.
                setOffset(Math.max(0, ev.getY() - mDownY) / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (!mRefreshing && ev.getActionMasked() == MotionEvent.ACTION_UP && (ev.getY() - mDownY) / 2 >= mTriggerOffset) {
                    mRefreshing = true;
                    setOffset(mTriggerOffset);
                    mListener.onRefresh(this);
                } else if (!mRefreshing) {
                    setOffset(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
