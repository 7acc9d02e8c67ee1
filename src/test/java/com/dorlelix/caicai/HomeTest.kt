package com.dorlelix.caicai

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.dorlelix.caicai.ui.activity.BannerDetailActivity
import com.dorlelix.caicai.ui.activity.LoginActivity
import com.dorlelix.caicai.ui.activity.ProductDetailActivity
import com.dorlelix.caicai.ui.fragment.CategoryFragment
import com.dorlelix.caicai.ui.fragment.MainFragment
import com.dorlelix.caicai.view.BottomBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeTest : BrowseTest() {

    private fun home() = open(MainActivity::class.java).also { main -> waitUntil { "上海青" in visibleTexts(main) } }

    private fun MainActivity.banner() = findViewById<ViewGroup>(R.id.header_banner).getChildAt(0) as ViewPager

    @Test
    fun storefrontShowsTheSeededSectionsPullReloadsAndACardOpensItsProduct() {
        val main = home()
        assertTrue(visibleTexts(main).containsAll(listOf("新鲜蔬菜", "时令水果", "肉禽蛋品", "精品西红柿", "丹东草莓", "土猪肋排")))
        assertTrue(main.findViewById<View>(R.id.lay_tejia).isShown && main.findViewById<View>(R.id.lay_pre).isShown)
        assertEquals(2, main.banner().adapter!!.count)

        val list = main.findViewById<RecyclerView>(R.id.mRecyclerView)
        val shown = list.adapter
        val refresh = main.findViewById<View>(R.id.mRefreshLayout)
        listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_MOVE to 500f, MotionEvent.ACTION_UP to 500f)
                .forEach { (action, y) -> refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0)) }
        waitUntil { list.adapter !== shown && "上海青" in visibleTexts(main) }

        list.row("上海青").performClick()
        val product = nextStarted(ProductDetailActivity::class.java)
        assertEquals(1 to 1, product.getIntExtra("goodsId", -1) to product.getIntExtra("type", -1))
    }

    @Test
    fun plusAsksForLoginThenAddsOneToTheCartAndTheBadgeCountsIt() {
        val main = home()
        val card = main.findViewById<View>(R.id.mRecyclerView).row("上海青")
        card.click(R.id.add_img)
        nextStarted(LoginActivity::class.java)
        loginNewUser()
        card.click(R.id.add_img)
        waitUntil { "1" in visibleTexts(main.findViewById<BottomBar>(R.id.bottomBar).getItem(2)!!) }
        assertEquals(1, cartCount())
    }

    @Test
    fun bannerOpensItsPageInTheWebView() {
        val main = home()
        main.banner().getChildAt(1).performClick()
        val web = follow(BannerDetailActivity::class.java).findViewById<WebView>(R.id.webView)
        assertEquals(Backend.server.baseUrl() + "activity/2", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
    }

    @Test
    fun categoryIconSwitchesToThatCategoryWhereChipsFilterAndPlusAdds() {
        loginNewUser()
        val main = home()
        val tab = main.supportFragmentManager.fragments.first { it is MainFragment }.childFragmentManager
                .fragments.first { it is CategoryFragment } as CategoryFragment
        waitUntil { tab.rightTopList!!.size == 3 && tab.rightList!!.size == 3 }
        val category = tab.view!!
        main.findViewById<View>(R.id.header_recy).row("时令水果").performClick()
        waitUntil { category.isShown && visibleTexts(category).containsAll(listOf("全部", "浆果类", "瓜果类", "丹东草莓", "麒麟西瓜")) }
        assertFalse("上海青" in visibleTexts(category))
        assertEquals(main.getColor(R.color.colorPrimary), category.row("时令水果").findViewById<TextView>(R.id.mueu_name).currentTextColor)

        category.row("瓜果类").performClick()
        waitUntil { "丹东草莓" !in visibleTexts(category) && "麒麟西瓜" in visibleTexts(category) }
        category.row("麒麟西瓜").click(R.id.add_img)
        waitUntil { cartCount() == 1 }
    }
}
