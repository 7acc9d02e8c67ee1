/*
 * Binds discount-goods items from the home data into fixed-width cells, each showing a cover
 * image, name and pack price. Tapping a cell opens ProductDetailActivity with the item's goods id
 * and a type extra of 3. Tapping its add image instead reports the item, its cover URL and the
 * image's window position to the one listener set through setOnItemAddedListener. With no listener
 * set, the add tap does nothing.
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

public class HotAdapter extends CommonAdapter<HomeBean.DataBean.DiscountGoodsBean.GoodsListBeanX> {
    public HotAdapter(Context context, int layoutId, List<HomeBean.DataBean.DiscountGoodsBean.GoodsListBeanX> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, HomeBean.DataBean.DiscountGoodsBean.GoodsListBeanX bean, int position) {
        final SimpleDraweeView imageView = holder.getView(R.id.inner_image);
        final LinearLayout root = holder.getView(R.id.root);
        // Cells are a third of the screen width less 10 dp. If getScreenWidth returns 1080 and
        // dip2px(10) returns 30, width is 1050 and each cell is 350 px, with integer division
        // dropping any remainder.
        int width = DisplayManager.INSTANCE.getScreenWidth() - DisplayManager.INSTANCE.dip2px(10.0F);
        root.setLayoutParams(new LinearLayout.LayoutParams(width / 3, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setImageURI(bean.getCoverPic());
        holder.setText(R.id.tv_title, bean.getName());
        holder.setText(R.id.tv_price, bean.getPackPrice() + "元/份");
        final ImageView addButton = holder.getView(R.id.add_img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, ProductDetailActivity.class).putExtra("goodsId", bean.getGoodsId()).putExtra("type", 3));
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemAddedListener != null) {
                    int[] startLocation = new int[2];
                    // Position is read at tap time, so it reflects the cell's current scroll
                    // offset; x goes into index 0 and y into index 1.
                    imageView.getLocationInWindow(startLocation);
                    onItemAddedListener.onItemAdded(bean, bean.getCoverPic(), startLocation);
                }
            }
        });
    }

    private OnItemAddedListener onItemAddedListener;

    public interface OnItemAddedListener {
        void onItemAdded(HomeBean.DataBean.DiscountGoodsBean.GoodsListBeanX goodsBean, String url, int[] startLocation);
    }

    public void setOnItemAddedListener(OnItemAddedListener onItemAddedListener) {
        this.onItemAddedListener = onItemAddedListener;
    }

}
