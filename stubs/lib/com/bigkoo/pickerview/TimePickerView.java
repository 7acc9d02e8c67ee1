// Stand-in for Android-PickerView's TimePickerView: year..second wheels (those set in setType shown); returnData reports the date.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final String[] IDS = {"year", "month", "day", "hour", "min", "second"};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private final OnTimeSelectListener mListener;
    private final WheelView[] mWheels = new WheelView[6];
    private final int mStartYear;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private TimePickerView(Builder b) {
        super(b.context, b.decorView, b.layoutRes, b.customListener, true);
        mListener = b.listener;
        Calendar date = b.date != null ? b.date : Calendar.getInstance();
        // Without setRangDate the year wheel spans 100 years either side of the shown date, where
        // the library defaults to 1900 through 2100.
        mStartYear = b.startDate != null ? b.startDate.get(Calendar.YEAR) : date.get(Calendar.YEAR) - 100;
        int endYear = b.endDate != null ? b.endDate.get(Calendar.YEAR) : date.get(Calendar.YEAR) + 100;
        for (int i = 0; i < 6; i++) {
            mWheels[i] = wheel(IDS[i]);
            if (b.type != null && !b.type[i]) mWheels[i].setVisibility(View.GONE);
            if (b.dividerColor != null) mWheels[i].setDividerColor(b.dividerColor);
        }
        fill(0, mStartYear, endYear);
        fill(1, 1, 12);
        fill(3, 0, 23);
        fill(4, 0, 59);
        fill(5, 0, 59);
        mWheels[0].setCurrentItem(date.get(Calendar.YEAR) - mStartYear);
        mWheels[1].setCurrentItem(date.get(Calendar.MONTH));
        fillDays();
        mWheels[2].setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
        mWheels[3].setCurrentItem(date.get(Calendar.HOUR_OF_DAY));
        mWheels[4].setCurrentItem(date.get(Calendar.MINUTE));
        mWheels[5].setCurrentItem(date.get(Calendar.SECOND));
        WheelView.OnItemSelectedListener monthChanged = new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fillDays();
            }
        };
        mWheels[0].setOnItemSelectedListener(monthChanged);
        mWheels[1].setOnItemSelectedListener(monthChanged);
    }

    private void fill(int wheel, int from, int to) {
        List<String> items = new ArrayList<>();
        for (int v = from; v <= to; v++) items.add((v < 10 ? "0" + v : "" + v) + LABELS[wheel]);
        mWheels[wheel].setItems(items);
    }

    private void fillDays() {
        Calendar month = new GregorianCalendar(mStartYear + mWheels[0].getCurrentItem(), mWheels[1].getCurrentItem(), 1);
        fill(2, 1, month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void returnData() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mStartYear + mWheels[0].getCurrentItem(), mWheels[1].getCurrentItem(), mWheels[2].getCurrentItem() + 1,
                mWheels[3].getCurrentItem(), mWheels[4].getCurrentItem(), mWheels[5].getCurrentItem());
        // A null listener throws here, unlike the library's returnData, which skips the call.
        mListener.onTimeSelect(c.getTime(), mContentView);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date, startDate, endDate;
        private ViewGroup decorView;
        private int layoutRes;
        private CustomListener customListener;
        private boolean[] type;
        private Integer dividerColor;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        // The custom layout has no library title to colour.
        public Builder setTitleColor(int color) {
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        // The year wheel runs from the start year to the end year.
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            // Only the years of the two dates count here; the library also limits the months and
            // days offered in the first and last year.
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public Builder setLayoutRes(int res, CustomListener listener) {
            layoutRes = res;
            customListener = listener;
            return this;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        // Every item carries its unit label, so there is no centre label to switch.
        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
