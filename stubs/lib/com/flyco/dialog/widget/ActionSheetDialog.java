// Stand-in for FlycoDialog's ActionSheetDialog: a title over a list of items at the bottom of the screen.
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class ActionSheetDialog extends BottomBaseDialog<ActionSheetDialog> {
    private final String[] mItems;
    private String mTitle = "";
    private float mCornerRadius = 5;
    private float mTitleTextSize = 14.5f;
    private OnOperItemClickL mListener;
    private LinearLayout mRoot;
    private TextView mTvTitle;

    // The view the library would animate is not used here.
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        mItems = items;
    }

    public ActionSheetDialog title(String title) { mTitle = title; return this; }

    public ActionSheetDialog cornerRadius(float cornerRadiusDp) { mCornerRadius = cornerRadiusDp; return this; }

    public ActionSheetDialog titleTextSize_SP(float sizeSp) { mTitleTextSize = sizeSp; return this; }

    public void setOnOperItemClickL(OnOperItemClickL listener) { mListener = listener; }

    @Override
    public View onCreateView() {
        Context ctx = getContext();
        mRoot = new LinearLayout(ctx);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(ctx);
        mTvTitle.setGravity(Gravity.CENTER);
        int pad = (int) dp(12);
        mTvTitle.setPadding(pad, pad, pad, pad);
        mTvTitle.setTextColor(Color.GRAY);
        ListView list = new ListView(ctx);
        list.setAdapter(new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, mItems));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) mListener.onOperItemClick(parent, view, position, id);
            }
        });
        mRoot.addView(mTvTitle);
        // No cancel button is added under the list, unlike the library's ActionSheetDialog, which
        // shows one below the items.
        mRoot.addView(list);
        return mRoot;
    }

    @Override
    public void setUiBeforShow() {
        mRoot.setBackground(roundedWhite(mCornerRadius));
        mTvTitle.setText(mTitle);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
    }
}
