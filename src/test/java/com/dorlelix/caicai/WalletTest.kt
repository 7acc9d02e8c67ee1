/*
 * Checks the wallet-area screens a newly registered user reaches from the Me tab through
 * openFromMe: the balance and top-up records, the top-up offers with Alipay and WeChat, coupons,
 * the invitation screen with its code, QR picture, saved poster and share, and two levels of
 * reward records. Server-side steps come from WalletHelpers: topUp, token, inviteCode, and paid,
 * which tells the server a trade was paid. Each test ends with closeScreens.
 */
package com.dorlelix.caicai

import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorlelix.caicai.WalletHelpers.inviteCode
import com.dorlelix.caicai.WalletHelpers.token
import com.dorlelix.caicai.WalletHelpers.open
import com.dorlelix.caicai.WalletHelpers.openFromMe
import com.dorlelix.caicai.WalletHelpers.paid
import com.dorlelix.caicai.WalletHelpers.register
import com.dorlelix.caicai.WalletHelpers.topUp
import com.dorlelix.caicai.ui.activity.ChongZhiRecordActivity
import com.dorlelix.caicai.ui.activity.ChongzhiActivity
import com.dorlelix.caicai.ui.activity.CouponsActivity
import com.dorlelix.caicai.ui.activity.InvitionActivity
import com.dorlelix.caicai.ui.activity.JiangLiActivity
import com.dorlelix.caicai.ui.activity.WalletActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class WalletTest {

    @After
    fun tearDown() = closeScreens()

    @Test
    fun walletShowsBalanceAndTopUpRecords() {
        val phone = register()
        // Paying for deposit activity 1 credits 100.0 plus the 5.0 gift, which is why the wallet
        // shows ￥105.00 and one Alipay record of 100.0元.
        topUp(phone, 1)
        val wallet = open<WalletActivity>(openFromMe(phone, R.id.lay_qianbao, WalletActivity::class.java))
        waitUntil { visibleTexts(wallet).contains("￥105.00") }
        wallet.findViewById<View>(R.id.lay_chongzhi).performClick()
        val records = open<ChongZhiRecordActivity>(started(wallet, ChongZhiRecordActivity::class.java))
        val list = records.findViewById<RecyclerView>(R.id.recy)
        waitUntil { list.childCount == 1 }
        assertTrue(visibleTexts(list).containsAll(listOf("支付宝支付", "100.0元")))
    }

    @Test
    fun topUpOffersActivitiesFirstChosenAndAlipayOrWechatDoNotPay() {
        val wallet = open<WalletActivity>(openFromMe(register(), R.id.lay_qianbao, WalletActivity::class.java))
        wallet.findViewById<View>(R.id.tv_chongzhi).performClick()
        val topUp = open<ChongzhiActivity>(started(wallet, ChongzhiActivity::class.java))
        val grid = topUp.findViewById<RecyclerView>(R.id.recy)
        waitUntil { grid.childCount == 3 }
        // There are three offers, each shown as its amount followed by its gift: 100/5, 300/20 and
        // 500/50.
        assertEquals(listOf("100.0元", "赠送5.0元", "300.0元", "赠送20.0元", "500.0元", "赠送50.0元"), visibleTexts(grid))
        val colours = (0..2).map { grid.getChildAt(it).findViewById<TextView>(R.id.tv_money_true).currentTextColor }
        val chosen = topUp.resources.getColor(R.color.colorPrimary)
        // Only the first offer is drawn in colorPrimary, so it is the one chosen on opening.
        assertEquals(listOf(true, false, false), colours.map { it == chosen })
        topUp.findViewById<View>(R.id.btn_chongzhi).performClick()
        // Submitting with the way selected on opening ends in 支付失败.
        waitUntil { lastToast() == "支付失败" }
        topUp.findViewById<View>(R.id.lay_wx).performClick()
        topUp.findViewById<View>(R.id.btn_chongzhi).performClick()
        // After switching to WeChat, the same submit asks the user to install WeChat instead.
        waitUntil { lastToast() == "请先安装最新版微信" }
    }

    @Test
    fun couponsListAmountNameAndExpiry() {
        val coupons = open<CouponsActivity>(openFromMe(register(), R.id.lay_youhuiquan, CouponsActivity::class.java))
        waitUntil { coupons.findViewById<RecyclerView>(R.id.recy).childCount == 2 }
        val texts = visibleTexts(coupons.findViewById<RecyclerView>(R.id.recy))
        // Each coupon shows three texts, and every third one (indices 2 and 5) is the expiry line,
        // which the filter drops, leaving amount and name pairs.
        assertEquals(listOf("5.0", "新人满30减5元", "3.0", "新人3元无门槛"), texts.filterIndexed { i, _ -> i % 3 != 2 })
        // The first coupon expires 30 days from today.
        assertTrue(texts[2].startsWith("有效期至" + LocalDate.now().plusDays(30)))
    }

    @Test
    fun invitationShowsCodeAndQrSavesPosterAndShareReportsMissingClient() {
        val phone = register()
        // The invitation data is fetched directly from the API so the screen can be compared with
        // it.
        val share = post("user/share", token(phone)).asJsonObject
        val invite = open<InvitionActivity>(openFromMe(phone, R.id.lay_jiangli, InvitionActivity::class.java))
        val qr = invite.findViewById<ImageView>(R.id.img_code)
        waitUntil { qr.drawable != null }
        // Only the letters and digits of tv_code are compared, so labels and spacing around the
        // code are ignored.
        assertEquals(share["invitationCode"].asString, invite.findViewById<TextView>(R.id.tv_code).text.filter { it.isLetterOrDigit() }.toString())
        val bitmap = (qr.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val source = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        // The QR picture's pixels are decoded with ZXing, using the PURE_BARCODE hint, and must
        // give the share URL.
        assertEquals(share["url"].asString, QRCodeReader().decode(source, mapOf(DecodeHintType.PURE_BARCODE to true)).text)

        invite.findViewById<View>(R.id.tv_yaoqing).performClick()
        // Tapping tv_yaoqing writes a non-empty share.jpg under saveImage on external storage.
        assertTrue(File(Environment.getExternalStorageDirectory(), "saveImage/share.jpg").length() > 0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.lay_qq).performClick()
        // Choosing QQ in the share dialog logs under the tag error:QQ.
        assertFalse(ShadowLog.getLogsForTag("error:QQ").isEmpty())
    }

    @Test
    fun rewardRecordsListUnderBothLevels() {
        val phone = register()
        val friend = register(inviteCode(phone))
        val friendOfFriend = register(inviteCode(friend))
        // Builds a chain of invitations (phone invites friend, and friend invites friendOfFriend);
        // each of the two then buys good 2 with Alipay, and the server is told both trades were
        // paid.
        for (buyer in listOf(friend, friendOfFriend)) paid(post("goods/pay", token(buyer), "goodsId" to "2", "goodsNum" to "1",
                "deliveryId" to "1", "takeDate" to "2030-01-01", "takeTime" to "08:00-08:30", "payType" to "2"))
        val invite = open<InvitionActivity>(openFromMe(phone, R.id.lay_jiangli, InvitionActivity::class.java))
        invite.findViewById<View>(R.id.tv_sure).performClick()
        val rewards = open<JiangLiActivity>(started(invite, JiangLiActivity::class.java))
        val list = rewards.findViewById<RecyclerView>(R.id.mRecyclerView)
        // On the first level the last row ends with 0.24元.
        waitUntil { visibleTexts(list).lastOrNull() == "0.24元" }
        rewards.findViewById<View>(R.id.rb_second).performClick()
        waitUntil { visibleTexts(list).lastOrNull() == "0.1元" }
        // The second level shows one row, ending with 0.1元.
        assertEquals(1, list.childCount)
    }
}
