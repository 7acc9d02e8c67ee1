/*
 * Tests the Me tab and the screens it opens: the account figures, each menu row's target activity,
 * the profile editor, and settings with cache, about, agreement and logout. Screens are opened
 * with open() as controllers, and each child screen is built from the intent its parent just
 * started, via started(). Each test thus walks from parent to child by hand and returns with
 * comeBack(). closeScreens() after each test tears them down, and userToken reads the stored login
 * token straight from preferences.
 */
package com.dorlelix.caicai

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import com.dorlelix.caicai.ui.activity.*
import com.dorlelix.caicai.ui.fragment.MeFragment
import com.dorlelix.caicai.utils.Preference
import com.dorlelix.caicai.view.BottomBar
import com.facebook.drawee.view.SimpleDraweeView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MeTest {
    /**
     * Delegated read of the User_token preference with "" as default; after logout it must be back
     * to "".
     */
    private val userToken by Preference("User_token", "")

    @After
    fun tearDown() = closeScreens()

    /**
     * Selects bottom bar item 4 and returns the controller together with the MeFragment's view.
     * Tests can then read the fragment and also take the intents MainActivity starts.
     */
    private fun meTab(): Pair<ActivityController<MainActivity>, View> {
        val main = open(MainActivity::class.java)
        main.get().findViewById<BottomBar>(R.id.bottomBar).setCurrentItem(4)
        return main to main.get().tab(MeFragment::class.java)
    }

    /**
     * Blocking HTTP GET on a new OkHttpClient, returning the raw body bytes; the !! throws if the
     * response has no body.
     */
    private fun get(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()!!.bytes()

    /** The user picks item [position] of the action sheet on screen. */
    private fun pickSheetItem(position: Int) {
        // The action sheet's list is searched for inside the most recent dialog's decor view; the
        // !! fails the test if no ListView is there.
        val list = findList(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // The adapter builds the item view, because performItemClick needs a view for the
        // position.
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
    }

    /**
     * Depth-first search in child order. The sequence is lazy, so firstOrNull stops at the first
     * ListView and later branches are never visited. A leaf that is not a ListView gives null.
     */
    private fun findList(v: View): ListView? = when (v) {
        is ListView -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findList(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun meTabShowsTheAccountAndEachRowOpensItsScreen() {
        val phone = loggedInUser()
        val (main, me) = meTab()
        waitUntil { phone in visibleTexts(me) }
        // Level, balance and count as seeded for the logged-in user, read in that order.
        assertEquals(listOf("1", "0.00", "2"), listOf(R.id.tv_level, R.id.tv_money, R.id.tv_num).map { me.text(it) })
        assertTrue(visibleTexts(me).containsAll(listOf("全部订单", "待支付", "待取货", "待评价")))
        val rows = mapOf(R.id.lay_person to InfoActivity::class, R.id.lay_qianbao to WalletActivity::class,
                R.id.lay_youhuiquan to CouponsActivity::class, R.id.lay_shoucang to FavoriteActivity::class,
                R.id.lay_jiangli to InvitionActivity::class, R.id.lay_caipu to CaiPuActivity::class,
                R.id.lay_chushi to YuYueActivity::class, R.id.lay_kefu to LianXiActivity::class,
                R.id.lay_xieyi to UserArgreeActivity::class, R.id.lay_setting to SettingActivity::class,
                R.id.fl_msg to MsgActivity::class)
        // Each row must start exactly its mapped activity, compared by the class name of the last
        // started intent.
        for ((row, screen) in rows) {
            me.findViewById<View>(row).performClick()
            assertEquals(screen.java.name, started(main.get()).component!!.className)
        }
        // The four order rows all reach the same screen and differ only by the position extra, 0
        // to 3 in list order.
        listOf(R.id.lay_all, R.id.lay_daizhifu, R.id.lay_daiquhuo, R.id.lay_daipingjia).forEachIndexed { position, row ->
            me.findViewById<View>(row).performClick()
            assertEquals(position, started(main.get()).getIntExtra("position", -1))
        }
        me.findViewById<View>(R.id.lay_share).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is MeFragment.SharePop)
    }

    @Test
    fun profileChangesNicknameAddressSexAndAvatar() {
        // Permissions are granted first, because the avatar step later picks a picture.
        grantStartPermissions()
        loggedInUser()
        val screen = open(InfoActivity::class.java)
        val info = screen.get()
        waitUntil { info.text(R.id.tv_sex) == "女" }
        info.click(R.id.lay_nick)
        // The nick editor is built from the intent InfoActivity started, so it receives whatever
        // extras InfoActivity put there.
        val nick = open(ModNickActivity::class.java, started(info)).get()
        nick.fill(R.id.et_name to "小菜")
        nick.click(R.id.tv_sure)
        // The editor finishing marks the save as done, and the next edit waits for it.
        waitUntil { nick.isFinishing }
        info.click(R.id.lay_address)
        val address = open(ModAddressActivity::class.java, started(info)).get()
        address.fill(R.id.et_name to "文一路1号")
        address.click(R.id.tv_sure)
        waitUntil { address.isFinishing }
        // The new nick and address are expected only after InfoActivity resumes, so they must be
        // reloaded on return.
        comeBack(screen)
        waitUntil { info.text(R.id.tv_nick) == "小菜" && info.text(R.id.tv_address) == "文一路1号" }

        info.click(R.id.lay_sex)
        // Sheet item 0 sets the sex the test then expects.
        pickSheetItem(0)
        waitUntil { info.text(R.id.tv_sex) == "男" }

        info.click(R.id.lay_head)
        pickSheetItem(1)
        // Sheet item 1 leads to the picture picker; the file picked is kept for the byte
        // comparison below.
        val picture = pickPicture(info)
        // Each call asks user/detail afresh with the stored token, so the wait sees the avatar URL
        // as soon as the upload is stored.
        val avatar = { post("user/detail", userToken).asJsonObject["avatar"].asString }
        waitUntil { avatar().isNotEmpty() }
        // The uploaded file must come back byte for byte from the avatar URL.
        assertArrayEquals(picture.readBytes(), get(avatar()))
        // The drawee's controller description must contain the new URL, showing the header image
        // was pointed at it.
        waitUntil { avatar() in info.findViewById<SimpleDraweeView>(R.id.img_head).controller.toString() }
    }

    @Test
    fun settingsShowTheCacheAboutAndLogOutToTheMeTab() {
        loggedInUser()
        val (main, me) = meTab()
        waitUntil { me.text(R.id.tv_level).isNotEmpty() }
        me.findViewById<View>(R.id.lay_setting).performClick()
        val cache = RuntimeEnvironment.getApplication().cacheDir
        // The cache is emptied first, so the size shown comes only from the file written next.
        cache.listFiles()!!.forEach { it.deleteRecursively() }
        // 3 shl 20 is 3 × 1,048,576 = 3,145,728 bytes, which the settings screen must show as
        // 3.0MB.
        File(cache, "picture.tmp").writeBytes(ByteArray(3 shl 20))
        val settings = open(SettingActivity::class.java, started(main.get())).get()
        assertEquals("3.0MB", settings.text(R.id.tv_cache))
        settings.click(R.id.lay_clean)
        // Read right after the click with no wait, so the clean and the new size text both happen
        // within the click.
        assertEquals("0.0Byte", settings.text(R.id.tv_cache))

        settings.click(R.id.lay_modPwd)
        assertEquals(ResetPwdActivity::class.java.name, started(settings).component!!.className)
        settings.click(R.id.lay_about)
        val about = open(AboutUsActivity::class.java, started(settings)).get()
        waitUntil { "鲜菜小铺简介" in visibleTexts(about) }
        assertTrue(visibleTexts(about).containsAll(listOf("鲜菜小铺", "营业时间 07:30-19:00",
                "鲜菜小铺每天清晨从基地采摘蔬果，下单后次日到小区自提点取货，新鲜实惠。")))
        // The agreement screen is opened directly rather than from settings. Its WebView's last
        // URL is fetched to check the page text.
        val agreement = open(UserArgreeActivity::class.java).get()
        val url = shadowOf(agreement.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertTrue(String(get(url)).contains("欢迎使用鲜菜小铺"))

        settings.click(R.id.btn_logout)
        waitUntil { settings.isFinishing }
        // Logout clears the stored token.
        assertEquals("", userToken)
        comeBack(main)
        // Back on the Me tab the nick row shows the login prompt, and the settings row now leads
        // to LoginActivity instead.
        waitUntil { me.text(R.id.tv_nick) == "登录/注册" }
        me.findViewById<View>(R.id.lay_setting).performClick()
        assertEquals(LoginActivity::class.java.name, started(main.get()).component!!.className)
    }
}
