/*
 * Runs a checkout screen that reads an amount and a type code (101 to 104) from the launching
 * intent, lets the user pick wallet, Alipay or WeChat, and sends the matching payment request
 * through PayPresenter. initView has to run first: it registers with EventBus, attaches the
 * presenter, creates the WeChat API, and fills map, orderId or reservationId from the intent
 * extras according to type. Wallet results arrive in showPayByQBResult. Alipay orders run PayTask
 * on a worker thread, and its result comes back through mHandler. WeChat orders open the WeChat
 * app, and the outcome arrives as an EventWxPayMsg. Every outcome path branches on type in the
 * same way: success opens a success screen, and failure mostly clears the stack down to
 * MainActivity and opens OrderActivity at position 1.
 */
package com.dorlelix.caicai.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.dorlelix.caicai.MainActivity
import com.dorlelix.caicai.R
import com.dorlelix.caicai.base.ActivityCollector
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.event.EventMsg
import com.dorlelix.caicai.event.EventWxPayMsg
import com.dorlelix.caicai.mvp.contract.PayContract
import com.dorlelix.caicai.mvp.model.bean.PayQBBean
import com.dorlelix.caicai.mvp.model.bean.PayWXBean
import com.dorlelix.caicai.mvp.model.bean.PayZFBBean
import com.dorlelix.caicai.mvp.model.bean.WalletBalanceBean
import com.dorlelix.caicai.mvp.persenter.PayPresenter
import com.dorlelix.caicai.utils.PayResult
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_paystyle.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayStyleActivity : BaseActivity(), PayContract.View {

    /**
     * Created in initView; showPayByWXResult dereferences it with !!, so that callback depends on
     * initView having run first.
     */
    var msgApi: IWXAPI? = null

    /**
     * Bound to the main looper so the Alipay result, produced on the worker thread started in
     * showPayByZFBResult, is handled where views can be touched; it re-enables submit before it
     * looks at the result.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            enableBtn()
            if (msg != null) {
                when (msg.what) {
                    MESSAGE_ZFB -> {
                        @Suppress("UNCHECKED_CAST")
                        val payResult = PayResult(msg.obj as Map<String, String>)
                        val resultInfo = payResult.result
                        // Only status "9000" counts as success; any other status takes the failure
                        // branch with a toast.
                        if (TextUtils.equals(payResult.resultStatus, "9000")) {
                            // Success opens a success screen but does not finish this activity:
                            // type 103 opens CookSucessActivity, the other three open
                            // OrderSucessActivity, and an unknown type does nothing.
                            when (type) {
                                101 -> {  //购买默菜
                                    startActivity(Intent(this@PayStyleActivity, OrderSucessActivity::class.java))
                                }
                                102 -> { //支付默菜订单
                                    startActivity(Intent(this@PayStyleActivity, OrderSucessActivity::class.java))
                                }
                                103 -> {//支付预定订单
                                    startActivity(Intent(this@PayStyleActivity, CookSucessActivity::class.java))
                                }
                                104 -> {//支付商家出售的菜
                                    startActivity(Intent(this@PayStyleActivity, OrderSucessActivity::class.java))
                                }
                            }
                        } else {
                            showToast("支付失败!")
                            // For 101, 102 and 104, failure finishes every collected activity
                            // except MainActivity, posts EventMsg(4), opens OrderActivity with
                            // position 1 and finishes this screen; for 103 it only shows a second
                            // toast and finishes.
                            when (type) {
                                101 -> {
                                    ActivityCollector.finishAllExceptOne(MainActivity::class.java)
                                    EventBus.getDefault().post(EventMsg(4))
                                    startActivity(Intent(this@PayStyleActivity, OrderActivity::class.java).putExtra("position", 1))
                                    finish()
                                }
                                102 -> {
                                    ActivityCollector.finishAllExceptOne(MainActivity::class.java)
                                    EventBus.getDefault().post(EventMsg(4))
                                    startActivity(Intent(this@PayStyleActivity, OrderActivity::class.java).putExtra("position", 1))
                                    finish()
                                }
                                103 -> {
                                    Toast.makeText(this@PayStyleActivity, "支付失败！", Toast.LENGTH_SHORT).show()
                                    finish()
                                }
                                104 -> {
                                    ActivityCollector.finishAllExceptOne(MainActivity::class.java)
                                    EventBus.getDefault().post(EventMsg(4))
                                    startActivity(Intent(this@PayStyleActivity, OrderActivity::class.java).putExtra("position", 1))
                                    finish()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Attached in initView and detached in onDestroy; every payment and wallet call goes through
     * this one instance.
     */
    private val mPresenter: PayPresenter by lazy { PayPresenter() }

    /**
     * Request parameters for types 101 and 104, built in initView. Submit writes payType "1", "2"
     * or "3" into it just before the call, so each retry reuses the same map with that key
     * overwritten.
     */
    val map: HashMap<String, String> = hashMapOf()

    /**
     * Stays -1 until a method row is tapped; the row listeners set 1 for wallet, 2 for Alipay and
     * 3 for WeChat.
     */
    var payType: Int = -1

    /**
     * Read from the "type" extra. The values 101 to 104 decide which extras are read, which
     * presenter call submit makes and where each result leads; any other value makes submit do
     * nothing.
     */
    private var type: Int = -1
    /**
     * Used only when type is 102, for the rePay calls.
     */
    private var orderId: Int = -1
    /**
     * Used only when type is 103, for the ForCook calls.
     */
    private var reservationId: Int = -1 //预定订单编号
    private var money: String = "0.0"

    /**
     * Runs after getWallet, both at start and on each wallet tap. The balance is shown with two
     * decimals, so 3.5 appears as ￥3.50. An amount equal to or above the balance counts as not
     * enough: with money "20.00" and a balance of 20.0, the notice shows and the top-up dialog
     * opens.
     */
    override fun showWallet(walletBalanceBean: WalletBalanceBean) {
        tv_yue.text = "可用余额 ￥" + DecimalFormat("0.00").format(walletBalanceBean.data.moneyNum)
        if (money.toDouble() >= walletBalanceBean.data.moneyNum) {
            tv_notice.visibility = View.VISIBLE
            NormalDialogStyleTwo2()
        } else {
            tv_notice.visibility = View.GONE
        }
    }

    /**
     * Two-button prompt about a short balance: the right button opens ChongzhiActivity and the
     * left only dismisses. It leaves payType unchanged, so the wallet stays selected.
     */
    private fun NormalDialogStyleTwo2() {

        val dialog: NormalDialog = NormalDialog(this)
        dialog.title("提示")
                .cornerRadius(5f)
                .dividerColor(R.color.color_divider2)
                .titleTextColor(Color.parseColor("#333333"))
                .content("您的钱包余额不足")
                .contentTextSize(13f)
                .contentTextColor(Color.parseColor("#333333"))
                .style(NormalDialog.STYLE_TWO)
                .titleTextSize(17f)
                .btnTextColor(Color.parseColor("#b1b1b1"), Color.parseColor("#4ECD57"))
                .btnTextSize(15f, 17f)
                .btnText("取消", "去充值")
                .show()
        dialog.setOnBtnClickL(
                OnBtnClickL { //left btn click listener
                    dialog.dismiss()
                },
                OnBtnClickL { //right btn click listener
                    startActivity(Intent(this, ChongzhiActivity::class.java))
                    dialog.dismiss()
                })
    }

    /**
     * Shows the message and re-enables submit so the user can try again after a failed request.
     */
    override fun showError(msg: String, errorCode: Int) {
        showToast(msg)
        enableBtn()
    }

    /**
     * Posts EventMsg(1) whatever the outcome, then branches like the Alipay handler, except that a
     * failed type 103 finishes without a second toast. The wallet path never disables submit, so
     * nothing here re-enables it.
     */
    override fun showPayByQBResult(qbBean: PayQBBean) {
        EventBus.getDefault().post(EventMsg(1))
        if (qbBean.isSuccess) {
            when (type) {
                101 -> {  //购买默菜
                    startActivity(Intent(this, OrderSucessActivity::class.java))
                }
                102 -> { //支付默菜订单
                    startActivity(Intent(this, OrderSucessActivity::class.java))
                }
                103 -> {//支付预定订单
                    startActivity(Intent(this, CookSucessActivity::class.java))
                }
                104 -> {//支付商家出售的菜
                    startActivity(Intent(this, OrderSucessActivity::class.java))
                }
            }
        } else {
            showToast("支付失败")
            when (type) {
                101 -> {
                    ActivityCollector.finishAllExceptOne(MainActivity::class.java)
                    EventBus.getDefault().post(EventMsg(4))
                    startActivity(Intent(this, OrderActivity::class.java).putExtra("position", 1))
                    finish()
                }
                102 -> {
                    ActivityCollector.finishAllExceptOne(MainActivity::class.java)
                    EventBus.getDefault().post(EventMsg(4))
                    startActivity(Intent(this, OrderActivity::class.java).putExtra("position", 1))
                    finish()
                }
                103 -> {
                    finish()
                }
                104 -> {
                    ActivityCollector.finishAllExceptOne(MainActivity::class.java)
                    EventBus.getDefault().post(EventMsg(4))
                    startActivity(Intent(this, OrderActivity::class.java).putExtra("position", 1))
                    finish()
                }
            }
        }
    }

    /**
     * Fills a PayReq from the server's prepay data and hands it to the WeChat app after posting
     * EventMsg(1). The outcome does not come back here; it arrives later as an EventWxPayMsg in
     * onMessageEvent, which re-enables submit.
     */
    override fun showPayByWXResult(wxBean: PayWXBean) {
        EventBus.getDefault().post(EventMsg(1))
        // When WeChat is missing or too old, no request is sent: a toast is shown and submit is
        // enabled again.
        if (msgApi!!.isWXAppInstalled && msgApi!!.wxAppSupportAPI >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            val req = PayReq()
            req.appId = wxBean.data.appid
            req.partnerId = wxBean.data.partnerid
            req.prepayId = wxBean.data.prepayid
            req.packageValue = wxBean.data.packageX
            req.nonceStr = wxBean.data.noncestr
            req.timeStamp = wxBean.data.timestamp
            req.sign = wxBean.data.sign
            msgApi?.sendReq(req)
        } else {
            showToast("请先安装最新版微信")
            // No request went out, so the user may pay again or another way.
            enableBtn()
        }
    }

    /**
     * EventBus delivers this on the main thread, and only while the activity is registered, from
     * initView until onDestroy. Success is handled like the other paths; failure is handled like
     * showPayByQBResult but shows no toast at all.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(msgwxPayEvent: EventWxPayMsg) {
        enableBtn()
        if (msgwxPayEvent.isPayStatus) {
            when (type) {
                101 -> {  //购买默菜
                    startActivity(Intent(this, OrderSucessActivity::class.java))
                }
                102 -> { //支付默菜订单
                    startActivity(Intent(this, OrderSucessActivity::class.java))
                }
                103 -> {//支付预定订单
                    startActivity(Intent(this, CookSucessActivity::class.java))
                }
                104 -> {//支付商家出售的菜
                    startActivity(Intent(this, OrderSucessActivity::class.java))
                }
            }
        } else {
            when (type) {
                101 -> {
                    ActivityCollector.finishAllExceptOne(MainActivity::class.java)
                    EventBus.getDefault().post(EventMsg(4))
                    startActivity(Intent(this, OrderActivity::class.java).putExtra("position", 1))
                    finish()
                }
                102 -> {
                    ActivityCollector.finishAllExceptOne(MainActivity::class.java)
                    EventBus.getDefault().post(EventMsg(4))
                    startActivity(Intent(this, OrderActivity::class.java).putExtra("position", 1))
                    finish()
                }
                103 -> {
                    finish()
                }
                104 -> {
                    ActivityCollector.finishAllExceptOne(MainActivity::class.java)
                    EventBus.getDefault().post(EventMsg(4))
                    startActivity(Intent(this, OrderActivity::class.java).putExtra("position", 1))
                    finish()
                }
            }
        }
    }

    /**
     * Posts EventMsg(1) before it checks the order string, so the event goes out even when the
     * string is empty.
     */
    override fun showPayByZFBResult(zfbBean: PayZFBBean) {
        EventBus.getDefault().post(EventMsg(1))
        val orderInfo = zfbBean.data.orderString
        // An empty order string starts no payment thread: a toast is shown and submit is enabled
        // again.
        if (!TextUtils.isEmpty(orderInfo)) {
            // payV2 returns only after the Alipay flow ends, so it runs on a new thread. Its
            // result map is sent to mHandler as msg.obj, tagged with MESSAGE_ZFB.
            val runnable = Runnable {
                val alipay = PayTask(this@PayStyleActivity)
                val result = alipay.payV2(orderInfo, true)
                val msg = Message()
                msg.what = MESSAGE_ZFB
                msg.obj = result
                mHandler.sendMessage(msg)
            }
            val payThread = Thread(runnable)
            payThread.start()
        } else {
            showToast("订单信息错误")
            enableBtn()
        }
    }

    override fun start() {

    }

    /**
     * Fetches the balance once at start, so showWallet can warn about a short balance before the
     * user picks a method.
     */
    override fun initData() {
        mPresenter.getWallet()
    }

    override fun layoutId(): Int = R.layout.activity_paystyle

    /**
     * Registering with EventBus and attaching the presenter happen before any listener is set, so
     * no request can go out, and no event can arrive, before the screen is ready for them.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        mPresenter.attachView(this)
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi?.registerApp("YOUR_WX_APP_ID")

        tv_title.text = "支付收银台"
        iv_back.setOnClickListener { onBackPressed() }
        // Read before the extras below, because type decides which of them apply.
        type = intent.getIntExtra("type", -1)

        money = intent.getStringExtra("money")
        tv_money.text = money
        // For 101 and 104 the map is cleared and refilled. couponId and bagId are added only when
        // they are not -1, while deliveryId, goodsId and goodsNum are added even when missing, as
        // "-1".
        if (type == 101) {
            var ids = intent.getStringExtra("ids")
            var deliveryId = intent.getIntExtra("deliveryId", -1)
            var takeDate = intent.getStringExtra("takeDate")
            var takeTime = intent.getStringExtra("takeTime")
            var couponId = intent.getIntExtra("couponId", -1)
            var bagId = intent.getIntExtra("bagId", -1)

            map.clear()
            if (couponId != -1)
                map.put("couponId", couponId.toString())
            if (bagId != -1)
                map.put("bagId", bagId.toString())
            map.put("ids", ids)
            map.put("deliveryId", deliveryId.toString())
            map.put("takeDate", takeDate)
            map.put("takeTime", takeTime)

        } else if (type == 102) {
            orderId = intent.getIntExtra("orderId", -1)
        } else if (type == 103) {//预定订单
            reservationId = intent.getIntExtra("reservationId", -1)
        } else if (type == 104) {//买卖菜
            var deliveryId = intent.getIntExtra("deliveryId", -1)
            var takeDate = intent.getStringExtra("takeDate")
            var takeTime = intent.getStringExtra("takeTime")
            var couponId = intent.getIntExtra("couponId", -1)
            var bagId = intent.getIntExtra("bagId", -1)
            var goodsId = intent.getIntExtra("goodsId", -1)
            var goodsNum = intent.getIntExtra("goodsNum", -1)

            map.clear()
            if (couponId != -1)
                map.put("couponId", couponId.toString())
            if (bagId != -1)
                map.put("bagId", bagId.toString())
            map.put("goodsId", goodsId.toString())
            map.put("goodsNum", goodsNum.toString())
            map.put("deliveryId", deliveryId.toString())
            map.put("takeDate", takeDate)
            map.put("takeTime", takeTime)
        }

        // Every mark starts unchecked, which matches payType -1.
        setChooseDefault()
        // Replaces the plain amount set earlier with the same amount prefixed by ￥.
        tv_money.text = "￥" + money

        // Each row clears all marks first so only one shows as checked, then stores its payType
        // code.
        lay_wx.setOnClickListener {
            setChooseDefault()
            img_wx.setBackgroundResource(R.drawable.ic_checked)
            payType = 3
        }
        lay_zfb.setOnClickListener {
            setChooseDefault()
            img_zfb.setBackgroundResource(R.drawable.ic_checked)
            payType = 2
        }
        lay_wallet.setOnClickListener {
            setChooseDefault()
            img_qb.setBackgroundResource(R.drawable.ic_checked)
            payType = 1
            // Tapping the wallet row fetches the balance again, so the short-balance dialog can
            // reappear on every tap.
            mPresenter.getWallet()

        }

        // A method must be chosen first. Wallet asks for confirmation before paying. Alipay and
        // WeChat send the request at once and disable submit until a result or an error arrives.
        btn_submit.setOnClickListener {
            if (type == 101) {
                // Copies the field so the when below reads a single value, even if a row is tapped
                // meanwhile.
                val payType = this.payType
                if (payType == -1) {
                    showToast("请先选择支付方式")
                    return@setOnClickListener
                }
                when (payType) {
                    // The wallet path does not disable submit; the confirm dialog's right button
                    // calls _qbPay.
                    1 -> NormalDialogStyleTwo()
                    2 -> {
                        map.put("payType", "2")
                        mPresenter.payByZFB(map)
                        disableBtn()
                    }
                    3 -> {
                        map.put("payType", "3")
                        mPresenter.payByWX(map)
                        disableBtn()
                    }
                }
            } else if (type == 102) {
                val payType = this.payType
                if (payType == -1) {
                    showToast("请先选择支付方式")
                    return@setOnClickListener
                }
                when (payType) {
                    1 -> NormalDialogStyleTwo()
                    2 -> {
                        // Type 102 pays an existing order by orderId alone; map is not sent.
                        mPresenter.rePayByZFB(orderId)
                        disableBtn()
                    }
                    3 -> {
                        mPresenter.rePayByWX(orderId)
                        disableBtn()
                    }
                }
            } else if (type == 103) {//预定订单
                val payType = this.payType
                if (payType == -1) {
                    showToast("请先选择支付方式")
                    return@setOnClickListener
                }
                when (payType) {
                    1 -> NormalDialogStyleTwo()
                    2 -> {
                        // For 103 the payType key is written to map, but only reservationId is
                        // passed to the presenter.
                        map.put("payType", "2")
                        mPresenter.payByZFBForCook(reservationId)
                        disableBtn()
                    }
                    3 -> {
                        map.put("payType", "3")
                        mPresenter.payByWXForCook(reservationId)
                        disableBtn()
                    }
                }
            } else if (type == 104) {//买卖菜
                val payType = this.payType
                if (payType == -1) {
                    showToast("请先选择支付方式")
                    return@setOnClickListener
                }
                when (payType) {
                    1 -> NormalDialogStyleTwo()
                    2 -> {
                        map.put("payType", "2")
                        // Type 104 sends the goods map built in initView, with payType set just
                        // above.
                        mPresenter.payGoodsByZFB(map)
                        disableBtn()
                    }
                    3 -> {
                        map.put("payType", "3")
                        mPresenter.payGoodsByWX(map)
                        disableBtn()
                    }
                }
            }
        }
    }

    /**
     * Dims and locks submit so a second tap cannot send a duplicate request while one is pending.
     */
    private fun disableBtn() {
        btn_submit.text = "正在支付.."
        btn_submit.alpha = 0.5f
        btn_submit.isEnabled = false
    }

    /**
     * Restores the label, opacity and click state. It is called from the result and error paths
     * that can follow disableBtn.
     */
    private fun enableBtn() {
        btn_submit.text = "支付"
        btn_submit.alpha = 1.0f
        btn_submit.isEnabled = true
    }

    /**
     * Resets all three method marks; callers then check one or leave all three unchecked.
     */
    private fun setChooseDefault() {
        img_zfb.setBackgroundResource(R.drawable.ic_unchecked)
        img_wx.setBackgroundResource(R.drawable.ic_unchecked)
        img_qb.setBackgroundResource(R.drawable.ic_unchecked)
    }

    /**
     * Unregisters from EventBus so EventWxPayMsg stops reaching this screen, and detaches the
     * presenter to match attachView in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mPresenter.detachView()
    }

    /**
     * Confirmation before a wallet payment. Only the right button calls _qbPay; unlike
     * NormalDialogStyleTwo2, it sets no button texts.
     */
    private fun NormalDialogStyleTwo() {

        val dialog: NormalDialog = NormalDialog(this)
        dialog.title("提示")
                .cornerRadius(5f)
                .dividerColor(R.color.color_divider2)
                .titleTextColor(Color.parseColor("#333333"))
                .content("是否要用钱包余额进行支付?")
                .contentTextSize(13f)
                .contentTextColor(Color.parseColor("#333333"))
                .style(NormalDialog.STYLE_TWO)
                .titleTextSize(17f)
                .btnTextColor(Color.parseColor("#b1b1b1"), Color.parseColor("#4ECD57"))
                .btnTextSize(17f, 17f)
                .show()
        dialog.setOnBtnClickL(
                OnBtnClickL { //left btn click listener
                    dialog.dismiss()
                },
                OnBtnClickL { //right btn click listener
                    _qbPay()
                    dialog.dismiss()
                })
    }

    /**
     * Wallet payment by type: 101 and 104 send map with payType "1", 102 sends orderId and 103
     * sends reservationId. Any other type sends nothing.
     */
    private fun _qbPay() {
        when (type) {
            101 -> {  //购买默菜
                map.put("payType", "1")
                mPresenter.payByQB(map)
            }
            102 -> { //支付默菜订单
                mPresenter.rePayByQB(orderId)
            }
            103 -> {//支付预定订单
                mPresenter.payByQBForCook(reservationId)
            }
            104 -> {//商家出售的菜
                map.put("payType", "1")
                mPresenter.payGoodsByQB(map)
            }
        }

    }

    /**
     * The contract's loading callbacks are left empty, so this screen shows no loading indicator
     * of its own.
     */
    override fun dismissLoading() {}

    override fun showLoading() {}

    companion object {
        /**
         * The what code that marks the Alipay result, so mHandler's when recognises it; messages
         * with any other what value are ignored there.
         */
        const val MESSAGE_ZFB = 1001
    }
}
