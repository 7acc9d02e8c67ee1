/*
 * Binds order rows for a RecyclerView: each row shows the order number, item count, amount and a
 * status label, plus a nested horizontal list of goods covers. Tapping the row, tapping a goods
 * cover or pressing on the nested list opens the order detail screen with the order id and pay
 * state. The status code decides which of three action buttons is visible. The pay and review
 * buttons pass the order to listeners that the host registers through the two setters, and they do
 * nothing while no listener is set.
 */
package com.dorlelix.caicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorlelix.caicai.R;
import com.dorlelix.caicai.mvp.model.bean.OrderBean;
import com.dorlelix.caicai.ui.activity.OrderDetailActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * @描述 订单列表 Adapter
 */
public class OrderAdapter extends CommonAdapter<OrderBean.DataBean> {
    private RecyclerView recy_h;
    /**
     * Null until setOnItemZhiFudListener is called; the pay button checks it at click time, so a
     * listener set after binding still takes effect.
     */
    private OnItemZhiFudListener onItemZhiFudListener;
    /**
     * The review button's listener follows the same null rule.
     */
    private OnItemPingJiaListener onItemPingJiaListener;

    public OrderAdapter(Context context, int layoutId, List<OrderBean.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final OrderBean.DataBean dataBean, int position) {
        holder.setText(R.id.order_no, "订单号:" + dataBean.getOutTradeNo());
        int orderStatus = dataBean.getPayState();
        recy_h = holder.getView(R.id.recy_h);
        // A new layout manager and goods adapter are made on every bind, because the row's nested
        // list may still hold a previous order's goods.
        recy_h.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // dataBean here is the outer order, so each goods cover opens that order's detail, not a
        // page for the goods.
        recy_h.setAdapter(new CommonAdapter<OrderBean.DataBean.GoodsListBean>(mContext, R.layout.item_goods_detail_picture, dataBean.getGoodsList()) {
            @Override
            protected void convert(ViewHolder holder1, OrderBean.DataBean.GoodsListBean goodsListBean, int i) {
                SimpleDraweeView img = holder1.getView(R.id.img_goods);
                img.setImageURI(goodsListBean.getCoverPic());
                holder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, OrderDetailActivity.class);
                        intent.putExtra("orderId", dataBean.getOrderId());
                        intent.putExtra("payState", dataBean.getPayState());
                        mContext.startActivity(intent);
                    }
                });
            }
        });
        // Any touch-down on the nested list, even one that starts a swipe, opens the detail;
        // returning false passes the event on, so the list still scrolls.
        recy_h.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_DOWN){
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    intent.putExtra("orderId", dataBean.getOrderId());
                    intent.putExtra("payState", dataBean.getPayState());
                    mContext.startActivity(intent);
                }
                return false;
            }
        });
        holder.setText(R.id.order_number, "共" + dataBean.getNum() + "件商品");
        // Appending an empty string turns the amount into text for setText.
        holder.setText(R.id.tv_price, dataBean.getPayAmount() + "");
        TextView orderStatusTV = holder.getView(R.id.order_status);
        TextView tv_quzhifu = holder.getView(R.id.tv_quzhifu);
        TextView tv_daiquhuo = holder.getView(R.id.tv_daiquhuo);
        TextView tv_qupingjia = holder.getView(R.id.tv_qupingjia);
        // Status codes 1, 3, 4, 5 and 6 are handled. Any other value, 2 included, shows no status
        // and none of the three buttons, whatever the recycled row had.
        switch (orderStatus) {
            // Only the pay button shows, and its click listener is set again on each bind so that
            // it refers to this row's order.
            case 1:
                orderStatusTV.setText("待支付");
                tv_quzhifu.setVisibility(View.VISIBLE);
                tv_daiquhuo.setVisibility(View.GONE);
                tv_qupingjia.setVisibility(View.GONE);
                tv_quzhifu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemZhiFudListener != null) {
                            onItemZhiFudListener.onItemZhiFud(dataBean);
                        }
                    }
                });
                break;
            // The pick-up button is shown, but no click listener is set for it here.
            case 3:
                orderStatusTV.setText("待取货");
                tv_quzhifu.setVisibility(View.GONE);
                tv_daiquhuo.setVisibility(View.VISIBLE);
                tv_qupingjia.setVisibility(View.GONE);
                break;
            case 4:
                orderStatusTV.setText("待评价");
                tv_quzhifu.setVisibility(View.GONE);
                tv_daiquhuo.setVisibility(View.GONE);
                tv_qupingjia.setVisibility(View.VISIBLE);
                // Set again on each bind, like the pay button; buttons hidden in other cases may
                // keep an earlier order's listener but cannot be tapped while GONE.
                tv_qupingjia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemPingJiaListener != null) {
                            onItemPingJiaListener.onItemPingJia(dataBean);
                        }
                    }
                });
                break;
            case 5:
                orderStatusTV.setText("已完成");
                tv_quzhifu.setVisibility(View.GONE);
                tv_daiquhuo.setVisibility(View.GONE);
                tv_qupingjia.setVisibility(View.GONE);
                break;
            case 6:
                orderStatusTV.setText("取货超时");
                tv_quzhifu.setVisibility(View.GONE);
                tv_daiquhuo.setVisibility(View.GONE);
                tv_qupingjia.setVisibility(View.GONE);
                break;
            default:
                orderStatusTV.setText("");
                tv_quzhifu.setVisibility(View.GONE);
                tv_daiquhuo.setVisibility(View.GONE);
                tv_qupingjia.setVisibility(View.GONE);
                break;
        }
        // The row click, set last, opens the same detail screen as the goods covers.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("orderId", dataBean.getOrderId());
                intent.putExtra("payState", dataBean.getPayState());
                mContext.startActivity(intent);
            }
        });
    }
    /**
     * Implemented by the host to handle paying for the order whose pay button was tapped; it
     * receives the whole order bean.
     */
    public interface OnItemZhiFudListener {
        void onItemZhiFud(OrderBean.DataBean dataBean);
    }

    public void setOnItemZhiFudListener(OnItemZhiFudListener onItemZhiFudListener) {
        this.onItemZhiFudListener = onItemZhiFudListener;
    }

    /**
     * Implemented by the host to handle the review for the order whose review button was tapped.
     */
    public interface OnItemPingJiaListener {
        void onItemPingJia(OrderBean.DataBean dataBean);
    }

    public void setOnItemPingJiaListener(OnItemPingJiaListener onItemPingJiaListener) {
        this.onItemPingJiaListener = onItemPingJiaListener;
    }
}
