package com.dorlelix.caicai

import android.view.View
import com.dorlelix.caicai.ui.activity.CarActivity
import com.dorlelix.caicai.ui.activity.JiesuanActivity
import com.dorlelix.caicai.ui.activity.PeisongStyleActivity
import com.dorlelix.caicai.ui.fragment.HomeFragment
import com.dorlelix.caicai.ui.fragment.MainFragment
import com.dorlelix.caicai.view.BottomBar
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class CartTest {
    @get:Rule val screens = Screens()

    /** Logs [shopper] in and opens the cart tab; returns the main screen once the cart shows [rows] rows. */
    private fun cartTab(shopper: Shopper, rows: Int) = screens.logIn(shopper).also { main ->
        main.findViewById<BottomBar>(R.id.bottomBar).setCurrentItem(2)
        waitUntil { main.rows(R.id.recy_car).size == rows }
    }

    private fun MainActivity.row(i: Int) = rows(R.id.recy_car)[i]

    @Test
    fun plusAndMinusChangeARowsCountAndMinusStopsAtOne() {
        val shopper = Shopper().apply { add(1); add(2, 2) }
        val main = cartTab(shopper, 2)
        assertEquals(listOf("上海青", "黄心土豆"), main.rows(R.id.recy_car).map { it.text(R.id.tv_title) })
        main.row(0).click(R.id.img_jia)
        waitUntil { main.row(0).text(R.id.tv_number) == "2" }
        main.row(1).click(R.id.img_jian)
        waitUntil { main.row(1).text(R.id.tv_number) == "1" }
        assertEquals(mapOf(1 to 2, 2 to 1), shopper.cart())

        main.row(1).click(R.id.img_jian)
        assertEquals("不能再减了", lastToast())
        assertEquals(mapOf(1 to 2, 2 to 1), shopper.cart())
    }

    @Test
    fun aSwipedRowsDeleteRemovesItAndAnEmptyCartGoesShopping() {
        val shopper = Shopper().apply { add(3) }
        val main = cartTab(shopper, 1)
        val row = main.row(0)
        drag(row, -150f, 0f)
        assertEquals(row.findViewById<View>(R.id.img_delete).width, row.scrollX)
        row.click(R.id.img_delete)
        waitUntil { shopper.cart().isEmpty() && main.shown(R.id.lay_empty) }
        assertEquals(false, main.shown(R.id.lay_bottom))

        main.click(R.id.tv_goHome)
        val tabs = main.supportFragmentManager.fragments.first { it is MainFragment }.childFragmentManager
        waitUntil { tabs.fragments.single { it.isVisible } is HomeFragment }
    }

    @Test
    fun selectedRowsMakeTheTotalAndCheckoutTakesTheirIdsToSelfPickup() {
        val shopper = Shopper().apply { add(1, 2); add(2); add(6) }
        val ids = shopper.cartIds().split(",").take(2).joinToString(",")
        val main = cartTab(shopper, 3)
        main.click(R.id.tv_submit)
        assertEquals("请选择商品后进行结算", lastToast())
        main.row(0).click(R.id.fl_tag)
        main.row(1).click(R.id.fl_tag)
        assertEquals("11.80", main.text(R.id.tv_allmoney))

        main.click(R.id.tv_submit)
        val peisong = screens.follow(main, PeisongStyleActivity::class.java)
        peisong.click(R.id.lay_shangmen)
        assertEquals("暂不支持", lastToast())
        peisong.click(R.id.lay_ziti)
        val intent = started(peisong, JiesuanActivity::class.java)
        assertEquals(0 to ids, intent.getIntExtra("type", -1) to intent.getStringExtra("ids"))
    }

    @Test
    fun carActivityListsTheCartAndWhenEmptiedOffersToGoShoppingBackAtMain() {
        val shopper = Shopper().apply { add(1) }
        val main = screens.logIn(shopper)
        val car = screens.open(CarActivity::class.java)
        waitUntil { car.rows(R.id.recy_car).size == 1 }
        car.rows(R.id.recy_car)[0].click(R.id.img_jia)
        waitUntil { car.rows(R.id.recy_car)[0].text(R.id.tv_number) == "2" }

        shopper.post("cart/remove", "id" to shopper.cartIds())
        drag(car.findViewById(R.id.mRefreshLayout), 0f, 300f)
        waitUntil { car.shown(R.id.lay_empty) }
        car.click(R.id.tv_goHome)
        assert(car.isFinishing && !main.isFinishing)
    }
}
