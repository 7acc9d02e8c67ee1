/*
 * Checks the product screen, opened with a goodsId and a type extra (type 1 for the normal good 1,
 * type 2 for the presale good 4). For the normal good, a comment is seeded with commentOn, then
 * the test checks prices, one picture and one item, the comment tab, adding to the cart and
 * toggling the favourite, each against server data. For the presale good it checks the countdown,
 * that buying now passes the quantity on, that no countdown keeps running after the screen closes,
 * and that a sold-out good cannot be bought.
 */
package com.dorlelix.caicai

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.dorlelix.caicai.ui.activity.PeisongStyleActivity
import com.dorlelix.caicai.ui.activity.ProductDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class ProductDetailTest {
    @get:Rule val screens = Screens()

    /** The product screen as the lists open it. */
    private fun product(goodsId: Int, type: Int) =
            screens.open(ProductDetailActivity::class.java, Intent().putExtra("goodsId", goodsId).putExtra("type", type))

    @Test
    fun normalGoodShowsPricesPicturesCommentsAndAddsToCartAndFavourites() {
        commentOn(1, "叶子很嫩")
        val shopper = loggedInShopper()
        val detail = product(1, 1)
        waitUntil { "上海青" in visibleTexts(detail) }
        assertTrue(visibleTexts(detail).containsAll(listOf("3.5元/份", "折合5.0/斤", "约350g/份")))
        // The banner's first child is its ViewPager, and the pager's adapter count is the number
        // of pictures.
        val pictures = (detail.findViewById<ViewGroup>(R.id.banner).getChildAt(0) as ViewPager).adapter!!.count
        assertEquals(1 to 1, pictures to detail.findViewById<RecyclerView>(R.id.recy).adapter!!.itemCount)
        detail.click(R.id.rb_comment)
        waitUntil { "叶子很嫩" in visibleTexts(detail) }

        detail.click(R.id.tv_addToCar)
        waitUntil { detail.text(R.id.tv_num) == "1" }
        assertEquals(mapOf(1 to 1), shopper.cart())

        val icon = detail.findViewById<View>(R.id.img_favorite)
        // The first click saves the favourite, with the filled icon and one entry on the server;
        // the second click removes it again, leaving zero entries.
        for ((label, drawable, saved) in listOf(Triple("已收藏", R.drawable.ic_favorited, 1), Triple("收藏", R.drawable.ic_favorite, 0))) {
            detail.click(R.id.lay_favorite)
            waitUntil { detail.text(R.id.tv_favorite) == label }
            assertEquals(drawable, shadowOf(icon.background).createdFromResId)
            assertEquals(saved, shopper.post("favorite/list").asJsonObject["list"].asJsonArray.size())
        }
    }

    @Test
    fun presaleGoodCountsDownAndBuyNowOpensTheDeliveryChoiceWithTheQuantity() {
        val detail = product(4, 2)
        waitUntil { "丹东草莓" in visibleTexts(detail) && detail.text(R.id.tv_sec).isNotEmpty() }
        // Reads the countdown as seconds; for example, 47:59:55 gives 47*3600 + 59*60 + 55 =
        // 172795.
        fun left() = listOf(R.id.tv_hour, R.id.tv_min, R.id.tv_sec).map { detail.text(it).toInt() }.let { (h, m, s) -> h * 3600 + m * 60 + s }
        val start = left()
        // The presale must end between 169200 and 172800 seconds from now, that is 47 to 48 hours.
        assertTrue(start in 47 * 3600..48 * 3600)
        passTime(5000)
        assertEquals(start - 5, left())

        // Two taps on plus raise the quantity from 1 to 3, and that 3 is passed on as goodsNum.
        repeat(2) { detail.click(R.id.img_jia) }
        detail.click(R.id.tv_buy)
        val next = started(detail, PeisongStyleActivity::class.java)
        assertEquals(listOf(1, 4, 3), listOf("type", "goodsId", "goodsNum").map { next.getIntExtra(it, -1) })

        // Back on the screen the detail reloads; once it is gone, no countdown is left running.
        screens.comeBack(detail)
        waitUntil { detail.text(R.id.tv_count) == "1" }
        screens.close(detail)
        val shown = detail.text(R.id.tv_sec)
        passTime(3000)
        // Once the screen is closed, tv_sec keeps the same text through three seconds of looper
        // time.
        assertEquals(shown, detail.text(R.id.tv_sec))
    }

    @Test
    fun aSoldOutPresaleGoodCannotBeBoughtWhileItsCountdownRuns() {
        val other = Shopper()
        val stock = other.post("goods/detail", "goodsId" to 4).asJsonObject["stockNum"].asInt
        // Another shopper buys the whole stock of good 4 first, so the detail screen meets a
        // sold-out good.
        other.post("goods/pay", "goodsId" to 4, "goodsNum" to stock, "deliveryId" to 1, "takeDate" to LocalDate.now().plusDays(1), "takeTime" to "09:00-09:30", "payType" to 2)
        try {
            val detail = product(4, 2)
            waitUntil { "丹东草莓" in visibleTexts(detail) }
            assertEquals("已售完" to false, detail.text(R.id.tv_buy) to detail.findViewById<View>(R.id.tv_buy).isEnabled)
        } finally {
            // The blocking order is closed whether or not the assertions pass.
            other.post("order/close", "orderId" to other.orders()[0]["orderId"])
        }
    }
}
