/*
 * Renders top-up options. Each row shows the paid amount and either a bonus line or a no-bonus
 * line. The item's tag switches the border drawable and the text colours, so one option can look
 * selected.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.DepositRuleBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class DepositRuleAdapter extends CommonAdapter<DepositRuleBean.DataBean> {
    public DepositRuleAdapter(Context context, int layoutId, List<DepositRuleBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, DepositRuleBean.DataBean dataBean, int position) {
        LinearLayout linearLayout = holder.getView(R.id.lay_border);
        TextView tvMoneyTrue = holder.getView(R.id.tv_money_true);
        TextView tvMoneyFalse = holder.getView(R.id.tv_money_false);
        tvMoneyTrue.setText(dataBean.getMoney()+"元");
        double addMoney = dataBean.getAddMoney();
        // This compares the double exactly with 0. Any nonzero bonus is shown through
        // double-to-string concatenation, so a bonus of 10 appears as 赠送10.0元.
        if (addMoney!=0){
            tvMoneyFalse.setText("赠送"+addMoney+"元");
        }else {
            tvMoneyFalse.setText("无赠送");
        }
        // Tag 0 draws the plain border with grey1 and grey2 text. Any other tag draws the selected
        // border with both texts in colorPrimary. Both branches set all three properties, so a
        // recycled row never keeps the previous option's style.
        if (dataBean.getTag()==0){
            linearLayout.setBackgroundResource(R.drawable.border_chongzhi);
            tvMoneyTrue.setTextColor(mContext.getResources().getColor(R.color.grey1));
            tvMoneyFalse.setTextColor(mContext.getResources().getColor(R.color.grey2));
        }else {
            linearLayout.setBackgroundResource(R.drawable.border_chongzhi_select);
            tvMoneyTrue.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            tvMoneyFalse.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
    }
}
