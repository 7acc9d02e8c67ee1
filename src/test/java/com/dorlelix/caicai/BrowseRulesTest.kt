/*
 * Checks two browse rules under Robolectric. TimeUtils.stringForTime turns milliseconds into an
 * hours:minutes:seconds countdown. Tapping an add-to-cart icon with nobody logged in starts
 * LoginActivity, whether the tap is on the category tab, the specials screen or a search result.
 * Every screen is opened through the Screens rule, which destroys it after the test.
 */
package com.dorlelix.caicai

import android.view.View
import com.dorlelix.caicai.ui.activity.LoginActivity
import com.dorlelix.caicai.ui.activity.SearchActivity
import com.dorlelix.caicai.ui.activity.TeJiaActivity
import com.dorlelix.caicai.utils.TimeUtils
import com.dorlelix.caicai.view.BottomBar
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrowseRulesTest {
    /**
     * Opens and later destroys the screens, and runs IO work in place while each test runs.
     */
    @get:Rule val screens = Screens()

    @Test
    fun countdownIsHoursMinutesSecondsWithHoursPastADay() {
        // Seconds are truncated and hours never wrap into days: 999 ms gives 00:00:00, 65 000 ms
        // gives 00:01:05, and 49 h 5 min 3 s stays 49:05:03.
        assertEquals(listOf("00:00:00", "00:01:05", "01:00:00", "49:05:03"),
                listOf(999L, 65_000L, 3_600_000L, (49 * 3600 + 5 * 60 + 3) * 1000L).map { TimeUtils.stringForTime(it) })
    }

    @Test
    fun loggedOutPlusOnCategorySpecialsAndSearchOpensLogin() {
        val main = screens.open(MainActivity::class.java)
        // Bottom bar item 1 loads the list in recy_right, so the test waits for the row's text
        // before it taps that row's add_img.
        main.findViewById<BottomBar>(R.id.bottomBar).setCurrentItem(1)
        waitUntil { "上海青" in visibleTexts(main) }
        main.findViewById<View>(R.id.recy_right).row("上海青").click(R.id.add_img)
        // No user logs in during this test, so the tap has to start LoginActivity; started skips
        // any other screen started on the way.
        started(main, LoginActivity::class.java)

        val specials = screens.open(TeJiaActivity::class.java)
        waitUntil { "麒麟西瓜" in visibleTexts(specials) }
        specials.findViewById<View>(R.id.recy).row("麒麟西瓜").click(R.id.img_shopcar)
        started(specials, LoginActivity::class.java)

        val search = screens.open(SearchActivity::class.java)
        waitUntil { "草莓" in visibleTexts(search) }
        // Tapping the recy_h row starts a search, and its results arrive later in recy.
        search.findViewById<View>(R.id.recy_h).row("草莓").performClick()
        waitUntil { "丹东草莓" in visibleTexts(search) }
        search.findViewById<View>(R.id.recy).row("丹东草莓").click(R.id.add_img)
        started(search, LoginActivity::class.java)
    }
}
