/*
 * Drives the home storefront of MainActivity under Robolectric against the seeded backend. It
 * checks that the sections and the banner load, that a pull-to-refresh replaces the list, and that
 * cards and banner pages start their detail screens. It also checks that the plus button needs a
 * login before it fills the cart, and that a category icon jumps to the category tab. Every test
 * starts from home(), which opens MainActivity through the Screens rule and returns only once a
 * seeded product name is visible, so later lookups run on a loaded list.
 */
package com.dorlelix.caicai

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.dorlelix.caicai.ui.activity.BannerDetailActivity
import com.dorlelix.caicai.ui.activity.LoginActivity
import com.dorlelix.caicai.ui.activity.ProductDetailActivity
import com.dorlelix.caicai.ui.fragment.CategoryFragment
import com.dorlelix.caicai.view.BottomBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * One rule instance backs every screen these tests open, follow or close.
     */
    @get:Rule val screens = Screens()

    private fun home() = screens.open(MainActivity::class.java).also { main -> waitUntil { "上海青" in visibleTexts(main) } }

    /**
     * The banner is the first child of header_banner, cast to ViewPager; any other first child
     * makes the cast throw.
     */
    private fun MainActivity.banner() = findViewById<ViewGroup>(R.id.header_banner).getChildAt(0) as ViewPager

    @Test
    fun storefrontShowsTheSeededSectionsPullReloadsAndACardOpensItsProduct() {
        val main = home()
        assertTrue(visibleTexts(main).containsAll(listOf("新鲜蔬菜", "时令水果", "肉禽蛋品", "精品西红柿", "丹东草莓", "土猪肋排")))
        assertTrue(main.shown(R.id.lay_tejia) && main.shown(R.id.lay_pre))
        // The seed gives the banner two pages, and bannerOpensItsPageInTheWebView clicks the
        // second.
        assertEquals(2, main.banner().adapter!!.count)

        val list = main.findViewById<RecyclerView>(R.id.mRecyclerView)
        val shown = list.adapter
        // Drags the refresh layout 200 pixels down. The same product text is on screen before and
        // after, so the reload is proven by the adapter instance changing (!==).
        drag(main.findViewById(R.id.mRefreshLayout), 0f, 200f)
        waitUntil { list.adapter !== shown && "上海青" in visibleTexts(main) }

        list.row("上海青").performClick()
        val product = started(main, ProductDetailActivity::class.java)
        // The card for this product passes goodsId 1 and type 1 in its intent.
        assertEquals(1 to 1, product.getIntExtra("goodsId", -1) to product.getIntExtra("type", -1))
    }

    @Test
    fun plusAsksForLoginThenAddsOneToTheCartAndTheBadgeCountsIt() {
        val main = home()
        val card = main.findViewById<View>(R.id.mRecyclerView).row("上海青")
        // The first tap happens while logged out, so it must only start LoginActivity; the same
        // card view is tapped again after loggedInShopper().
        card.click(R.id.add_img)
        started(main, LoginActivity::class.java)
        val shopper = loggedInShopper()
        card.click(R.id.add_img)
        // Bottom bar item 2 carries the cart badge, and the server cart must then hold exactly
        // mapOf(1 to 1).
        waitUntil { "1" in visibleTexts(main.findViewById<BottomBar>(R.id.bottomBar).getItem(2)!!) }
        assertEquals(mapOf(1 to 1), shopper.cart())
    }

    @Test
    fun bannerOpensItsPageInTheWebView() {
        val main = home()
        // Child 1 of the pager is the second page, whose URL ends in activity/2.
        main.banner().getChildAt(1).performClick()
        val web = screens.follow(main, BannerDetailActivity::class.java).findViewById<WebView>(R.id.webView)
        assertEquals(Backend.server.baseUrl() + "activity/2", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
    }

    @Test
    fun categoryIconSwitchesToThatCategoryWhereChipsFilterAndPlusAdds() {
        // Logging in before home opens lets the later plus tap add without a detour to login.
        val shopper = loggedInShopper()
        val main = home()
        main.findViewById<View>(R.id.header_recy).row("时令水果").performClick()
        val category = main.tab(CategoryFragment::class.java)
        waitUntil { category.isShown && visibleTexts(category).containsAll(listOf("全部", "浆果类", "瓜果类", "丹东草莓", "麒麟西瓜")) }
        assertFalse("上海青" in visibleTexts(category))
        // The chosen category's menu name is drawn in colorPrimary.
        assertEquals(main.getColor(R.color.colorPrimary), category.row("时令水果").findViewById<TextView>(R.id.mueu_name).currentTextColor)

        category.row("瓜果类").performClick()
        waitUntil { "丹东草莓" !in visibleTexts(category) && "麒麟西瓜" in visibleTexts(category) }
        // No frame is drawn until the user has left, so the good is still flying then.
        ShadowChoreographer.setPaused(true)
        // Tapped while frames are paused, so the add animation is still pending when the screen
        // closes two lines below.
        category.row("麒麟西瓜").click(R.id.add_img)
        waitUntil { shopper.cart() == mapOf(5 to 1) }
        screens.close(main)
        ShadowChoreographer.setPaused(false)
        // Unpausing and advancing one second lets the pending frames run after MainActivity is
        // closed; the test passes only if nothing throws then.
        passTime(1000)
    }
}
