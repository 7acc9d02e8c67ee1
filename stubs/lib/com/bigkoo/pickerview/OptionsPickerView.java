// Stand-in for Android-PickerView's OptionsPickerView: one wheel of options; returnData reports the selected index.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener mListener;
    private final int mSelectOption;
    private final WheelView mWheel1;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.decorView, builder.layoutRes, builder.customListener, builder.outSideCancelable);
        mListener = builder.listener;
        mSelectOption = builder.option1;
        mWheel1 = wheel("options1");
        wheel("options2").setVisibility(View.GONE);
        wheel("options3").setVisibility(View.GONE);
    }

    // Each option is shown by its toString().
    public void setPicker(List<?> optionsItems) {
        // Items that implement the library's IPickerViewData still show their toString() here,
        // where the library's wheel shows their getPickerViewText().
        List<String> labels = new ArrayList<>();
        for (Object item : optionsItems) labels.add(String.valueOf(item));
        mWheel1.setItems(labels);
        mWheel1.setCurrentItem(mSelectOption);
    }

    public void returnData() {
        // A null listener throws here, while the library's returnData checks for null and does
        // nothing.
        mListener.onOptionsSelect(mWheel1.getCurrentItem(), 0, 0, mContentView);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private ViewGroup decorView;
        private int layoutRes;
        private CustomListener customListener;
        private boolean outSideCancelable = true;
        private int option1;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            this.option1 = option1;
            return this;
        }

        public Builder setLayoutRes(int res, CustomListener listener) {
            layoutRes = res;
            customListener = listener;
            return this;
        }

        // The picker always shows inside its decor view; the callers ask for no dialog.
        public Builder isDialog(boolean isDialog) {
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
