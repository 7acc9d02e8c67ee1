/*
 * Lists location points with a name, a distance sentence and a tag image that is visible only when
 * the item's tag is nonzero.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;
import android.view.View;

import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.LocPointBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class LocRightAdapter extends CommonAdapter<LocPointBean.DataBean> {

    public LocRightAdapter(Context context, int layoutId, List<LocPointBean.DataBean> datas) {
        super(context, layoutId, datas);
    }


    @Override
    protected void convert(ViewHolder holder, LocPointBean.DataBean bean, int position) {
        holder.setText(R.id.title,bean.getName());
        // Distance is inserted as returned, so 1.2 yields 距离您约1.2公里; no rounding or unit
        // conversion happens here.
        holder.setText(R.id.tv_distance,"距离您约"+bean.getDistance()+"公里");
        if(bean.getTag() ==0){
            holder.getView(R.id.img_tag).setVisibility(View.GONE);
        }else {
            holder.getView(R.id.img_tag).setVisibility(View.VISIBLE);
        }
    }
}
