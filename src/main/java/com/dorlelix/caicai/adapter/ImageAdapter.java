/*
 * Binds goods-list items into rows showing cover, name, pack price and a converted unit price,
 * plus a tag shown only for items whose type is 3. A row tap opens ProductDetailActivity with the
 * item's id as goodsId. An add-image tap hands the item, its cover URL and the cover's window
 * position to the listener set through setOnItemAddedListener, if one is set.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.GoodsBean;
import com.dorlelix.caicai.ui.activity.ProductDetailActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ImageAdapter extends CommonAdapter<GoodsBean.DataBean> {
    public ImageAdapter(Context context, int layoutId, List<GoodsBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final GoodsBean.DataBean dataBean, int position) {
        final SimpleDraweeView image = holder.getView(R.id.image);
        image.setImageURI(dataBean.getCoverPic());
        holder.setText(R.id.tv_title, dataBean.getName());
        holder.setText(R.id.tv_price, dataBean.getPackPrice() + "元/份");
        // Builds the second price line from getUnitPrice and getUnit, so a unit price of 2.5 with
        // unit X gives 折合2.5元/X.
        holder.setText(R.id.pj_num, "折合" + dataBean.getUnitPrice() + "元/" + dataBean.getUnit());
        // Both branches set visibility because recycled holders keep the previous row's state;
        // without the else, a reused row could show a stale tag.
        if(dataBean.getType() == 3){
            holder.getView(R.id.tv_tag).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.tv_tag).setVisibility(View.GONE);
        }
        ImageView imageView = holder.getView(R.id.add_img);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemAddedListener != null) {
                    int[] startLocation = new int[2];
                    // Coordinates are those of the cover image, not the add button, and are taken
                    // when the tap happens.
                    image.getLocationInWindow(startLocation);
                    onItemAddedListener.onItemAdded(dataBean, dataBean.getCoverPic(), startLocation);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("goodsId", dataBean.getId());
                mContext.startActivity(intent);
            }
        });
    }

    private OnItemAddedListener onItemAddedListener;

    public interface OnItemAddedListener {
        void onItemAdded(GoodsBean.DataBean goodsBean, String url, int[] startLocation);
    }

    public void setOnItemAddedListener(OnItemAddedListener onItemAddedListener) {
        this.onItemAddedListener = onItemAddedListener;
    }

}
