package com.dorlelix.caicai.ui.activity

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View

import com.alipay.sdk.app.PayTask
import com.dorlelix.caicai.R
import com.dorlelix.caicai.adapter.DepositRuleAdapter
import com.dorlelix.caicai.base.BaseActivity
import com.dorlelix.caicai.event.EventWxPayMsg
import com.dorlelix.caicai.mvp.contract.ChongzhiContract
import com.dorlelix.caicai.mvp.model.bean.DepositRuleBean
import com.dorlelix.caicai.mvp.model.bean.PayWXBean
import com.dorlelix.caicai.mvp.model.bean.ZFBResultBean
import com.dorlelix.caicai.mvp.persenter.ChongzhiPresenter
import com.dorlelix.caicai.utils.PayResult
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter

import kotlinx.android.synthetic.main.activity_chongzhi.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//充值
class ChongzhiActivity : BaseActivity(), ChongzhiContract.View {

    private var mDepositRuleAdapter: DepositRuleAdapter? = null
    /**
     * Holds -1 until the rule list arrives and preselects its first entry; the charge button
     * refuses to pay while it is still -1.
     */
    private var activityId = -1//活动id
    /**
     * 2 sends the charge through Alipay and 3 through WeChat (see the pay button handler);
     * setDefaultPayType and the WeChat row click switch between them.
     */
    var payType = 2//支付方式
    /**
     * Created and registered in initView, so the WeChat methods below assume initView has already
     * run.
     */
    var msgApi: IWXAPI? = null
    private var money=0.0

    override fun showError(msg: String, errorCode: Int) {}

    //调起微信支付
    override fun showWXPayResult(wxBean: PayWXBean) {
        // The request is sent only when WeChat is installed and its supported API level reaches
        // the SDK's minimum payment level; otherwise the user is asked to install the latest
        // WeChat.
        if (msgApi?.isWXAppInstalled!! && msgApi!!.wxAppSupportAPI >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {

            // Every field is copied as-is from the server's prepay response, including the
            // signature, so nothing is signed on the client.
            val request = PayReq()
            request.appId = wxBean.data.appid
            request.partnerId = wxBean.data.partnerid
            request.prepayId = wxBean.data.prepayid
            request.packageValue = wxBean.data.packageX
            request.nonceStr = wxBean.data.noncestr
            request.timeStamp = wxBean.data.timestamp
            request.sign = wxBean.data.sign
            // The outcome does not come back here; it arrives later as an EventWxPayMsg handled by
            // onMessageEvent.
            msgApi?.sendReq(request)
        } else {
            showToast("请先安装最新版微信")
        }
    }

    //微信支付回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(msgwxPayEvent: EventWxPayMsg) {
        // Runs on the main thread because of ThreadMode.MAIN, so it can show a toast directly; it
        // receives events only while the activity is registered with EventBus (between initView
        // and onDestroy).
        if (msgwxPayEvent.isPayStatus) {
            showToast("支付成功")
        } else {
            showToast("支付失败")
        }
    }

    //调起支付宝支付
    override fun showPayResult(zfbResultBean: ZFBResultBean) {
        val orderInfo = zfbResultBean.data.orderString
        // An empty order string never reaches the payment SDK and only shows an error toast.
        if (!TextUtils.isEmpty(orderInfo)) {
            // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result
            // map is passed back to the main thread through mHandler.
            val payRunnable = Runnable {
                val alipay = PayTask(this@ChongzhiActivity)
                val result = alipay.payV2(orderInfo, true)

                val msg = Message()
                msg.what = MESSAGE_ZFB
                msg.obj = result
                mHandler.sendMessage(msg)
            }
            val payThread = Thread(payRunnable)
            payThread.start()
        } else {
            showToast("订单信息错误")
        }

    }

