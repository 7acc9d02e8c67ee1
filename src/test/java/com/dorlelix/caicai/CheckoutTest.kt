package com.dorlelix.caicai

import android.app.Activity
import android.content.Intent
import com.dorlelix.caicai.ui.activity.AvailableCouponsActivity
import com.dorlelix.caicai.ui.activity.PayStyleActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class CheckoutTest {
    @get:Rule val screens = Screens()

    @Test
    fun checkoutShowsTheOrderAndHandsPickedTimeBagAndCouponToPayment() {
        val shopper = Shopper().apply { add(1, 2); add(2) }
        val jiesuan = screens.checkout(shopper)
        assertEquals(listOf("取货地址:文一路自提点", LocalDate.now().plusDays(1).toString() + "(明天)", "共2件商品", "11.8"),
                listOf(R.id.tv_name, R.id.tv_data, R.id.goods_num, R.id.tv_allmoney).map(jiesuan::text))
        jiesuan.click(R.id.btn_submit)
        assertEquals("请选择取货时间", lastToast())
        pick(jiesuan, R.id.lay_pickTime, 2)
        pick(jiesuan, R.id.lay_gouwudai, 0)
        assertEquals("10:00-10:30" to "环保购物袋￥0.5", jiesuan.text(R.id.tv_pickTime) to jiesuan.text(R.id.tv_gouwudai))

        jiesuan.click(R.id.lay_youhuiquan)
        val request = started(jiesuan, AvailableCouponsActivity::class.java)
        val coupons = screens.open(AvailableCouponsActivity::class.java, request)
        waitUntil { coupons.rows(R.id.recy).size == 1 }
        assertEquals("新人3元无门槛", coupons.rows(R.id.recy)[0].text(R.id.tv_man))
        coupons.rows(R.id.recy)[0].performClick()
        shadowOf(jiesuan).receiveResult(request, shadowOf(coupons).resultCode, shadowOf(coupons).resultIntent)
        assertEquals("9.30", jiesuan.text(R.id.tv_allmoney))

        jiesuan.click(R.id.btn_submit)
        val pay = started(jiesuan, PayStyleActivity::class.java).extras!!
        val coupon = shopper.post("coupon/list").asJsonArray.map { it.asJsonObject }.first { it["money"].asDouble == 3.0 }["couponId"].asInt
        assertEquals(listOf("9.30", 101, jiesuan.intent.getStringExtra("ids"), 1, "10:00-10:30", coupon, 1),
                listOf("money", "type", "ids", "deliveryId", "takeTime", "couponId", "bagId").map(pay::get))
    }

    @Test
    fun theTotalTakesOffTheCouponAddsTheBagAndKeepsAFloor() {
        val jiesuan = screens.checkout(Shopper().apply { add(6) })
        fun coupon(money: Double?) {
            jiesuan.click(R.id.lay_youhuiquan)
            val request = started(jiesuan, AvailableCouponsActivity::class.java)
            val result = Intent().putExtra("couponID", 9).putExtra("money", money ?: 0.0).putExtra("name", "券")
            shadowOf(jiesuan).receiveResult(request, if (money == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
        }
        fun total() = jiesuan.text(R.id.tv_allmoney) to jiesuan.text(R.id.tv_youhui)
        pick(jiesuan, R.id.lay_gouwudai, 1)
        assertEquals("34.00", jiesuan.text(R.id.tv_allmoney))
        coupon(5.0)
        assertEquals("29.00" to "优惠:￥5.0", total())
        coupon(40.0)
        assertEquals("2.01" to "优惠:￥32.0", total())
        pick(jiesuan, R.id.lay_gouwudai, 1)
        assertEquals("0.01", jiesuan.text(R.id.tv_allmoney))
        coupon(null)
        assertEquals("32.00" to "优惠:￥0.0", total())
    }
}
