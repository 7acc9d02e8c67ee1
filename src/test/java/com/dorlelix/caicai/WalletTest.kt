package com.dorlelix.caicai

import android.support.v7.widget.RecyclerView
import android.view.View
import com.dorlelix.caicai.WalletHelpers.lastToast
import com.dorlelix.caicai.WalletHelpers.logIn
import com.dorlelix.caicai.WalletHelpers.open
import com.dorlelix.caicai.WalletHelpers.openFromMe
import com.dorlelix.caicai.WalletHelpers.register
import com.dorlelix.caicai.WalletHelpers.started
import com.dorlelix.caicai.WalletHelpers.token
import com.dorlelix.caicai.WalletHelpers.topUp
import com.dorlelix.caicai.ui.activity.ChongZhiRecordActivity
import com.dorlelix.caicai.ui.activity.ChongzhiActivity
import com.dorlelix.caicai.ui.activity.WalletActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WalletTest {

    @Test
    fun walletShowsBalanceAndTopUpRecords() {
        val phone = register()
        topUp(token(phone))
        val wallet = open<WalletActivity>(openFromMe(logIn(phone), R.id.lay_qianbao, WalletActivity::class.java))
        waitUntil { visibleTexts(wallet).contains("￥105.00") }
        wallet.findViewById<View>(R.id.lay_chongzhi).performClick()
        val records = open<ChongZhiRecordActivity>(started(wallet, ChongZhiRecordActivity::class.java))
        waitUntil { records.findViewById<RecyclerView>(R.id.recy).childCount == 1 }
        println(visibleTexts(records))
    }

    @Test
    fun topUpOffersActivitiesAndPaysByAlipayOrWechat() {
        val main = logIn(register())
        val wallet = open<WalletActivity>(openFromMe(main, R.id.lay_qianbao, WalletActivity::class.java))
        wallet.findViewById<View>(R.id.tv_chongzhi).performClick()
        val topUp = open<ChongzhiActivity>(started(wallet, ChongzhiActivity::class.java))
        waitUntil { topUp.findViewById<RecyclerView>(R.id.recy).childCount == 3 }
        println(visibleTexts(topUp))
        topUp.findViewById<View>(R.id.btn_chongzhi).performClick()
        waitUntil { lastToast() == "支付失败" }
        topUp.findViewById<View>(R.id.lay_wx).performClick()
        topUp.findViewById<View>(R.id.btn_chongzhi).performClick()
        waitUntil { lastToast() == "请先安装最新版微信" }
    }
}
