/*
 * Drives the cashier screen, PayStyleActivity, through wallet, Alipay and WeChat payments and
 * checks which screen each one leads to. A test reaches a cashier in one of two ways: cashier
 * submits a checkout, and cashierOfUnpaid taps an order on the unpaid tab. Both hand the screen to
 * ready, which waits until the balance line has loaded, so the test's next reads and taps see the
 * wallet's data. payBy picks a way and submits it. weChatAnswers hands a PayResp to
 * WXPayEntryActivity, so each pay type's outcome can be checked without the WeChat app.
 */
package com.dorlelix.caicai

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dorlelix.caicai.ui.activity.*
import com.dorlelix.caicai.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class PayTest {
    @get:Rule val screens = Screens()

    /**
     * Returns the receiver only once tv_yue starts with 可用余额, which is when the balance request
     * has answered; callers read or pay right after.
     */
    private fun PayStyleActivity.ready() = also { waitUntil { text(R.id.tv_yue).startsWith("可用余额") } }

    /** Submits [jiesuan] with the first time slot; returns the cashier it opens. */
    private fun cashier(jiesuan: JiesuanActivity): PayStyleActivity {
        pick(jiesuan, R.id.lay_pickTime, -3)
        jiesuan.click(R.id.btn_submit)
        return screens.follow(jiesuan, PayStyleActivity::class.java).ready()
    }

    /** Taps "去支付" on the first order of the unpaid tab; returns the cashier it opens. */
    private fun cashierOfUnpaid(): PayStyleActivity {
        val orders = screens.open(OrderActivity::class.java, Intent().putExtra("position", 1))
        // The unpaid tab is position 1, and it must list exactly the one order before its first
        // row is tapped.
        waitUntil { orders.states().size == 1 }
        orders.rows(R.id.mRecyclerView)[0].click(R.id.tv_quzhifu)
        return screens.follow(orders, PayStyleActivity::class.java).ready()
    }

    private fun PayStyleActivity.payBy(way: Int) {
        click(way)
        click(R.id.btn_submit)
        // Only the wallet way has a confirm dialog answered here; Alipay and WeChat are submitted
        // straight away.
        if (way == R.id.lay_wallet) tapDialog("确定")
    }

    @Test
    fun walletPaysACartOrderAndTheOrderAwaitsPickup() {
        val shopper = Shopper().apply { add(1, 2); topUp() }
        val pay = cashier(screens.checkout(shopper))
        assertEquals("可用余额 ￥105.00", pay.text(R.id.tv_yue))
        pay.payBy(R.id.lay_wallet)
        val done = screens.follow(pay, OrderSucessActivity::class.java)
        // The balance went from 105.00 to 98.0, so the order cost 7.00, and the cart is empty
        // afterwards.
        assertEquals(98.0 to emptyMap<Int, Int>(), shopper.balance() to shopper.cart())

        done.click(R.id.back_to_order)
        val orders = screens.follow(done, OrderActivity::class.java)
        waitUntil { orders.states() == listOf("待取货") }
    }

    @Test
    fun walletPaysAPresaleGood() {
        val shopper = Shopper().apply { topUp() }
        screens.logIn(shopper)
        // Opens the delivery choice directly with type 1, goodsId 7 and goodsNum 2, the extras the
        // product screen passes for a presale buy.
        val peisong = screens.open(PeisongStyleActivity::class.java, Intent().putExtra("type", 1).putExtra("goodsId", 7).putExtra("goodsNum", 2))
        peisong.click(R.id.lay_ziti)
        val jiesuan = screens.follow(peisong, JiesuanActivity::class.java)
        waitUntil { jiesuan.text(R.id.tv_allmoney) == "30.0" }
        cashier(jiesuan).payBy(R.id.lay_wallet)
        waitUntil { shopper.orders(3).size == 1 }
        // The order keeps the pickup date shown at checkout, and the wallet drops from 105 to 75,
        // which is the 30.0 total.
        assertEquals(jiesuan.text(R.id.tv_data) to 75.0, shopper.orders(3)[0]["takeDate"].asString to shopper.balance())
    }

    @Test
    fun aLowBalanceOffersATopUpAfterWhichTheWalletPaysTheUnpaidOrder() {
        val shopper = Shopper()
        val order = shopper.buy(2, paid = false)
        screens.logIn(shopper)
        val pay = cashierOfUnpaid()
        // The unpaid order of buy(2) is due at 4.8, and tv_notice shows because the new shopper
        // has no balance yet.
        assertEquals("￥4.8", pay.text(R.id.tv_money))
        assertTrue(pay.shown(R.id.tv_notice))
        tapDialog("去充值")
        // Answering 去充值 only starts the top-up screen and the cashier stays open, so the wallet
        // still refuses with 钱包余额不足 until topUp runs.
        started(pay, ChongzhiActivity::class.java)
        pay.payBy(R.id.lay_wallet)
        waitUntil { lastToast() == "钱包余额不足" }

        shopper.topUp()
        pay.payBy(R.id.lay_wallet)
        screens.follow(pay, OrderSucessActivity::class.java)
        // The server's record of the same order now has payState 3.
        assertEquals(3, shopper.order(order)["payState"].asInt)
    }

    @Test
    fun alipayAnswersUnpaidAndTheOrderWaitsUnderUnpaid() {
        val shopper = Shopper().apply { add(3) }
        val main = screens.logIn(shopper)
        val pay = cashier(screens.checkout(shopper))
        pay.payBy(R.id.lay_zfb)
        val orders = screens.follow(pay, OrderActivity::class.java)
        // A failed Alipay answer finishes the cashier and opens the orders screen, while the main
        // screen stays open underneath.
        assertTrue(pay.isFinishing && !main.isFinishing)
        assertEquals("支付失败!", lastToast())
        waitUntil { orders.states() == listOf("待支付") }
    }

    @Test
    fun weChatWithoutItsAppAsksToInstallItAndLetsTheUserPayAgain() {
        screens.logIn(Shopper().apply { buy(1, paid = false) })
        val pay = cashierOfUnpaid()
        pay.payBy(R.id.lay_wx)
        waitUntil { lastToast() == "请先安装最新版微信" }
        // After the install prompt, submit is enabled again, so the user can choose another way
        // and pay.
        assertTrue(pay.findViewById<View>(R.id.btn_submit).isEnabled)
    }

    /** WeChat answers a payment with [errCode], handing it to the app's WXPayEntryActivity. */
    private fun weChatAnswers(errCode: Int) {
        val app = RuntimeEnvironment.getApplication()
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            content = "weixin://sendresp?appid=YOUR_WX_APP_ID"
            bundle = Bundle().also { PayResp().apply { this.errCode = errCode }.toBundle(it) }
        })
        // Under Robolectric, send only records the Intent it starts. That Intent is taken from the
        // shadow and opened as WXPayEntryActivity with the wx_token_key extra added.
        screens.open(WXPayEntryActivity::class.java, shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token"))
    }

    @Test
    fun eachPayTypeOpensItsSuccessOrFailureScreen() {
        fun outcome(type: Int, errCode: Int): Pair<String?, Boolean> {
            val pay = screens.open(PayStyleActivity::class.java, Intent().putExtra("type", type).putExtra("money", "1.0"))
            weChatAnswers(errCode)
            // Gives the simple class name of the screen the cashier started, or null when it
            // started none, paired with whether the cashier is finishing. The cashier is closed
            // each time, so the next call starts clean.
            return (shadowOf(pay).nextStartedActivity?.component?.className?.substringAfterLast('.') to pay.isFinishing).also { screens.close(pay) }
        }
        // Traced pair by pair: type 101 with errCode 0 opens OrderSucessActivity and keeps the
        // cashier; 104 with -2 opens OrderActivity and finishes it; 103 with 0 opens
        // CookSucessActivity; 103 with -2 opens nothing and finishes.
        assertEquals(listOf("OrderSucessActivity" to false, "OrderActivity" to true, "CookSucessActivity" to false, null to true),
                listOf(outcome(101, 0), outcome(104, -2), outcome(103, 0), outcome(103, -2)))
    }
}
