/*
 * Loads the goods of one order and builds an adapter whose edit callback stores each goods' text
 * in map. Submitting sends the map as JSON and disables the button until a result or error comes
 * back. On success it clears the map, posts EventMsg(105) so OrderActivity reloads, and finishes.
 */
package com.dorlelix.caicai.ui.activity

import android.support.v7.widget.LinearLayoutManager

import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.PingJiaAdapter
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.event.EventMsg
import com.dorlelix.caicai.mvp.contract.PingJiaContract
import com.dorlelix.caicai.mvp.model.bean.OrderCommentBean
import com.dorlelix.caicai.mvp.model.bean.OrderCommentResultBean
import com.dorlelix.caicai.mvp.persenter.PingJiaPresenter

import kotlinx.android.synthetic.main.activity_pingjia.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 评价
 */

class PingjiaActivity : BaseActivity(), PingJiaContract.View {
    private var pingJiaAdapter: PingJiaAdapter? = null
    private val mPresenter: PingJiaPresenter by lazy { PingJiaPresenter() }
    private var orderId = -1
    /**
     * Keyed by goodsId as a string, so a later edit overwrites earlier text. Goods sharing one id
     * share one entry.
     */
    private val map = HashMap<String, String>()

    override fun showLoading() {
    }

    override fun showOrderCommentData(orderCommentBean: OrderCommentBean) {
        pingJiaAdapter = PingJiaAdapter(this, orderCommentBean.data)
        recy.adapter = pingJiaAdapter
        // position indexes orderCommentBean.data, the same list given to the adapter.
        pingJiaAdapter?.setSaveEditListener { position, content ->
            val dataBean = orderCommentBean.data[position]
            val goodsId = dataBean.goodsId.toString()
            map[goodsId] = content
        }
        // The submit listener is set only once data has arrived, so the button does nothing before
        // that.
        tv_submit.setOnClickListener() {
            // Nothing is sent until at least one entry exists, even if that entry's text is empty.
            if (map.isNotEmpty()) {
                // For example, goods 12 with text "ok" gives {"12":"ok"}; key order follows the
                // HashMap.
                val jsonString = JSONObject(map).toString()
                mPresenter.submitOrderComment(orderId, jsonString)
                // Disabled to block a second submit until showSubmitResult or showError enables it
                // again.
                tv_submit.isEnabled = false
            }
        }
    }

    /**
     * An unsuccessful result keeps the map and the screen, so the same text can be submitted
     * again.
     */
    override fun showSubmitResult(orderCommentResultBean: OrderCommentResultBean) {
        if (orderCommentResultBean.isSuccess) {
            map.clear()
            showToast("评价成功")
            EventBus.getDefault().post(EventMsg(105))
            finish()
        }
        tv_submit.isEnabled = true
    }

    override fun showError(msg: String, errorCode: Int) {
        showToast(msg)
        // A failed submit may be tried again.
        tv_submit.isEnabled = true
    }


    override fun initData() {
        iv_back.setOnClickListener {
            onBackPressed()
        }
        tv_title.text = "评价订单"
    }


    override fun initView() {
        mPresenter.attachView(this)
        recy.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // A missing extra leaves -1, which is still passed to getOrderComment and later to
        // submitOrderComment.
        orderId = intent.getIntExtra("orderId", -1)
        val orderNo = intent.getStringExtra("orderNo")
        tv_orderNo.text = "订单号:$orderNo"
        mPresenter.getOrderComment(orderId)
    }

    override fun layoutId(): Int {
        return R.layout.activity_pingjia
    }

    override fun start() {
    }

    override fun dismissLoading() {
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
