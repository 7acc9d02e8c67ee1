/*
 * Renders the area list as rows whose styling depends on the item's tag. Tag 0 gets the backgroud
 * colour behind grey1 text, and any other value gets white behind colorPrimary text.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.AreaBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class LocLeftAdapter extends CommonAdapter<AreaBean.DataBean> {

    public LocLeftAdapter(Context context, int layoutId, List<AreaBean.DataBean> datas) {
        super(context, layoutId, datas);
    }


    @Override
    protected void convert(ViewHolder holder, AreaBean.DataBean bean, int position) {
        LinearLayout rootView=holder.getView(R.id.root_view);
        TextView leftTv=holder.getView(R.id.area_name);
        leftTv.setText(bean.getName());
        // Both branches set background and text colour so a recycled row never keeps the other
        // state's look. Any nonzero tag, not just 1, takes the second style.
        if(bean.getTag()==0){
            rootView.setBackgroundColor(mContext.getResources().getColor(R.color.backgroud));
            leftTv.setTextColor(mContext.getResources().getColor(R.color.grey1));
        }else{
            rootView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            leftTv.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
    }
}
