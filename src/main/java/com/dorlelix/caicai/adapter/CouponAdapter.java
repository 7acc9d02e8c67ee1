/*
 * Renders settlement coupons as list rows, writing the amount, the coupon name, and its end time
 * after the 有效期至 prefix. Each bind sets all three texts, so a recycled row shows only the current
 * coupon.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;

import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.JiesuanBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CouponAdapter extends CommonAdapter<JiesuanBean.DataBean.CouponListBean> {
    public CouponAdapter(Context context, int layoutId, List<JiesuanBean.DataBean.CouponListBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, JiesuanBean.DataBean.CouponListBean couponListBean, int position) {
        // The empty-string concatenation turns the amount into text before it reaches setText.
        holder.setText(R.id.tv_jian,couponListBean.getMoney()+"");
        holder.setText(R.id.tv_man,couponListBean.getName());
        holder.setText(R.id.tv_time,"有效期至"+couponListBean.getEndTime());
    }
}
