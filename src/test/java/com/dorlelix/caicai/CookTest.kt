/*
 * Tests chef booking, the booking records list and the recipe list. Pickers are set by turning
 * their wheels directly and tapping confirm, so no drag gestures are needed. Users, top-ups and
 * screens opened from the Me page come from WalletHelpers, and screens are closed after each test.
 * Payment goes through PayStyleActivity with the wallet and a confirm dialog; success leads on to
 * the records screen.
 */
package com.dorlelix.caicai

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.bigkoo.pickerview.lib.WheelView
import com.dorlelix.caicai.WalletHelpers.open
import com.dorlelix.caicai.WalletHelpers.openFromMe
import com.dorlelix.caicai.WalletHelpers.register
import com.dorlelix.caicai.WalletHelpers.topUp
import com.dorlelix.caicai.ui.activity.CaiPuActivity
import com.dorlelix.caicai.ui.activity.CaiPuDetailActivity
import com.dorlelix.caicai.ui.activity.CookRecordActivity
import com.dorlelix.caicai.ui.activity.CookSucessActivity
import com.dorlelix.caicai.ui.activity.PayStyleActivity
import com.dorlelix.caicai.ui.activity.YuYueActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CookTest {

    /**
     * This class has no Screens rule, so it calls closeScreens after each test instead.
     */
    @After
    fun tearDown() = closeScreens()

    private fun bookingScreen(phone: String): YuYueActivity {
        val screen = open<YuYueActivity>(openFromMe(phone, R.id.lay_chushi, YuYueActivity::class.java))
        // choose needs the level picker, which is only there once pvCustomLevelOptions is set, so
        // the test waits for it.
        waitUntil { screen.pvCustomLevelOptions != null }
        return screen
    }

    private fun choose(screen: YuYueActivity, row: Int, option: Int) {
        screen.findViewById<View>(row).performClick()
        // Sets the wheel's item directly (0-based) and does not drag it.
        screen.findViewById<WheelView>(R.id.options1).setCurrentItem(option)
        screen.findViewById<View>(R.id.tv_finish).performClick()
    }

    /** Turns the time picker's wheels to [time] and confirms. */
    private fun pickTime(screen: YuYueActivity, time: Calendar) {
        screen.findViewById<View>(R.id.lay_time).performClick()
        // Year is an offset from this year, so tomorrow in the same year is item 0. Calendar.MONTH
        // is already 0-based, days start at item 0 for the 1st, and hour and minute map one to
        // one.
        mapOf(R.id.year to time[Calendar.YEAR] - Calendar.getInstance()[Calendar.YEAR], R.id.month to time[Calendar.MONTH],
                R.id.day to time[Calendar.DAY_OF_MONTH] - 1, R.id.hour to time[Calendar.HOUR_OF_DAY], R.id.min to time[Calendar.MINUTE])
                .forEach { (wheel, item) -> screen.findViewById<WheelView>(wheel).setCurrentItem(item) }
        screen.findViewById<View>(R.id.tv_finish).performClick()
    }

    private fun text(screen: YuYueActivity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun chefBookingPaidFromWalletOpensSuccessAndIsListed() {
        val phone = register()
        topUp(phone, 2)
        val screen = bookingScreen(phone)
        // Level 1 with diner option 1 is 宴席厨师 for 8人, which priceFollowsLevelAndDinerCount prices
        // at 238.0.
        choose(screen, R.id.lay_level, 1)
        choose(screen, R.id.lay_num, 1)
        pickTime(screen, Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) })
        screen.findViewById<EditText>(R.id.et_address).setText("文一路1号")
        screen.findViewById<View>(R.id.tv_submit).performClick()
        val payIntent = started(screen, PayStyleActivity::class.java)
        // The booking hands PayStyleActivity type 103 and the price as a string.
        assertEquals(listOf(103, "238.0"), listOf(payIntent.getIntExtra("type", 0), payIntent.getStringExtra("money")))

        val pay = open<PayStyleActivity>(payIntent)
        pay.findViewById<View>(R.id.lay_wallet).performClick()
        // The balance line fills in only after the wallet is chosen, so the test waits before
        // submitting.
        waitUntil { pay.findViewById<TextView>(R.id.tv_yue).text == "可用余额 ￥320.00" }
        pay.findViewById<View>(R.id.btn_submit).performClick()
        tapDialog("确定")
        started(pay, CookSucessActivity::class.java)

        // tv_sure on the booking screen leads to the records list.
        screen.findViewById<View>(R.id.tv_sure).performClick()
        val records = open<CookRecordActivity>(started(screen, CookRecordActivity::class.java))
        val list = records.findViewById<RecyclerView>(R.id.recy)
        waitUntil { list.childCount == 1 }
        // subList(1, 6) skips the row's first text and reads the state, then the level and diner
        // labels with their values.
        assertEquals(listOf("进行中", "厨师等级:", "宴席厨师", "用餐人数:", "8人"), visibleTexts(list).subList(1, 6))
        assertEquals("文一路1号", visibleTexts(list).last())
    }

    @Test
    fun anUnpaidBookingInAReusedRowShowsNoOtherState() {
        val shopper = loggedInShopper().apply { topUp() }
        val book = { shopper.post("cook/reservation", "cookId" to 1, "repastTime" to "2099-01-01 12:00", "address" to "文一路1号") }
        // The first booking is paid from the wallet and the second is left unpaid.
        shopper.post("cook/reservation/wallet", "reservationId" to book().asJsonObject["reservationId"].asInt)
        book()
        val list = open<CookRecordActivity>(Intent()).findViewById<RecyclerView>(R.id.recy)
        waitUntil { list.childCount == 2 }
        // The unpaid booking's row has an empty state, and the paid one reads 进行中.
        assertEquals(listOf("", "进行中"), (0..1).map { list.getChildAt(it).text(R.id.tv_state) })
        // Rebinding the view that showed 进行中 to the unpaid item must clear the state, not keep the
        // old text.
        assertEquals("", list.bind(list.getChildAt(1), 0).text(R.id.tv_state))
    }

    @Test
    fun priceFollowsLevelAndDinerCount() {
        val screen = bookingScreen(register())
        choose(screen, R.id.lay_level, 0)
        // With only the level chosen the price stays empty. It needs a diner count as well.
        assertEquals("", text(screen, R.id.tv_money))
        // Tries all four pairs of level and diner count, 0 or 1 each.
        val prices = (0..1).flatMap { level -> (0..1).map { num ->
            choose(screen, R.id.lay_level, level)
            choose(screen, R.id.lay_num, num)
            listOf(text(screen, R.id.tv_level), text(screen, R.id.tv_num), text(screen, R.id.tv_money))
        } }
        assertEquals(listOf(listOf("家常厨师", "4人", "88.0"), listOf("家常厨师", "8人", "128.0"),
                listOf("宴席厨师", "4人", "168.0"), listOf("宴席厨师", "8人", "238.0")), prices)
    }

    @Test
    fun mealTimeMustBeInTheFuture() {
        val screen = bookingScreen(register())
        val later = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, 2) }
        pickTime(screen, later)
        assertEquals(SimpleDateFormat("MM-dd HH:mm").format(later.time), text(screen, R.id.tv_time))
        // Midnight today is already past, so the pick is refused with a toast and the time shown
        // is cleared.
        pickTime(screen, Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0) })
        assertEquals("所选时间应不小于当前时间", lastToast())
        assertEquals("", text(screen, R.id.tv_time))
        screen.findViewById<EditText>(R.id.et_address).setText("文一路1号")
        choose(screen, R.id.lay_level, 0)
        choose(screen, R.id.lay_num, 0)
        screen.findViewById<View>(R.id.tv_submit).performClick()
        // Because the refused pick cleared the time, submitting fails on the missing time even
        // though address, level and count are set.
        assertEquals("请选择就餐时间", lastToast())
    }

    @Test
    fun recipesListAndARowOpensItsPage() {
        val recipes = open<CaiPuActivity>(openFromMe(register(), R.id.lay_caipu, CaiPuActivity::class.java))
        val rows = recipes.findViewById<RecyclerView>(R.id.recy)
        waitUntil { rows.childCount == 2 }
        // There are two rows, and each shows its title and then its subtitle.
        assertEquals(listOf("西红柿炒蛋", "十分钟家常快手菜", "土豆炖排骨", "软糯入味，老少皆宜"), visibleTexts(rows))
        rows.getChildAt(1).performClick()
        val page = open<CaiPuDetailActivity>(started(recipes, CaiPuDetailActivity::class.java))
        // Tapping the second row opens a page whose WebView loads cookbook/2 from Backend.server's
        // base URL.
        assertEquals(Backend.server.baseUrl() + "cookbook/2", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
