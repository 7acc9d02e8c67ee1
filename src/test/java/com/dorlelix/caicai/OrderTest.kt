/*
 * Tests the order screens against orders a Shopper places directly on the backend. It covers the
 * order list tabs, which detail sections each state shows, the unpaid countdown closing an order,
 * and submitting reviews with a retry. It also covers the pickup tab's QR pages and the refund
 * records. Orders are set up first through Shopper and Backend.server.pickUp, and
 * screens.logIn(shopper) then signs in before any order screen opens, so the first load already
 * sees them. Every test runs on a 360 by 1000 dp screen.
 */
package com.dorlelix.caicai

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.dorlelix.caicai.ui.activity.*
import com.dorlelix.caicai.view.BottomBar
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class OrderTest {
    @get:Rule val screens = Screens()

    /**
     * Opens the order list on the tab chosen by the position extra; 0 lists all orders and 3 those
     * awaiting review, as used below.
     */
    private fun orders(position: Int) = screens.open(OrderActivity::class.java, Intent().putExtra("position", position))

    @Test
    fun theTabsListAllUnpaidToPickUpAndToReviewOrders() {
        val shopper = Shopper()
        // One unpaid order, one paid, and one paid and picked up, for goods 1, 2 and 3.
        shopper.buy(1, paid = false)
        shopper.buy(2)
        Backend.server.pickUp(shopper.buy(3))
        screens.logIn(shopper)
        val orders = orders(0)
        // The all tab lists them newest first, so the picked-up order from the last buy comes
        // first.
        waitUntil { orders.states() == listOf("待评价", "待取货", "待支付") }
        for ((tab, state) in listOf(R.id.rb_daizhifu to "待支付", R.id.rb_daiquhuo to "待取货", R.id.rb_daipingjia to "待评价")) {
            orders.click(tab)
            // Each tab must show only the order in its own state.
            waitUntil { orders.states() == listOf(state) }
        }
    }

    @Test
    fun anOrdersDetailShowsTheSectionsOfItsState() {
        val shopper = Shopper()
        // Keys are the payState passed to the detail screen; key 6 is a paid order whose pickup
        // date was yesterday.
        val byState = mapOf(1 to shopper.buy(1, paid = false), 3 to shopper.buy(2), 4 to shopper.buy(3), 5 to shopper.buy(5),
                6 to shopper.buy(6, takeDate = LocalDate.now().minusDays(1)))
        listOf(4, 5).forEach { Backend.server.pickUp(byState.getValue(it)) }
        // The order under key 5 is picked up and reviewed, so it differs from key 4 only by the
        // review.
        shopper.post("order/commentSubmit", "orderId" to byState[5], "jsonContent" to "{\"5\":\"甜\"}")
        screens.logIn(shopper)
        val sections = listOf(R.id.lay_time, R.id.lay_shiji_time, R.id.lay_shiji_zhifu_jine, R.id.lay_quzhifu, R.id.lay_qupingjia, R.id.lay_bottom)
        // Each detail becomes a string of 1s and 0s, one per section in list order, and is closed
        // before the next one opens.
        val shown = byState.mapValues { (state, order) ->
            val detail = screens.open(OrderDetailActivity::class.java, Intent().putExtra("orderId", order).putExtra("payState", state))
            // Waiting on the pay style text marks the detail as loaded before any visibility is
            // read.
            waitUntil { detail.text(R.id.tv_zhifu_style) == "支付宝支付" }
            sections.joinToString("") { if (detail.findViewById<View>(it).visibility == View.VISIBLE) "1" else "0" }.also { screens.close(detail) }
        }
        // For example, "100101" for the unpaid order means lay_time, lay_quzhifu and lay_bottom
        // are shown and the rest hidden; "001000" shows only lay_shiji_zhifu_jine.
        assertEquals(mapOf(1 to "100101", 3 to "001000", 4 to "011011", 5 to "011000", 6 to "001000"), shown)
    }

    @Test
    fun anUnpaidOrdersCountdownClosesItWhenItRunsOut() {
        val shopper = Shopper()
        val order = shopper.buy(1, paid = false)
        screens.logIn(shopper)
        val orders = orders(1)
        waitUntil { orders.states().size == 1 }
        orders.rows(R.id.mRecyclerView)[0].performClick()
        val detail = screens.follow(orders, OrderDetailActivity::class.java)
        // The countdown starts under fifteen minutes, for example 00:14:59.
        waitUntil { detail.text(R.id.tv_time).startsWith("剩余支付时间 00:14:") }
        // Advances the main looper by fifteen minutes, past the end of the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        waitUntil { latestDialog() != null }
        // On the server the order is now at payState 2.
        assertEquals(2, shopper.order(order)["payState"].asInt)
        tapDialog("确定")
        // Confirming the dialog finishes the detail screen.
        assert(detail.isFinishing)
    }

    @Test
    fun aReviewOfEachGoodIsSubmittedAndTheListReloads() {
        val shopper = Shopper()
        // One order of goods 1 and 2, picked up so that it awaits review.
        val order = shopper.buy(1, 2).also { Backend.server.pickUp(it) }
        screens.logIn(shopper)
        val orders = orders(3)
        waitUntil { orders.states() == listOf("待评价") }
        orders.rows(R.id.mRecyclerView)[0].click(R.id.tv_qupingjia)
        val pingjia = screens.follow(orders, PingjiaActivity::class.java)
        waitUntil { pingjia.rows(R.id.recy).size == 2 }
        val texts = listOf("很新鲜", "粉糯好吃")
        // Row i gets texts[i], so goods 1 gets the first text.
        pingjia.rows(R.id.recy).forEachIndexed { i, row -> row.findViewById<EditText>(R.id.et_content).setText(texts[i]) }
        val list = pingjia.findViewById<RecyclerView>(R.id.recy)
        // Binds position 1 and then 0 into the same first child view. The text must follow the
        // position, so the adapter, not the view, keeps each row's text: position 1 gives the
        // second text and position 0 the first, hence the reversed list.
        assertEquals(texts.reversed(), listOf(1, 0).map { list.bind(list.getChildAt(0), it).text(R.id.et_content) })
        // A submit that fails may be tried again.
        Backend.down {
            pingjia.click(R.id.tv_submit)
            // While the server is down, the submit only shows the network toast.
            waitUntil { lastToast() == "网络连接异常" }
        }
        // The failed submit leaves the button enabled for another try.
        assertTrue(pingjia.findViewById<View>(R.id.tv_submit).isEnabled)
        pingjia.click(R.id.tv_submit)
        waitUntil { pingjia.isFinishing }
        assertEquals("评价成功", lastToast())
        // The still-open list reloads and shows the order as finished, while the server holds
        // payState 5.
        waitUntil { orders.states() == listOf("已完成") }
        assertEquals(5, shopper.order(order)["payState"].asInt)
        // Reads each good's comment texts from goods/detail, for goods 1 and 2.
        val comments = listOf(1, 2).map { shopper.post("goods/detail", "goodsId" to it).asJsonObject["commentList"].asJsonArray.map { c -> c.asJsonObject["content"].asString } }
        // Each review landed on its own good: the first text under goods 1, the second under goods
        // 2.
        assert(texts[0] in comments[0] && texts[1] in comments[1])
    }

    @Test
    fun thePickupTabShowsAQrCodePagePerOrderAndAnEmptyStateWithoutOrders() {
        val shopper = Shopper()
        val ids = listOf(shopper.buy(1), shopper.buy(2))
        val main = screens.logIn(shopper)
        val bar = main.findViewById<BottomBar>(R.id.bottomBar)
        // Item 3 is the pickup tab; its pager holds one page per order awaiting pickup.
        bar.setCurrentItem(3)
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        waitUntil { pager.adapter?.count == 2 }
        assertEquals("1/2", main.text(R.id.tv_indicator))
        val page = pager.getChildAt(0)
        assertEquals("取货地点:文一路自提点", page.text(R.id.tv_deliveryName))
        val qr = (page.findViewById<ImageView>(R.id.img_qrcode).drawable as BitmapDrawable).bitmap
        // Copies the bitmap into an int array of width × height pixels for the decoder.
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        // With PURE_BARCODE the reader takes the image as nothing but the code.
        val code = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))), mapOf(DecodeHintType.PURE_BARCODE to true))
        // The code's text is an order id, one of the two bought.
        assert(code.text.toInt() in ids)

        // Back on the tab with one order fewer: the old pages make way for the new one.
        Backend.server.pickUp(ids[0])
        // Leaving and re-entering the tab reloads the orders.
        bar.setCurrentItem(0)
        bar.setCurrentItem(3)
        waitUntil { main.text(R.id.tv_indicator) == "1/1" }
        // Only one page view remains, so the old pages were removed, not merely hidden behind the
        // count.
        assertEquals(1, pager.childCount)

        Backend.server.pickUp(ids[1])
        bar.setCurrentItem(0)
        bar.setCurrentItem(3)
        // With no orders left to pick up, the tab shows its empty view.
        waitUntil { main.shown(R.id.emptyview) }
    }

    @Test
    fun refundRecordsListTheGoodsOfAnOrderNotPickedUpInTime() {
        // One order of goods 1 and 2, with yesterday as its pickup date and never picked up.
        val shopper = Shopper().apply { buy(1, 2, takeDate = LocalDate.now().minusDays(1)) }
        screens.logIn(shopper)
        val records = screens.open(TuikuanRecordActivity::class.java)
        waitUntil { records.rows(R.id.recy).size == 2 }
        // Each row reads the name and price of one good, in order.
        assertEquals(listOf("上海青 3.5元", "黄心土豆 4.8元"), records.rows(R.id.recy).map { it.text(R.id.tv_type) + " " + it.text(R.id.tv_money) })
    }
}
