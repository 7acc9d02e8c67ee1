/*
 * Renders coupon list entries as rows with the amount, the name, and the end time shown after the
 * 有效期至 prefix. Every bind writes all three fields, so recycled rows keep nothing of the previous
 * coupon.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;

import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.CouponBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CouponsAdapter extends CommonAdapter<CouponBean.DataBean> {
    public CouponsAdapter(Context context, int layoutId, List<CouponBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CouponBean.DataBean couponBeanData, int position) {
        // Appending an empty string turns the amount into a String for setText.
        holder.setText(R.id.tv_jian,couponBeanData.getMoney()+"");
        holder.setText(R.id.tv_man,couponBeanData.getName());
        holder.setText(R.id.tv_time,"有效期至"+couponBeanData.getEndTime());
    }
}
