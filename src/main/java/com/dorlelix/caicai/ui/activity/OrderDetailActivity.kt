/*
 * Shows one order's details and lets the user pay for it or review it, depending on its state.
 * initView reads the order id and pay state from the launching intent, sets which sections are
 * visible, attaches the presenter and asks it for the order. The presenter answers through
 * showOrderDetail, which fills the views and, if time is left to pay, starts a one-second
 * countdown. When the countdown ends, the presenter is asked to close the order, and a successful
 * close shows a dialog that leaves the screen.
 */
package com.dorlelix.caicai.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.mvp.contract.OrderDetailContract
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.OrderDetailBean
import com.dorlelix.caicai.mvp.model.bean.PayQBBean
import com.dorlelix.caicai.mvp.model.bean.PayWXBean
import com.dorlelix.caicai.mvp.model.bean.PayZFBBean
import com.dorlelix.caicai.mvp.persenter.OrderDetailPresenter
import com.dorlelix.caicai.utils.TimeUtils
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import kotlinx.android.synthetic.main.activity_order_detail.*
import java.text.SimpleDateFormat

class OrderDetailActivity : BaseActivity(), OrderDetailContract.View {
    /**
     * Starts as the intent extra (-1 if absent), then is replaced by the id in the loaded order
     * data; the close request and both buttons read the replaced value.
     */
    var orderId: Int = -1
    /**
     * Read once in initView and passed to showDiff to choose the visible sections; it is not
     * updated from the loaded data.
     */
    var payState: Int = -1

    private val mPresenter: OrderDetailPresenter by lazy { OrderDetailPresenter() }
    /**
     * Set only when the loaded order still has time left to pay; cancelled and cleared in
     * onDestroy so it stops ticking once the screen is gone.
     */
    private var countDownTimer: CountDownTimer? = null
    private var closeTimer: CountDownTimer? = null

    private var formatter: SimpleDateFormat? = null

    override fun showError(msg: String, errorCode: Int) {
        showToast(msg)
    }

    override fun showRePayByWXResult(wxBean: PayWXBean) {
    }

    override fun showRePayByZFBResult(zfbBean: PayZFBBean) {
    }

    override fun showRePayByQBResult(qbBean: PayQBBean) {
    }

    /**
     * Reached after the countdown's onFinish asks the presenter to close the order; only a
     * successful result shows the dialog, otherwise nothing happens here.
     */
    override fun showCloseResult(result: CommonBean) {
        if (result.isSuccess) {
            NormalDialogStyleTwo()
        }
    }

    /**
     * The dialog has one button, and tapping it finishes this activity, so the user cannot stay on
     * an order that has been closed.
     */
    private fun NormalDialogStyleTwo() {
        val dialog = NormalDialog(this)
        dialog.title("提示").btnNum(1).cornerRadius(5f).dividerColor(Color.parseColor("#CDCDCD"))
                .titleTextColor(Color.parseColor("#333333")).content("已超出支付时间,已不能继续支付")
                .contentTextSize(13.toFloat()).contentTextColor(Color.parseColor("#333333"))
                .style(NormalDialog.STYLE_TWO).titleTextSize(17.toFloat())
                .btnTextColor(Color.parseColor("#4ECD57")).btnTextSize(17.toFloat()).show()
        dialog.setOnBtnClickL(object : OnBtnClickL {
            override fun onBtnClick() {
                finish()
                dialog.dismiss()
            }
        })
    }

    override fun showOrderDetail(orderDetailBean: OrderDetailBean) {
        val data = orderDetailBean.data
        val createTime = data.createTime
        val discount = data.discount
        orderId = data.orderId
        val num = data.num
        val payAmount = data.payAmount
        val payType = data.payType
        // The server gives seconds and the timer needs milliseconds, for example 90 remaining
        // seconds becomes 90000 ms and yields about 90 one-second ticks.
        val remainingMillis = (data.remainingSecond * 1000).toLong()
        val takeDate = data.takeDate
        val takeTime = data.takeTime
        val outTradeNo = data.outTradeNo
        // Vertical scrolling is turned off, so the goods list does not scroll by itself.
        recy.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // A new adapter is built from the goods list each time order data arrives, with one row
        // per item showing its cover, name, price and count.
        recy.adapter = object : CommonAdapter<OrderDetailBean.DataBean.GoodsListBean>(this, R.layout.item_order_detail, data.goodsList) {
            override fun convert(holder: ViewHolder, goodsListBean: OrderDetailBean.DataBean.GoodsListBean, position: Int) {
                holder.getView<SimpleDraweeView>(R.id.image).setImageURI(goodsListBean.coverPic)
                holder.setText(R.id.tv_name, goodsListBean.name)
                holder.setText(R.id.tv_price, "￥ " + goodsListBean.packPrice)
                holder.setText(R.id.tv_num, "x" + goodsListBean.goodsNum)
            }
        }

        order_id.text = outTradeNo
        tv_address.text = data.address
        tv_phone.text = data.tel
        down_time.text = createTime
        tv_data.text = takeDate
        tv_yuyue_time.text = takeTime
        tv_shiji_time.text = data.actualTime
        tv_youhuiquan.text = "￥" + discount
        tv_youhui.text = "优惠:￥" + discount
        goods_num.text = "共" + num + "件商品"
        // Only codes 1, 2 and 3 are mapped; any other value leaves the label with its layout text.
        when (payType) {
            1 -> tv_zhifu_style.text = "钱包余额支付"
            2 -> tv_zhifu_style.text = "支付宝支付"
            3 -> tv_zhifu_style.text = "微信支付"
        }
        tv_zhifu.text = "￥" + payAmount
        tv_money.text = payAmount.toString()

        // A zero or negative remaining time starts no timer, so the order is never closed
        // automatically from this screen.
        if (remainingMillis > 0) {
            countDownTimer = object : CountDownTimer(remainingMillis, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // TimeUtils.stringForTime formats the milliseconds left, and the label is
                    // refreshed on every tick.
                    val s = "剩余支付时间 " + TimeUtils.stringForTime(millisUntilFinished)
                    findViewById<TextView>(R.id.tv_time).text = s
                    Log.e("TAG", "time :  $millisUntilFinished")
                }

                // Uses orderId as it stands when the timer runs out, which is the id from the
                // loaded data.
                override fun onFinish() {
                    mPresenter?.closeOrder(orderId)

                }
            }.start()
        }

