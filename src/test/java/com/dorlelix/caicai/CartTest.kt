package com.dorlelix.caicai

import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CartTest {
    @get:Rule val screens = Screens()

    /** Logs [shopper] in and opens the cart tab; returns the main screen once the cart shows [rows] rows. */
    private fun cartTab(shopper: Shopper, rows: Int): MainActivity {
        val main = screens.logIn(shopper)
        main.findViewById<BottomBar>(R.id.bottomBar).setCurrentItem(2)
        waitUntil { main.findViewById<RecyclerView>(R.id.recy_car).childCount == rows }
        return main
    }

    private fun row(main: MainActivity, i: Int): View = main.findViewById<RecyclerView>(R.id.recy_car).getChildAt(i)

    private fun count(main: MainActivity, i: Int) = row(main, i).findViewById<TextView>(R.id.tv_number).text.toString()

    @Test
    fun plusAndMinusChangeARowsCountAndMinusStopsAtOne() {
        val shopper = Shopper().apply { add(1); add(2, 2) }
        val main = cartTab(shopper, 2)
        assertEquals(listOf("上海青", "黄心土豆"), (0..1).map { row(main, it).findViewById<TextView>(R.id.tv_title).text })

        row(main, 0).findViewById<View>(R.id.img_jia).performClick()
        waitUntil { count(main, 0) == "2" }
        row(main, 1).findViewById<View>(R.id.img_jian).performClick()
        waitUntil { count(main, 1) == "1" }
        assertEquals(mapOf(1 to 2, 2 to 1), shopper.cart())

        row(main, 1).findViewById<View>(R.id.img_jian).performClick()
        assertEquals("不能再减了", lastToast())
        waitUntil { true }
        assertEquals(mapOf(1 to 2, 2 to 1), shopper.cart())
    }

    @Test
    fun aSwipedRowsDeleteRemovesItAndAnEmptyCartGoesShopping() {
        val shopper = Shopper().apply { add(3) }
        val main = cartTab(shopper, 1)
        val swipe = row(main, 0)
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 600f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f)
                .forEach { (action, x) -> swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 40f, 0)) }
        assert(swipe.scrollX > 0) { "menu not revealed" }

        swipe.findViewById<View>(R.id.img_delete).performClick()
        waitUntil { shopper.cart().isEmpty() && main.findViewById<View>(R.id.lay_empty).isShown }
        assertEquals(View.GONE, main.findViewById<View>(R.id.lay_bottom).visibility)

        main.findViewById<View>(R.id.tv_goHome).performClick()
        val tabs = main.supportFragmentManager.fragments.first { it is MainFragment }.childFragmentManager
        waitUntil { tabs.fragments.single { it.isVisible } is HomeFragment }
    }

    @Test
    fun selectedRowsMakeTheTotalAndCheckoutTakesTheirIdsToSelfPickup() {
        val shopper = Shopper().apply { add(1, 2); add(2); add(6) }
        val ids = shopper.post("cart/list").asJsonArray.map { it.asJsonObject["id"].asInt }
        val main = cartTab(shopper, 3)
        main.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("请选择商品后进行结算", lastToast())

        row(main, 0).findViewById<View>(R.id.fl_tag).performClick()
        row(main, 1).findViewById<View>(R.id.fl_tag).performClick()
        assertEquals("11.80", main.findViewById<TextView>(R.id.tv_allmoney).text)
        main.findViewById<View>(R.id.tv_submit).performClick()
        val peisong = screens.follow(main, PeisongStyleActivity::class.java)
        assertEquals("${ids[0]},${ids[1]}", peisong.intent.getStringExtra("ids"))

        peisong.findViewById<View>(R.id.lay_shangmen).performClick()
        assertEquals("暂不支持", lastToast())
        peisong.findViewById<View>(R.id.lay_ziti).performClick()
        val intent = started(peisong, JiesuanActivity::class.java)
        assertEquals(0, intent.getIntExtra("type", -1))
        assertEquals("${ids[0]},${ids[1]}", intent.getStringExtra("ids"))
    }

    @Test
    fun carActivityListsTheCartAndItsEmptyStateClosesBackToMain() {
        val shopper = Shopper().apply { add(1) }
        val main = screens.logIn(shopper)
        val car = screens.open(CarActivity::class.java)
        waitUntil { car.findViewById<RecyclerView>(R.id.recy_car).childCount == 1 }
        car.findViewById<RecyclerView>(R.id.recy_car).getChildAt(0).findViewById<View>(R.id.img_delete).performClick()
        waitUntil { shopper.cart().isEmpty() && car.findViewById<View>(R.id.lay_empty).isShown }
        car.findViewById<View>(R.id.tv_goHome).performClick()
        assert(car.isFinishing && !main.isFinishing)
    }
}
