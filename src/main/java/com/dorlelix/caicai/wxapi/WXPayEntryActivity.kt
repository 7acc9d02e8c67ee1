/*
 * Receives the payment callback intents and passes them to the IWXAPI handler. Each response
 * becomes an EventWxPayMsg, which is posted on the default EventBus before the screen closes.
 */
package com.dorlelix.caicai.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.dorlelix.caicai.event.EventWxPayMsg
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

/**
 * 微信支付结果回调，把结果转给等待的支付页面
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same app id PayStyleActivity registers.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        api?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so getIntent matches the one handled when the activity is
        // reused.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    /**
     * Requests need no handling here; only responses matter.
     */
    override fun onReq(req: BaseReq) {
    }

    /**
     * ERR_OK is a completed payment; anything else (cancelled, failed) counts as unpaid.
     */
    override fun onResp(resp: BaseResp) {
        EventBus.getDefault().post(EventWxPayMsg(resp.errCode == BaseResp.ErrCode.ERR_OK))
        // Posts before finishing, so subscribers get the result even though this screen closes
        // right away.
        finish()
    }
}
