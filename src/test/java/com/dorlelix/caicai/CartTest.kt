/*
 * Drives the cart tab, CarActivity, the delivery-method screen and the checkout screen against
 * Backend.server, and checks both what the screens show and the cart the server holds, through
 * Shopper. Each test first fills the cart with Shopper's HTTP calls, then logs in through the app
 * so the screens load that cart. Screens runs IO work on the trampoline, so replies reach the main
 * looper in the order the taps were made. The tests that tap twice before any answer rely on that
 * order.
 */
package com.dorlelix.caicai

import android.app.Activity
import android.content.Intent
import android.view.View
import com.dorlelix.caicai.ui.activity.*
import com.dorlelix.caicai.ui.fragment.HomeFragment
import com.dorlelix.caicai.view.BottomBar
import java.time.LocalDate
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config


@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class CartTest {
    @get:Rule val screens = Screens()

    /** Logs [shopper] in and opens the cart tab; returns the main screen once the cart shows [rows] rows. */
    private fun cartTab(shopper: Shopper, rows: Int) = screens.logIn(shopper).also { main ->
        main.findViewById<BottomBar>(R.id.bottomBar).setCurrentItem(2)
        // Rows exist only after the cart list reply is bound, so the wait is on the number of
        // children.
        waitUntil { main.rows(R.id.recy_car).size == rows }
    }

    /**
     * Indexes the laid-out children of the RecyclerView, not adapter positions, so it holds only
     * while every row is on screen.
     */
    private fun MainActivity.row(i: Int) = rows(R.id.recy_car)[i]

    @Test
    fun plusAndMinusChangeARowsCountAndMinusStopsAtOne() {
        // The cart is goods 1 once and goods 2 twice, which show as 上海青 then 黄心土豆.
        val shopper = Shopper().apply { add(1); add(2, 2) }
        val main = cartTab(shopper, 2)
        assertEquals(listOf("上海青", "黄心土豆"), main.rows(R.id.recy_car).map { it.text(R.id.tv_title) })
        main.row(0).click(R.id.img_jia)
        waitUntil { main.row(0).text(R.id.tv_number) == "2" }
        // Row 1 holds 2 units, so one minus brings it to 1.
        main.row(1).click(R.id.img_jian)
        waitUntil { main.row(1).text(R.id.tv_number) == "1" }
        assertEquals(mapOf(1 to 2, 2 to 1), shopper.cart())

        // At a count of 1 the minus is refused with a toast, and the server's cart stays {1=2,
        // 2=1}.
        main.row(1).click(R.id.img_jian)
        assertEquals("不能再减了", lastToast())
        assertEquals(mapOf(1 to 2, 2 to 1), shopper.cart())

        // Two taps before either answer: each answer counts for its own row.
        main.row(0).click(R.id.img_jia)
        main.row(1).click(R.id.img_jia)
        // Replies come back in request order, so once row 1 has changed, row 0's plus has already
        // been shown and reads 3.
        waitUntil { main.row(1).text(R.id.tv_number) != "1" }
        assertEquals(listOf("3", "2"), listOf(0, 1).map { main.row(it).text(R.id.tv_number) })
    }

    @Test
    fun aSwipedRowsDeleteRemovesItAndAnEmptyCartGoesShopping() {
        val shopper = Shopper().apply { add(3); add(1) }
        val main = cartTab(shopper, 2)
        // Dragging 150 dp left opens the row. Its scrollX equal to the delete button's width shows
        // the row settled fully open.
        drag(main.row(0), -150f, 0f)
        assertEquals(main.row(0).findViewById<View>(R.id.img_delete).width, main.row(0).scrollX)
        // The next row's plus is tapped before the delete is answered.
        main.row(0).click(R.id.img_delete)
        main.row(1).click(R.id.img_jia)
        waitUntil { main.rows(R.id.recy_car).size == 1 }
        // Row 0 was goods 3 and row 1 was goods 1. The plus tapped on row 1 still raised 上海青 from
        // 1 to 2 after the delete removed row 0.
        assertEquals("上海青" to "2", main.row(0).text(R.id.tv_title) to main.row(0).text(R.id.tv_number))

        main.row(0).click(R.id.img_delete)
        // Waits for both the server's empty cart and the empty layout, and only then checks that
        // the bottom bar is hidden.
        waitUntil { shopper.cart().isEmpty() && main.shown(R.id.lay_empty) }
        assertEquals(false, main.shown(R.id.lay_bottom))

        main.click(R.id.tv_goHome)
        waitUntil { main.tabPages.single { it.isVisible } is HomeFragment }
    }

    @Test
    fun selectedRowsMakeTheTotalAndCheckoutTakesTheirIdsToSelfPickup() {
        val shopper = Shopper().apply { add(1, 2); add(2); add(6) }
        // Assumes the cart rows appear in the same order as cartIds, so the first two ids belong
        // to the two rows selected below.
        val ids = shopper.cartIds().split(",").take(2).joinToString(",")
        val main = cartTab(shopper, 3)
        main.click(R.id.tv_submit)
        assertEquals("请选择商品后进行结算", lastToast())
        main.row(0).click(R.id.fl_tag)
        main.row(1).click(R.id.fl_tag)
        // Only rows 0 and 1 are selected: goods 1 twice and goods 2 once. They make 11.80, the
        // same sum the checkout test shows as 11.8.
        assertEquals("11.80", main.text(R.id.tv_allmoney))

        main.click(R.id.tv_submit)
        val peisong = screens.follow(main, PeisongStyleActivity::class.java)
        peisong.click(R.id.lay_shangmen)
        // Home delivery is refused with a toast, and only self-pickup goes on to checkout.
        assertEquals("暂不支持", lastToast())
        peisong.click(R.id.lay_ziti)
        val intent = started(peisong, JiesuanActivity::class.java)
        assertEquals(0 to ids, intent.getIntExtra("type", -1) to intent.getStringExtra("ids"))
    }

    @Test
    fun carActivityListsTheCartAndWhenEmptiedOffersToGoShoppingBackAtMain() {
        val shopper = Shopper().apply { add(1); add(2) }
        val main = screens.logIn(shopper)
        // main stays open so the last step can check that going home finishes only CarActivity.
        val car = screens.open(CarActivity::class.java)
        waitUntil { car.rows(R.id.recy_car).size == 2 }
        car.rows(R.id.recy_car)[0].click(R.id.img_jia)
        waitUntil { car.rows(R.id.recy_car)[0].text(R.id.tv_number) == "2" }
        // A delete, then a plus on the other row before the delete is answered.
        car.rows(R.id.recy_car)[1].click(R.id.img_delete)
        car.rows(R.id.recy_car)[0].click(R.id.img_jia)
        waitUntil { car.rows(R.id.recy_car).size == 1 }
        assertEquals("上海青" to "3", car.rows(R.id.recy_car)[0].let { it.text(R.id.tv_title) to it.text(R.id.tv_number) })

        // The cart is emptied on the server alone, so the screen learns of it only through the
        // pull-to-refresh drag.
        shopper.post("cart/remove", "id" to shopper.cartIds())
        drag(car.findViewById(R.id.mRefreshLayout), 0f, 300f)
        waitUntil { car.shown(R.id.lay_empty) }
        car.click(R.id.tv_goHome)
        assert(car.isFinishing && !main.isFinishing)
    }

    @Test
    fun checkoutShowsTheOrderAndHandsPickedTimeBagAndCouponToPayment() {
        val shopper = Shopper().apply { add(1, 2); add(2) }
        val jiesuan = screens.checkout(shopper)
        // The cart holds three units in two rows, and the count reads 共2件商品, so it counts rows.
        // The date is tomorrow, labelled 明天.
        assertEquals(listOf("取货地址:文一路自提点", LocalDate.now().plusDays(1).toString() + "(明天)", "共2件商品", "11.8"),
                listOf(R.id.tv_name, R.id.tv_data, R.id.goods_num, R.id.tv_allmoney).map(jiesuan::text))
        jiesuan.click(R.id.btn_submit)
        assertEquals("请选择取货时间", lastToast())
        // Each wheel item is 40 dp. Two items on moves the time to 10:00-10:30, and 0 keeps the
        // first bag.
        pick(jiesuan, R.id.lay_pickTime, 2)
        pick(jiesuan, R.id.lay_gouwudai, 0)
        assertEquals("10:00-10:30" to "环保购物袋￥0.5", jiesuan.text(R.id.tv_pickTime) to jiesuan.text(R.id.tv_gouwudai))

        jiesuan.click(R.id.lay_youhuiquan)
        val request = started(jiesuan, AvailableCouponsActivity::class.java)
        val coupons = screens.open(AvailableCouponsActivity::class.java, request)
        waitUntil { coupons.rows(R.id.recy).size == 1 }
        assertEquals("新人3元无门槛", coupons.rows(R.id.recy)[0].text(R.id.tv_man))
        coupons.rows(R.id.recy)[0].performClick()
        // Robolectric does not send a finished screen's result back by itself, so the coupon
        // screen's code and Intent are handed to jiesuan by hand.
        shadowOf(jiesuan).receiveResult(request, shadowOf(coupons).resultCode, shadowOf(coupons).resultIntent)
        // 11.8 minus the 3 yuan coupon plus the 0.5 bag gives 9.30.
        assertEquals("9.30", jiesuan.text(R.id.tv_allmoney))

        jiesuan.click(R.id.btn_submit)
        val pay = started(jiesuan, PayStyleActivity::class.java).extras!!
        // The coupon id is read from the server so it can be compared with what checkout passes
        // on.
        val coupon = shopper.post("coupon/list").asJsonArray.map { it.asJsonObject }.first { it["money"].asDouble == 3.0 }["couponId"].asInt
        assertEquals(listOf("9.30", 101, jiesuan.intent.getStringExtra("ids"), 1, "10:00-10:30", coupon, 1),
                listOf("money", "type", "ids", "deliveryId", "takeTime", "couponId", "bagId").map(pay::get))
    }

    @Test
    fun theTotalTakesOffTheCouponAddsTheBagAndKeepsAFloor() {
        // Only goods 6 is in the cart. The totals below fit a price of 32 and a bag of 2.
        val jiesuan = screens.checkout(Shopper().apply { add(6) })
        fun coupon(money: Double?) {
            jiesuan.click(R.id.lay_youhuiquan)
            val request = started(jiesuan, AvailableCouponsActivity::class.java)
            // The coupon result is built by hand. A null money is sent as a cancel.
            val result = Intent().putExtra("couponID", 9).putExtra("money", money ?: 0.0).putExtra("name", "券")
            shadowOf(jiesuan).receiveResult(request, if (money == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
        }
        fun total() = jiesuan.text(R.id.tv_allmoney) to jiesuan.text(R.id.tv_youhui)
        pick(jiesuan, R.id.lay_gouwudai, 1)
        assertEquals("34.00", jiesuan.text(R.id.tv_allmoney))
        coupon(5.0)
        assertEquals("29.00" to "优惠:￥5.0", total())
        coupon(40.0)
        // The 40 yuan coupon is capped at the goods price of 32, which leaves 0.01 plus the 2.00
        // bag, so 2.01.
        assertEquals("2.01" to "优惠:￥32.0", total())
        pick(jiesuan, R.id.lay_gouwudai, 1)
        // One more wheel step selects a bag that adds nothing, so the floor of 0.01 is all that
        // remains.
        assertEquals("0.01", jiesuan.text(R.id.tv_allmoney))
        coupon(0.0)
        assertEquals("32.00" to "优惠:￥0.0", total())
        coupon(5.0)
        coupon(null)
        // A cancel after the 5 yuan coupon brings back 32.00 with a discount of 0.0.
        assertEquals("32.00" to "优惠:￥0.0", total())
    }
}