        // Opens the pay screen with the amount as a string, type 102 and the order id; this screen
        // stays open underneath.
        lay_quzhifu.setOnClickListener {
            startActivity(Intent(this, PayStyleActivity::class.java)
                    .putExtra("money",payAmount.toString())
                    .putExtra("type",102).putExtra("orderId",orderId))
        }

        // Opens the review screen with the order id and trade number, then finishes this screen.
        lay_qupingjia.setOnClickListener {
            startActivity(Intent(this,PingjiaActivity::class.java)
                    .putExtra("orderId",orderId).putExtra("orderNo",outTradeNo))
            finish()
        }

    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun initData() {
        tv_title.text = "订单详情"
        iv_back.setOnClickListener { onBackPressed() }
    }

    /**
     * Visibility is set from the intent state before any data arrives, and the presenter is
     * attached before the request so its callbacks have a view to reach.
     */
    override fun initView() {
        orderId = intent.getIntExtra("orderId", -1)
        payState = intent.getIntExtra("payState", -1)
        showDiff(payState)

        mPresenter?.attachView(this)
        formatter = SimpleDateFormat("HH:mm:ss")
        mPresenter?.getOrderDetail(orderId)


    }

    /**
     * States 1 and 4 keep the bottom bar, showing the pay button or the review button, while 3, 5
     * and 6 hide it; any other value, including the default -1, leaves every section as the layout
     * sets it.
     */
    private fun showDiff(state: Int) {
        when (state) {
            1 -> {
                lay_time.visibility = View.VISIBLE
                lay_shiji_time.visibility = View.GONE
                lay_shiji_zhifu_jine.visibility = View.GONE
                lay_bottom.visibility = View.VISIBLE
                lay_quzhifu.visibility = View.VISIBLE
                lay_qupingjia.visibility = View.GONE
            }
            3 -> {
                lay_time.visibility = View.GONE
                lay_shiji_time.visibility = View.GONE
                lay_shiji_zhifu_jine.visibility = View.VISIBLE
                lay_bottom.visibility = View.GONE
                lay_quzhifu.visibility = View.GONE
                lay_qupingjia.visibility = View.GONE
            }
            4 -> {
                lay_time.visibility = View.GONE
                lay_shiji_time.visibility = View.VISIBLE
                lay_shiji_zhifu_jine.visibility = View.VISIBLE
                lay_bottom.visibility = View.VISIBLE
                lay_quzhifu.visibility = View.GONE
                lay_qupingjia.visibility = View.VISIBLE
            }
            5 -> {
                lay_time.visibility = View.GONE
                lay_shiji_time.visibility = View.VISIBLE
                lay_shiji_zhifu_jine.visibility = View.VISIBLE
                lay_bottom.visibility = View.GONE
                lay_quzhifu.visibility = View.GONE
                lay_qupingjia.visibility = View.GONE
            }
            6 -> {
                lay_time.visibility = View.GONE
                lay_shiji_time.visibility = View.GONE
                lay_shiji_zhifu_jine.visibility = View.VISIBLE
                lay_bottom.visibility = View.GONE
                lay_quzhifu.visibility = View.GONE
                lay_qupingjia.visibility = View.GONE
            }
        }
    }

    /**
     * Stops both timers and detaches the presenter, so no tick or close request reaches a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        countDownTimer = null
        closeTimer?.cancel()
        closeTimer=null
        mPresenter?.detachView()
    }

    override fun layoutId(): Int {
        return R.layout.activity_order_detail
    }

    override fun start() {
    }


}
