/*
 * Shows the user's orders, filtered by four radio buttons that each ask the presenter for a list,
 * which comes back through showOrderList. The "position" extra picks which button is clicked
 * first, and an EventMsg of 105 clicks the all-orders button again. Each delivered list gets a
 * fresh adapter whose item callbacks open PayStyleActivity or PingjiaActivity for that order.
 * EventBus registration and presenter attachment are made in initView and undone in onDestroy.
 */
package com.dorlelix.caicai.ui.activity

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.OrderAdapter
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.event.EventMsg
import com.dorlelix.caicai.mvp.contract.OrderContract
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.OrderBean
import com.dorlelix.caicai.mvp.model.bean.PayQBBean
import com.dorlelix.caicai.mvp.model.bean.PayWXBean
import com.dorlelix.caicai.mvp.model.bean.PayZFBBean
import com.dorlelix.caicai.mvp.persenter.OrderPresenter

import kotlinx.android.synthetic.main.activity_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的订单页面
 */

class OrderActivity : BaseActivity(), OrderContract.View {


    private val mPresenter: OrderPresenter by lazy { OrderPresenter() }
    private var adapter: OrderAdapter? = null


    override fun showLoading() {

    }

    /**
     * A new adapter and new item listeners are built for every list delivered, replacing the
     * previous ones.
     */
    override fun showOrderList(orderBean: OrderBean) {
        // An empty list shows emptyview, but the recycler still gets an adapter with zero items.
        if (orderBean.data.size > 0) {
            emptyview.visibility = View.GONE
        } else
            emptyview.visibility = View.VISIBLE
        adapter = OrderAdapter(this, R.layout.item_order, orderBean.data)
        // Hands PayStyleActivity the order's payAmount as a string, the fixed type 102 and the
        // orderId.
        adapter?.setOnItemZhiFudListener {
            startActivity(
                Intent(this, PayStyleActivity::class.java).putExtra("money", it.payAmount.toString()).putExtra(
                    "type",
                    102
                ).putExtra("orderId", it.orderId)
            )
        }
        // PingjiaActivity reads these as its "orderId" int extra and "orderNo" string extra.
        adapter?.setOnItemPingJiaListener {
            startActivity(
                Intent(
                    this, PingjiaActivity::class.java
                ).putExtra("orderId", it.orderId).putExtra("orderNo", it.outTradeNo)
            )
        }
        mRecyclerView.adapter = adapter
    }

    override fun showRePayByZFBResult(zfbBean: PayZFBBean) {

    }

    override fun showRePayByWXResult(wxBean: PayWXBean) {
    }

    override fun showRePayByQBResult(qbBean: PayQBBean) {
    }

    override fun showCloseResult(result: CommonBean) {

    }

    override fun showError(msg: String, errorCode: Int) {
    }

    override fun initData() {
        tv_title.text = "我的订单"
        iv_back.setOnClickListener {
            onBackPressed()
        }
    }

    override fun initView() {
        // Registration must come before any event is posted so that onMessageEvent can receive it.
        EventBus.getDefault().register(this)
        mPresenter.attachView(this)
        initRecy()
        // Any value other than 0 to 3, including the -1 default, falls to the all-orders button.
        // For example, position 2 from OrderSucessActivity clicks rb_daiquhuo, which loads list 3.
        val postion = intent.getIntExtra("position", -1)
        // The listeners must be set before the performClick below, or the first load would never
        // be requested.
        rb_all.setOnClickListener() {
            mPresenter.getOrderList()
        }
        rb_daizhifu.setOnClickListener {
            mPresenter.getOrderList(1)
        }
        rb_daiquhuo.setOnClickListener() {
            mPresenter.getOrderList(3)
        }
        rb_daipingjia.setOnClickListener() {
            mPresenter.getOrderList(4)
        }
        when (postion) {
            0 -> rb_all?.performClick()
            1 -> rb_daizhifu?.performClick()
            2 -> rb_daiquhuo?.performClick()
            3 -> rb_daipingjia?.performClick()
            else -> rb_all?.performClick()
        }

    }

    private fun initRecy() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerView.layoutManager = linearLayoutManager

    }

    override fun layoutId(): Int {
        return R.layout.activity_order
    }

    override fun start() {

    }

    override fun dismissLoading() {

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mPresenter.detachView()
    }

    /**
     * PingjiaActivity posts 105 after a successful submit. It is handled on the main thread and
     * switches to the all-orders list whichever filter was selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(messageEvent: EventMsg) {
        if (messageEvent.msg == 105) {
            rb_all?.performClick()
        }
    }
}
