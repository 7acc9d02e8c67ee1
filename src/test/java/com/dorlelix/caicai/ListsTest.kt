/*
 * Covers the list screens reached from home and from Me: search by hot keyword or typed name, the
 * specials and presale lists, and favourites. Each test opens MainActivity through the Screens
 * rule, taps an entry view and takes the started activity with screens.follow. Rows are then
 * checked against the seeded goods. Where a plus button is tapped, the test also checks the
 * shopper's server cart.
 */
package com.dorlelix.caicai

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dorlelix.caicai.ui.activity.FavoriteActivity
import com.dorlelix.caicai.ui.activity.ProductDetailActivity
import com.dorlelix.caicai.ui.activity.SearchActivity
import com.dorlelix.caicai.ui.activity.TeJiaActivity
import com.dorlelix.caicai.ui.activity.YuShouActivity
import com.dorlelix.caicai.view.BottomBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListsTest {
    @get:Rule val screens = Screens()

    /** Taps the Home view [id] once shown; returns the main screen. */
    private fun fromHome(id: Int) = screens.open(MainActivity::class.java).also { main ->
        waitUntil { main.shown(id) }
        // The tap comes only after the view is shown, so it lands on a laid-out Home screen.
        main.click(id)
    }

    @Test
    fun searchByHotKeywordOrTypedNameListsMatchesAndNoMatchShowsTheEmptyView() {
        val search = screens.follow(fromHome(R.id.lay_search), SearchActivity::class.java)
        // Hot keywords appear in recy_h before anything is typed.
        waitUntil { visibleTexts(search).containsAll(listOf("西红柿", "土豆", "草莓", "排骨")) }
        search.findViewById<View>(R.id.recy_h).row("草莓").performClick()
        waitUntil { "丹东草莓" in visibleTexts(search) }
        // Each pair is a typed query and the product it must find; null means no match, and the
        // wait then accepts only the shown emptyView.
        for ((typed, found) in listOf("土豆" to "黄心土豆", "榴莲" to null)) {
            search.findViewById<EditText>(R.id.et_search).setText(typed)
            search.click(R.id.tv_search)
            // With found non-null the let result decides. With null, let is skipped and the elvis
            // falls back to emptyView being shown.
            waitUntil { found?.let { it in visibleTexts(search) } ?: search.shown(R.id.emptyView) }
            // Every new search must drop the earlier keyword result from the screen.
            assertTrue("丹东草莓" !in visibleTexts(search))
        }
    }

    @Test
    fun specialsListAddsToTheCartAndARowOpensItsProduct() {
        val shopper = loggedInShopper()
        val specials = screens.follow(fromHome(R.id.img_dis), TeJiaActivity::class.java)
        waitUntil { visibleTexts(specials).containsAll(listOf("精品西红柿", "麒麟西瓜")) }
        val row = specials.findViewById<View>(R.id.recy).row("麒麟西瓜")
        row.click(R.id.img_shopcar)
        // tv_num is the screen's cart count and must read 1 after one add.
        waitUntil { specials.text(R.id.tv_num) == "1" }
        assertEquals(mapOf(5 to 1), shopper.cart())
        row.performClick()
        // The row opens the product with goodsId 5, the same id the cart got.
        assertEquals(5, started(specials, ProductDetailActivity::class.java).getIntExtra("goodsId", -1))
    }

    @Test
    fun presaleListCountsDownAndARowOpensThePresaleProduct() {
        val presale = screens.follow(fromHome(R.id.img_pre), YuShouActivity::class.java)
        waitUntil { "农家土鸡蛋" in visibleTexts(presale) }
        val row = presale.findViewById<View>(R.id.recy).row("丹东草莓")
        val time = { row.findViewById<TextView>(R.id.tv_time).text.toString() }
        // The countdown starts at 47 or 48 hours, for example "距结束 47:59:58", read from this row's
        // own tv_time view.
        waitUntil { time().matches(Regex("距结束 4[78]:\\d\\d:\\d\\d")) }
        val before = time()
        passTime(2000)
        // Two seconds later the text must have moved, so the timer is ticking.
        assertNotEquals(before, time())
        passTime(600_000)
        // Folds the last eight characters, hh:mm:ss, into seconds: "47:49:58" gives
        // ((0*60+47)*60+49)*60+58 = 172198.
        val seconds = { time().takeLast(8).split(":").fold(0) { s, part -> s * 60 + part.toInt() } }
        val running = seconds()
        // Ten minutes later, re-binds the same row at its own position, as a scroll back would.
        presale.findViewById<RecyclerView>(R.id.recy).run { bind(row, getChildAdapterPosition(row)) }
        passTime(0)
        // After the rebind the shown time may differ from the running value by at most one second.
        // A countdown restarted by binding would show more time left and fail this check.
        assertTrue(running - seconds() in 0..1)
        row.performClick()
        val product = started(presale, ProductDetailActivity::class.java)
        // The presale row passes goodsId 4 and type 2, where the home card sent type 1.
        assertEquals(4 to 2, product.getIntExtra("goodsId", -1) to product.getIntExtra("type", -1))
    }

    @Test
    fun favouritesFromMeListTheSavedGoodsAndAddThemToTheCart() {
        val shopper = loggedInShopper()
        // The favourite is stored on the server before MainActivity opens, so the list has it on
        // first load.
        shopper.post("favorite/add", "goodsId" to 6)
        val main = screens.open(MainActivity::class.java)
        // Item 4 of the bottom bar is the Me tab; lay_level becoming visible shows it has loaded.
        main.findViewById<BottomBar>(R.id.bottomBar).setCurrentItem(4)
        waitUntil { main.shown(R.id.lay_level) }
        main.click(R.id.lay_shoucang)
        val favourites = screens.follow(main, FavoriteActivity::class.java)
        waitUntil { "土猪肋排" in visibleTexts(favourites) }
        favourites.findViewById<View>(R.id.recy).row("土猪肋排").click(R.id.ibtn_add)
        waitUntil { favourites.text(R.id.tv_num) == "1" }
        // Only goods 6 is in the cart, one unit.
        assertEquals(mapOf(6 to 1), shopper.cart())
    }
}
