/*
 * Starts the app from SplashActivity with its permissions granted and follows the Intent it starts
 * to MainActivity. Then it drives the bottom bar while logged out: the cart tab starts the login
 * screen instead, and the Me tab is shown. After the screen is recreated, the test checks that the
 * bar still marks the Me tab and that taps switch pages again. shownTab always asks the current
 * controller's screen, so it stays valid after the recreation.
 */
package com.dorlelix.caicai

import android.content.Intent
import com.dorlelix.caicai.ui.activity.LoginActivity
import com.dorlelix.caicai.ui.activity.SplashActivity
import com.dorlelix.caicai.ui.fragment.CategoryFragment
import com.dorlelix.caicai.ui.fragment.HomeFragment
import com.dorlelix.caicai.ui.fragment.MeFragment
import com.dorlelix.caicai.view.BottomBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashOpensMainTabsAndGatedTabsAskForLogin() {
        grantStartPermissions()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val intent: Intent = shadowOf(splash).nextStartedActivity
        // The splash must have started MainActivity, and the same Intent is then used to build it.
        assertEquals(MainActivity::class.java.name, intent.component!!.className)

        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val main = controller.get()
        val bar = main.findViewById<BottomBar>(R.id.bottomBar)
        assertEquals(listOf("首页", "分类", "购物车", "取货", "我的"), visibleTexts(bar))
        // The one tab page shown in the current main screen, before and after it is recreated.
        fun shownTab() = controller.get().tabPages.single { it.isVisible }
        assertTrue(shownTab() is HomeFragment)

        bar.setCurrentItem(2)
        // Tab 2, the cart, is not shown to a logged-out user; the tap starts LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        bar.setCurrentItem(4)
        waitUntil { shownTab() is MeFragment }

        // A rotation recreates the screen: the bar keeps marking the page shown, and taps hide that page.
        val rotated = controller.recreate().get().findViewById<BottomBar>(R.id.bottomBar)
        // The recreated bar marks tab 4 as selected and not tab 0.
        assertTrue(rotated.getItem(4)!!.isSelected && !rotated.getItem(0)!!.isSelected)
        rotated.setCurrentItem(0)
        waitUntil { shownTab() is HomeFragment }
        rotated.setCurrentItem(1)
        waitUntil { shownTab() is CategoryFragment }
    }
}
