/*
 * Binds category goods from the home data into fixed-width cells with cover, name and pack price.
 * A cell tap starts ProductDetailActivity with the goods id and a type extra of 1. An add-image
 * tap passes the item, its cover URL and the cover's window position to the single listener stored
 * by setOnItemAddedListener, and is ignored while that listener is null.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.HomeBean;
import com.dorlelix.caicai.ui.activity.ProductDetailActivity;
import com.dorlelix.caicai.utils.DisplayManager;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class InnerAdapter extends CommonAdapter<HomeBean.DataBean.CategoryGoodsListBean.GoodsListBeanXX> {

    public InnerAdapter(Context context, int layoutId, List<HomeBean.DataBean.CategoryGoodsListBean.GoodsListBeanXX> datas) {
        super(context, layoutId, datas);
    }

    /**
     * Read at click time rather than bind time, so a listener set after rows are bound still
     * receives add taps.
     */
    private OnItemAddedListener onItemAddedListener;

    @Override
    protected void convert(ViewHolder holder, final HomeBean.DataBean.CategoryGoodsListBean.GoodsListBeanXX bean, int position) {
        final SimpleDraweeView imageView = holder.getView(R.id.inner_image);
        final LinearLayout root = holder.getView(R.id.root);
        // Each cell takes one third of the screen width minus 10 dp. If 720 and 20 are returned,
        // (720 - 20) / 3 gives 233 px, with the integer division discarding the remaining 1 px.
        int width = DisplayManager.INSTANCE.getScreenWidth() - DisplayManager.INSTANCE.dip2px(10.0F);
        root.setLayoutParams(new LinearLayout.LayoutParams(width / 3, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setImageURI(bean.getCoverPic());
        holder.setText(R.id.tv_title, bean.getName());
        holder.setText(R.id.tv_price, bean.getPackPrice() + "元/份");
        final ImageView addButton = holder.getView(R.id.add_img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ProductDetailActivity.class).putExtra("goodsId", bean.getGoodsId()).putExtra("type", 1));
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemAddedListener != null) {
                    int[] startLocation = new int[2];
                    // getLocationInWindow fills index 0 with x and index 1 with y for the cover
                    // image.
                    imageView.getLocationInWindow(startLocation);
                    onItemAddedListener.onItemAdded(bean, bean.getCoverPic(), startLocation);
                }
            }
        });
    }

    public interface OnItemAddedListener {
        void onItemAdded(HomeBean.DataBean.CategoryGoodsListBean.GoodsListBeanXX goodsBean, String url, int[] startLocation);
    }

    public void setOnItemAddedListener(OnItemAddedListener onItemAddedListener) {
        this.onItemAddedListener = onItemAddedListener;
    }

}
