// Stand-in for FlycoDialog's NormalDialog: title, content and one to three buttons, each running its OnBtnClickL.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public class NormalDialog extends BaseDialog<NormalDialog> {
    public static final int STYLE_TWO = 1;

    private String mTitle = "";
    private String mContent = "";
    private int mBtnNum = 2;
    private int mStyle;
    private float mCornerRadius = 3;
    private int mDividerColor = Color.parseColor("#DCDCDC");
    private int mTitleTextColor = Color.BLACK;
    private float mTitleTextSize = 17;
    private int mContentTextColor = Color.DKGRAY;
    private float mContentTextSize = 15;
    private int[] mBtnTextColors = {};
    private float[] mBtnTextSizes = {};
    private String[] mBtnTexts = {};
    private OnBtnClickL[] mListeners = {};

    private LinearLayout mRoot;
    private TextView mTvTitle;
    private TextView mTvContent;
    private View mDivider;
    private LinearLayout mBtnRow;

    public NormalDialog(Context context) {
        super(context);
        widthScale(0.88f);
    }

    public NormalDialog title(String title) { mTitle = title; return this; }

    public NormalDialog content(String content) { mContent = content; return this; }

    /**
     * Any count is accepted here; the library's NormalDialog throws unless it is one to three.
     */
    public NormalDialog btnNum(int btnNum) { mBtnNum = btnNum; return this; }

    public NormalDialog style(int style) { mStyle = style; return this; }

    public NormalDialog cornerRadius(float cornerRadiusDp) { mCornerRadius = cornerRadiusDp; return this; }

    public NormalDialog dividerColor(int dividerColor) { mDividerColor = dividerColor; return this; }

    public NormalDialog titleTextColor(int color) { mTitleTextColor = color; return this; }

    public NormalDialog titleTextSize(float sizeSp) { mTitleTextSize = sizeSp; return this; }

    public NormalDialog contentTextColor(int color) { mContentTextColor = color; return this; }

    public NormalDialog contentTextSize(float sizeSp) { mContentTextSize = sizeSp; return this; }

    public NormalDialog btnTextColor(int... colors) { mBtnTextColors = colors; return this; }

    public NormalDialog btnTextSize(float... sizesSp) { mBtnTextSizes = sizesSp; return this; }

    public NormalDialog btnText(String... texts) { mBtnTexts = texts; return this; }

    // Listener i belongs to button i; a button without one just dismisses.
    public void setOnBtnClickL(OnBtnClickL... listeners) { mListeners = listeners; }

    @Override
    public View onCreateView() {
        Context ctx = getContext();
        mRoot = new LinearLayout(ctx);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(ctx);
        mTvContent = new TextView(ctx);
        int pad = (int) dp(15);
        mTvTitle.setPadding(pad, pad, pad, 0);
        mTvContent.setPadding(pad, pad, pad, pad);
        mDivider = new View(ctx);
        mBtnRow = new LinearLayout(ctx);
        mRoot.addView(mTvTitle);
        mRoot.addView(mTvContent);
        mRoot.addView(mDivider, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        mRoot.addView(mBtnRow, LinearLayout.LayoutParams.MATCH_PARENT, (int) dp(45));
        return mRoot;
    }

    @Override
    public void setUiBeforShow() {
        mRoot.setBackground(roundedWhite(mCornerRadius));
        int gravity = mStyle == STYLE_TWO ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL;
        mTvTitle.setGravity(gravity);
        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
        mTvContent.setGravity(gravity);
        mTvContent.setText(mContent);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentTextSize);
        mDivider.setBackgroundColor(mDividerColor);
        mBtnRow.removeAllViews();
        for (int i = 0; i < mBtnNum; i++) {
            if (i > 0) {
                View line = new View(getContext());
                line.setBackgroundColor(mDividerColor);
                mBtnRow.addView(line, 1, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            TextView btn = new TextView(getContext());
            btn.setGravity(Gravity.CENTER);
            // Labels go left to right in argument order, and missing ones fall back to 取消, or to
            // 确定 on the last button; the library puts a third text and listener on the middle
            // button and defaults a single or middle button to 继续.
            btn.setText(i < mBtnTexts.length ? mBtnTexts[i] : i == mBtnNum - 1 ? "确定" : "取消");
            btn.setTextColor(i < mBtnTextColors.length ? mBtnTextColors[i] : Color.parseColor("#8A000000"));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, i < mBtnTextSizes.length ? mBtnTextSizes[i] : 15);
            final int index = i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < mListeners.length && mListeners[index] != null) mListeners[index].onBtnClick();
                    else dismiss();
                }
            });
            mBtnRow.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }
}