    /**
     * Bound to the main looper, so toasts for the Alipay result are shown on the UI thread even
     * though the message is sent from the payment thread.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null && msg.what == MESSAGE_ZFB) {
                // The cast relies on messages tagged MESSAGE_ZFB always carrying the map returned
                // by payV2.
                val map = msg.obj as Map<String, String>
                val payResult = PayResult(map)

                val resultStatus = payResult.getResultStatus()

                // Only the status string "9000" counts as success; any other value, including
                // null, shows the failure toast.
                if (TextUtils.equals(resultStatus, "9000")) {

                    showToast("支付成功")
                } else {
                    showToast("支付失败")
                }
            }
        }
    }

    //显示充值规则列表
    override fun showDepsitRulesList(depositeRuleBean: DepositRuleBean) {

        // Resets the selection flag so that exactly one rule ends up marked with tag 1; the
        // adapter presumably draws the selected cell from this flag.
        for (data in depositeRuleBean.data) {
            data.tag = 0
        }

        // Preselects the first rule, so the response must contain at least one entry; this also
        // makes activityId valid for the charge button.
        activityId = depositeRuleBean.data[0].getActivityId()
        money = depositeRuleBean.data[0].money

        depositeRuleBean.data[0].tag = 1
        mDepositRuleAdapter = DepositRuleAdapter(this, R.layout.grid_item_chongzhi, depositeRuleBean.data)

        recy.adapter = mDepositRuleAdapter
        mDepositRuleAdapter?.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // A tap copies the rule's id and amount, clears every tag and sets only the tapped
                // one, then redraws the whole grid so the old highlight disappears.
                activityId = mDepositRuleAdapter!!.datas[position].getActivityId()
                money =   mDepositRuleAdapter!!.datas[position].getMoney()
                for (data in mDepositRuleAdapter!!.datas) {
                    data.tag = 0
                }
                mDepositRuleAdapter!!.datas[position].tag = 1
                mDepositRuleAdapter?.notifyDataSetChanged()
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                TODO("not implemented")
            }
        })
    }

    /**
     * Created lazily on first use; initView attaches the view before initData asks for the rule
     * list.
     */
    private val mPresenter by lazy { ChongzhiPresenter() }

    override fun start() {}

    override fun layoutId() = R.layout.activity_chongzhi

    override fun initData() {
        // Only starts the request; the list is shown later through showDepsitRulesList.
        mPresenter.getDepsitRulesList()
        setDefaultPayType()

        lay_wx.setOnClickListener {

            payType=3
            cb_wx.setBackgroundResource(R.drawable.ic_checked)
            cb_zfb.setBackgroundResource(R.drawable.ic_unchecked)
        }
        lay_zfb.setOnClickListener { setDefaultPayType() }

    }

    private fun setDefaultPayType() {
        payType = 2
        cb_zfb.setBackgroundResource(R.drawable.ic_checked)
        cb_wx.setBackgroundResource(R.drawable.ic_unchecked)
    }

    override fun initView() {

        tv_title.text = "账户充值"
        iv_back.setOnClickListener { onBackPressed() }

        EventBus.getDefault().register(this)
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi?.registerApp("WX_APP_ID_PLACEHOLDER")


        mPresenter.attachView(this)
        // Shows the rules three to a row.
        recy.layoutManager = GridLayoutManager(this, 3)

        btn_chongzhi.setOnClickListener {

            // Guards against paying before the rule list has loaded and set an id.
            if(activityId==-1){
                showToast("请选择要充值的金额")
                return@setOnClickListener
            }

            // Any value other than 2 (in practice 3) takes the WeChat path.
            if (payType == 2) {

                mPresenter.payByZFB(activityId)
            } else {

                mPresenter.payByWX(activityId)
            }

        }

    }

    companion object {
        const val MESSAGE_ZFB = 1001
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration in initView, so the destroyed activity no longer receives
        // payment events or presenter callbacks.
        EventBus.getDefault().unregister(this)
        mPresenter.detachView()
    }

    override fun showLoading() {}

    override fun dismissLoading() {}
}
