/*
 * Shows category entries, each with a thumbnail loaded through Glide and a title. Tapping an entry
 * posts two events on the default EventBus: first one carrying the category id, then a message
 * with code 5. Subscribers elsewhere decide what these lead to. The adapter itself keeps no state
 * beyond its list.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorlelix.caicai.R;
import com.dorlelix.caicai.event.EventCateMsg;
import com.dorlelix.caicai.event.EventMsg;
import com.dorlelix.caicai.mvp.model.bean.HomeBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HeaderAdapter extends CommonAdapter<HomeBean.DataBean.CategoryListBean> {
    public HeaderAdapter(Context context, int layoutId, List<HomeBean.DataBean.CategoryListBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final HomeBean.DataBean.CategoryListBean categoryListBean, int position) {
        ImageView imageView = holder.getView(R.id.cate_image);
        Glide.with(mContext).load(categoryListBean.getThump()).into(imageView);
        holder.setText(R.id.tv_cateTitle,categoryListBean.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category event goes out before the code-5 message. A subscriber to both that
                // is delivered on the posting thread therefore sees the id first.
                EventBus.getDefault().post(new EventCateMsg(categoryListBean.getCategoryId()));
                EventBus.getDefault().post(new EventMsg(5));
            }
        });
    }
}
