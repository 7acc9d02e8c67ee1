/*
 * Fills pre-sale goods rows, each sized to a third of the screen width less a margin, showing the
 * cover, name and per-pack price with the cart icon hidden. Tapping a row opens the product detail
 * screen with the goods id and a type of 2.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.HomeBean;
import com.dorlelix.caicai.mvp.persenter.HomePresenter;
import com.dorlelix.caicai.ui.activity.ProductDetailActivity;
import com.dorlelix.caicai.utils.DisplayManager;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PreAdapter extends CommonAdapter<HomeBean.DataBean.PreGoodsBean.GoodsListBean> {
    private HomePresenter presenter ;

    ViewGroup relativeLayout;

    public PreAdapter(Context context, int layoutId, List<HomeBean.DataBean.PreGoodsBean.GoodsListBean> list, ViewGroup layout, HomePresenter homePresenter) {
        super(context, layoutId, list);
          this.relativeLayout=layout;
          this.presenter = homePresenter;
    }

    @Override
    protected void convert(ViewHolder holder, final HomeBean.DataBean.PreGoodsBean.GoodsListBean bean, int i) {
        SimpleDraweeView simpleDraweeView  = holder.getView(R.id.inner_image);

        LinearLayout linearLayout = holder.getView(R.id.root);
        Integer screenWidth = DisplayManager.INSTANCE.getScreenWidth();

        // Example: on a 1080 px screen where 10 dp is 30 px the width is 1050, so each row is 350
        // px wide and about three rows fit across.
        Integer width = screenWidth - DisplayManager.INSTANCE.dip2px(10f);
        // Height wraps the content, so only the width is forced.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width/3,
                 LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);


        simpleDraweeView.setImageURI(bean.getCoverPic());
        holder.setText(R.id.tv_title,bean.getName());
        holder.setText(R.id.tv_price,bean.getPackPrice()+"元/份");

        ImageView imageView =  holder.getView(R.id.img_shopcar);

        // Hidden in every row, so these rows offer no add-to-cart icon.
        imageView.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The extra type of 2 travels with the goods id to the detail screen.
                    mContext.startActivity(new Intent(mContext, ProductDetailActivity.class).putExtra("goodsId",
                            bean.getGoodsId()).putExtra("type",2));

            }
        });

    }
}
