/*
 * Binds cart rows showing cover, name, per-pack price, a per-weight price and the quantity, with a
 * check mark driven by the bean's tag field. Checking toggles the tag in the bean and redraws the
 * list. The minus, plus and delete buttons hand the bean to the matching optional listener, so
 * changing quantities and totals is left to the caller. Deleting also removes the row from the
 * adapter's own list before telling the listener, and tapping the row body opens the product
 * detail screen.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.ShopCarBean;
import com.dorlelix.caicai.ui.activity.ProductDetailActivity;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ShopCarAdapter extends CommonAdapter<ShopCarBean.DataBean> {

    public ShopCarAdapter(Context context, int layoutId, List<ShopCarBean.DataBean> list) {
        super(context, layoutId, list);
    }

    @Override
    protected void convert(final ViewHolder holder, final ShopCarBean.DataBean dataBean, final int position) {
        holder.setText(R.id.tv_title, dataBean.getName());

        SimpleDraweeView simpleDraweeView = holder.getView(R.id.iv_cover);
        simpleDraweeView.setImageURI(dataBean.getCoverPic());

        holder.setText(R.id.tv_price, dataBean.getPackPrice() + "元/份");
        holder.setText(R.id.tv_heji, "折合" + dataBean.getUnitPrice() + "/斤");
        // Read once at bind time; the minus handler tests this captured value, so it tracks the
        // count shown until the row is bound again.
        final int goodsNum = dataBean.getGoodsNum();
        holder.setText(R.id.tv_number, goodsNum + "");
        ImageView img_tag = holder.getView(R.id.img_tag);
        // Tag 1 means checked; any other value draws the unchecked icon.
        if (dataBean.getTag() == 1) {
            img_tag.setBackgroundResource(R.drawable.ic_checked);
        } else {
            img_tag.setBackgroundResource(R.drawable.ic_unchecked);
        }

        holder.getView(R.id.fl_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 0 becomes 1 and any other value becomes 0, so a bean with an unexpected tag
                // turns unchecked on its first tap.
                if (dataBean.getTag() == 0) {
                    dataBean.setTag(1);
                } else {
                    dataBean.setTag(0);
                }
                // Redraws all rows so the icon reflects the new tag before the listener is told.
                notifyDataSetChanged();
                if (onItemCheckListener != null) {
                    onItemCheckListener.onItemCheck(dataBean);
                }
            }
        });

        holder.getView(R.id.img_jian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count of 1 is the floor: the listener is not called, so the quantity can reach
                // zero only through delete.
                if (goodsNum == 1) {
                    Toast.makeText(mContext, "不能再减了", Toast.LENGTH_SHORT).show();
                } else {
                    if (onItemRemovedListener != null) {
                        onItemRemovedListener.onItemRemoved(dataBean);
                    }
                }
            }
        });

        holder.getView(R.id.img_jia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemAddedListener != null) {
                    onItemAddedListener.onItemAdded(dataBean);
                }
            }
        });

        holder.getView(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no delete listener set, the row is neither closed nor removed.
                if (onItemDeletedListener != null) {
                    ((SwipeMenuLayout) holder.getView(R.id.swipLayout)).quickClose();
                    // Removes the item at the position this row was bound with, then redraws all
                    // rows; the swipe menu was closed first so the reused view does not come back
                    // open.
                    mDatas.remove(position);
                    notifyDataSetChanged();
                    // The listener runs after the bean has left the list, so it already sees the
                    // list without it.
                    onItemDeletedListener.onItemDeleted(dataBean);
                }
            }
        });
        //设置点击事件，传递产品id，跳到详情
        holder.getView(R.id.lay_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itt = new Intent(mContext, ProductDetailActivity.class);
                itt.putExtra("goodsId", dataBean.getGoodsId());
                mContext.startActivity(itt);
            }
        });
    }


    public interface OnItemAddedListener {
        void onItemAdded(ShopCarBean.DataBean item);
    }

    public interface OnItemCheckListener {
        void onItemCheck(ShopCarBean.DataBean item);
    }

    public interface OnItemRemovedListener {
        void onItemRemoved(ShopCarBean.DataBean item);
    }

    public interface OnItemDeletedListener {
        void onItemDeleted(ShopCarBean.DataBean item);
    }

    /**
     * Each listener is optional; a missing one makes its button do nothing, except the check
     * toggle, which still flips the tag and redraws.
     */
    private OnItemAddedListener onItemAddedListener;
    private OnItemCheckListener onItemCheckListener;
    private OnItemRemovedListener onItemRemovedListener;
    private OnItemDeletedListener onItemDeletedListener;

    public void setOnItemAddedListener(OnItemAddedListener onItemAddedListener) {
        this.onItemAddedListener = onItemAddedListener;
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    public void setOnItemRemovedListener(OnItemRemovedListener onItemRemovedListener) {
        this.onItemRemovedListener = onItemRemovedListener;
    }

    public void setOnItemDeletedListener(OnItemDeletedListener onItemDeletedListener) {
        this.onItemDeletedListener = onItemDeletedListener;
    }
}
