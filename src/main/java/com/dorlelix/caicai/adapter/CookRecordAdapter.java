/*
 * Binds booking records to rows. Each row shows the creation time, level, number of diners, meal
 * time and address, then gets a status label and colours chosen by the record's payment state.
 * States 1 and 2 use the primary colour for the label and grey1 for the details. States 3 and 4
 * use grey1 for the label and grey2 for the details. No state is kept between binds, so every call
 * rewrites what it shows.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.CookRecordBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CookRecordAdapter extends CommonAdapter<CookRecordBean.DataBean> {
    public CookRecordAdapter(Context context, int layoutId, List<CookRecordBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, CookRecordBean.DataBean dataBean, int position) {
        // payState picks one of the switch branches below, which handle the values 1 to 4.
        int payState = dataBean.getPayState();
        // All ten views are looked up on each bind. tvSerial, tvPriceLabel, tvTime and
        // tvAddressLabel only get colours here, never text, so their wording comes from the row
        // layout.
        TextView tvTitleTime = holder.getView(R.id.tv_title_time);
        TextView tvState = holder.getView(R.id.tv_state);
        TextView tvSerial = holder.getView(R.id.tv_serial);
        TextView tvlevel = holder.getView(R.id.tv_level2);
        TextView tvPriceLabel = holder.getView(R.id.tv_pricelabel);
        TextView tvNum = holder.getView(R.id.tv_num2);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvTime2 = holder.getView(R.id.tv_time2);
        TextView tvAddressLabel = holder.getView(R.id.tv_addresslabel);
        TextView tvAddress = holder.getView(R.id.tv_address2);

    // These five texts are set before the switch, so they are refreshed for every payState,
    // whichever branch runs.
    tvTitleTime.setText(dataBean.getCreatetime());
    tvlevel.setText(dataBean.getLevel());
    tvNum.setText(dataBean.getRepastNum());
    tvTime2.setText(dataBean.getRepastTime());
    tvAddress.setText(dataBean.getAddress());
        // States 1 to 4 each set the label and colours, since a recycled view still holds another
        // booking's.
        switch (payState) {
            // Unpaid: no label, detail fields in grey1 as in progress.
            case 1:
            case 2:
                // Cases 1 and 2 share this branch. The ternary gives state 2 the in-progress text
                // 进行中 and state 1 an empty string, which also clears a label left by an earlier
                // bind.
                tvState.setText(payState == 2 ? "进行中" : "");
                // Colours are resolved through the context's Resources on every bind: the label in
                // colorPrimary, then all eight detail views in grey1.
                tvState.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                tvSerial.setTextColor(mContext.getResources().getColor(R.color.grey1));
                tvlevel.setTextColor(mContext.getResources().getColor(R.color.grey1));
                tvPriceLabel.setTextColor(mContext.getResources().getColor(R.color.grey1));
                tvNum.setTextColor(mContext.getResources().getColor(R.color.grey1));
                tvTime.setTextColor(mContext.getResources().getColor(R.color.grey1));
                tvTime2.setTextColor(mContext.getResources().getColor(R.color.grey1));
                tvAddressLabel.setTextColor(mContext.getResources().getColor(R.color.grey1));
                tvAddress.setTextColor(mContext.getResources().getColor(R.color.grey1));
                break;
            // State 3 shows 已完成, with the label in grey1 and the same eight detail views in grey2.
            case 3:
                tvState.setText("已完成");
                tvState.setTextColor(mContext.getResources().getColor(R.color.grey1));
                tvSerial.setTextColor(mContext.getResources().getColor(R.color.grey2));
                tvlevel.setTextColor(mContext.getResources().getColor(R.color.grey2));
                tvPriceLabel.setTextColor(mContext.getResources().getColor(R.color.grey2));
                tvNum.setTextColor(mContext.getResources().getColor(R.color.grey2));
                tvTime.setTextColor(mContext.getResources().getColor(R.color.grey2));
                tvTime2.setTextColor(mContext.getResources().getColor(R.color.grey2));
                tvAddressLabel.setTextColor(mContext.getResources().getColor(R.color.grey2));
                tvAddress.setTextColor(mContext.getResources().getColor(R.color.grey2));
                break;
            // State 4 uses exactly the same colours as state 3 and differs only in its label text,
            // 退款.
            case 4:
                tvState.setText("退款");
                tvState.setTextColor(mContext.getResources().getColor(R.color.grey1));
                tvSerial.setTextColor(mContext.getResources().getColor(R.color.grey2));
                tvlevel.setTextColor(mContext.getResources().getColor(R.color.grey2));
                tvPriceLabel.setTextColor(mContext.getResources().getColor(R.color.grey2));
                tvNum.setTextColor(mContext.getResources().getColor(R.color.grey2));
                tvTime.setTextColor(mContext.getResources().getColor(R.color.grey2));
                tvTime2.setTextColor(mContext.getResources().getColor(R.color.grey2));
                tvAddressLabel.setTextColor(mContext.getResources().getColor(R.color.grey2));
                tvAddress.setTextColor(mContext.getResources().getColor(R.color.grey2));
                break;
        }
    }
}
