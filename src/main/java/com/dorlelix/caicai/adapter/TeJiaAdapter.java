/*
 * Binds discount goods rows with cover, name, introduction and per-pack price. The cart icon
 * reports the item, its cover URL and the cover's window position to an optional
 * OnItemAddedListener. Tapping elsewhere on the row opens the product detail screen for the goods
 * id.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.DiscountBean;
import com.dorlelix.caicai.ui.activity.ProductDetailActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class TeJiaAdapter extends CommonAdapter<DiscountBean.DataBean> {

    public TeJiaAdapter(Context context, int layoutId, List<DiscountBean.DataBean> list) {
        super(context, layoutId, list);
    }

    @Override
    protected void convert(ViewHolder holder, final DiscountBean.DataBean dataBean, int i) {
        final SimpleDraweeView simpleDraweeView = holder.getView(R.id.iv_cover);
        simpleDraweeView.setImageURI(dataBean.getCoverPic());
        holder.setText(R.id.tv_title, dataBean.getName());
        holder.setText(R.id.tv_duide, dataBean.getIntroduction());
        holder.setText(R.id.tv_price, dataBean.getPackPrice() + "元/份");
        holder.getView(R.id.img_shopcar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemAddedListener != null) {
                    // Filled at click time with the cover's x and y in window pixels, so the
                    // position matches where the row is on screen at that moment.
                    int[] parentLoc = new int[2];
                    simpleDraweeView.getLocationInWindow(parentLoc);
                    onItemAddedListener.onItemAdded(dataBean, dataBean.getCoverPic(), parentLoc);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ProductDetailActivity.class).putExtra("goodsId", dataBean.getGoodsId()));
            }
        });
    }

    public interface OnItemAddedListener {
        void onItemAdded(DiscountBean.DataBean item, String url, int[] parentLoc);
    }

    /**
     * When null, tapping the cart icon does nothing; the row click still works.
     */
    private OnItemAddedListener onItemAddedListener;

    public void setOnItemAddedListener(OnItemAddedListener onItemAddedListener) {
        this.onItemAddedListener = onItemAddedListener;
    }
}
