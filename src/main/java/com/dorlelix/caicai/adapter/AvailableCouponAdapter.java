/*
 * Binds each coupon from a settlement result to one list row through the base adapter's convert
 * callback. Each row gets the coupon amount, its name, and an expiry line that starts with a fixed
 * label.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;

import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.JiesuanBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class AvailableCouponAdapter extends CommonAdapter<JiesuanBean.DataBean.CouponListBean> {
    public AvailableCouponAdapter(Context context, int layoutId, List<JiesuanBean.DataBean.CouponListBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, JiesuanBean.DataBean.CouponListBean couponListBean, int position) {
        // Concatenating with an empty string turns the amount into a String for setText.
        holder.setText(R.id.tv_jian,couponListBean.getMoney()+"");
        holder.setText(R.id.tv_man,couponListBean.getName());
        holder.setText(R.id.tv_time,"有效期至"+couponListBean.getEndTime());
    }
}
