// Stand-in for Android-PickerView's WheelView: a vertical list of text items; dragging moves the centred, selected one.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemHeight;
    private List<String> mItems = new ArrayList<>();
    private int mCurrentItem;
    private float mOffset, mLastY;
    private int mDividerColor = Color.LTGRAY;
    private OnItemSelectedListener mListener;

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemHeight = 40 * getResources().getDisplayMetrics().density;
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> items) {
        mItems = items;
        setCurrentItem(mCurrentItem);
    }

    public void setCurrentItem(int index) {
        mCurrentItem = Math.max(0, Math.min(index, mItems.size() - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float textShift = -(mPaint.descent() + mPaint.ascent()) / 2;
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int index = mCurrentItem + k;
            if (index < 0 || index >= mItems.size()) continue;
            mPaint.setColor(k == 0 && Math.abs(mOffset) < mItemHeight / 2 ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawText(mItems.get(index), getWidth() / 2f, centerY + k * mItemHeight + mOffset + textShift, mPaint);
        }
        mPaint.setColor(mDividerColor);
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The selection moves only while the finger drags and stops the moment it lifts;
                // the library's WheelView also flings with inertia and animates the snap to the
                // nearest item.
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                while (mOffset > mItemHeight / 2 && mCurrentItem > 0) {
                    mCurrentItem--;
                    mOffset -= mItemHeight;
                }
                while (mOffset < -mItemHeight / 2 && mCurrentItem < mItems.size() - 1) {
                    mCurrentItem++;
                    mOffset += mItemHeight;
                }
                mOffset = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                if (mListener != null) mListener.onItemSelected(mCurrentItem);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
