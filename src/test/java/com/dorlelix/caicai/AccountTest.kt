/*
 * Runs the account screens under Robolectric against Backend.server. It covers registration,
 * login, password reset, offline messages, field checks, the captcha countdown and the Preference
 * delegate. Requests run asynchronously, so assertions wait with waitUntil on a hint text, the
 * finishing state or a recorded captcha.
 */
package com.dorlelix.caicai

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import cn.jpush.im.android.api.JMessageClient
import com.dorlelix.caicai.ui.activity.LoginActivity
import com.dorlelix.caicai.ui.activity.RegisterActivity
import com.dorlelix.caicai.ui.activity.ResetPwdActivity
import com.dorlelix.caicai.utils.Preference
import com.dorlelix.caicai.view.BottomBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Read the same User_token and User_id keys the app writes at login, so the test sees what
     * login stored.
     */
    private var userToken by Preference("User_token", "")
    private var userId by Preference("User_id", "")

    @After
    fun tearDown() = closeScreens()

    /** On the login screen the user follows [link] to [screen] and asks it for a captcha for [phone]. */
    private fun <T : Activity> captchaOn(link: Int, screen: Class<T>, phone: String): Pair<T, String> {
        val login = open(LoginActivity::class.java).get()
        login.click(link)
        val next = open(screen, shadowOf(login).nextStartedActivity).get()
        next.fill(R.id.et_phone to phone)
        next.click(R.id.btn_yzcode)
        // The captcha request is asynchronous; once the backend has recorded a captcha for the
        // phone, the request has arrived.
        waitUntil { Backend.server.lastCaptcha(phone) != null }
        return next to Backend.server.lastCaptcha(phone)
    }

    @Test
    fun registerWithCaptchaAndInvitationCode() {
        val phone = newPhone()
        val (reg, captcha) = captchaOn(R.id.tv_register, RegisterActivity::class.java, phone)
        // Picks a captcha that cannot match: 111111 if the real one is 000000, and 000000
        // otherwise.
        reg.fill(R.id.et_yzcode to (if (captcha == "000000") "111111" else "000000"), R.id.et_pwd to "secret1", R.id.et_yqcode to "888888")
        reg.click(R.id.btn_register)
        waitUntil { reg.text(R.id.tv_hint) == "验证码错误" }
        // After a rejected captcha, the register button must be usable again for a retry.
        assertTrue(reg.findViewById<View>(R.id.btn_register).isEnabled)

        reg.fill(R.id.et_yzcode to captcha)
        reg.click(R.id.btn_register)
        waitUntil { reg.isFinishing }
        assertEquals(phone, open(LoginActivity::class.java).get().text(R.id.et_phone))
        logIn(phone, "secret1")
    }

    @Test
    fun loginFromTheCartTabReturnsToTheTabsWithTheBadge() {
        val phone = registerUser()
        // Logs in outside the app and adds one item to the cart on the server. The badge can then
        // only come from what the app loads after its own login.
        val token = post("login", null, "phone" to phone, "password" to "123456").asJsonObject["token"].asString
        post("cart/plus", token, "goodsId" to "1")
        val main = open(MainActivity::class.java).get()
        val bar = main.findViewById<BottomBar>(R.id.bottomBar)
        // Selecting the third tab while logged out is expected to start LoginActivity, which the
        // next line opens from the started intent.
        bar.setCurrentItem(2)
        val login = open(LoginActivity::class.java, shadowOf(main).nextStartedActivity).get()
        login.fill(R.id.et_phone to phone, R.id.et_pwd to "654321")
        login.click(R.id.btn_submit)
        waitUntil { login.text(R.id.tv_hint) == "手机号或密码错误" }

        login.fill(R.id.et_pwd to "123456")
        login.click(R.id.btn_submit)
        waitUntil { login.isFinishing }
        assertNotEquals("", userToken)
        // Login also signs the chat client in, under the user id it stored.
        assertEquals(userId, JMessageClient.getMyInfo().userName)
        // The bar's badge should read 1 for the single cart item once the tabs refresh.
        waitUntil { "1" in visibleTexts(bar) }
    }

    @Test
    fun resetPasswordByCaptcha() {
        val phone = registerUser("oldpass1")
        val (reset, captcha) = captchaOn(R.id.tv_resetpwd, ResetPwdActivity::class.java, phone)
        reset.fill(R.id.et_yzcode to captcha, R.id.et_pwd to "newpass1")
        reset.click(R.id.btn_register)
        // Resetting ends by starting LoginActivity, and waiting for a started intent avoids racing
        // the request.
        waitUntil { shadowOf(reset).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(reset).nextStartedActivity.component!!.className)

        val old = open(LoginActivity::class.java).get()
        // Only the password is typed, so the phone field is expected to be filled already; the old
        // password must now fail.
        old.fill(R.id.et_pwd to "oldpass1")
        old.click(R.id.btn_submit)
        waitUntil { old.text(R.id.tv_hint) == "手机号或密码错误" }
        logIn(phone, "newpass1")
    }

    @Test
    fun withTheServerDownLoginAndCaptchaRequestsSayTheNetworkFailed() {
        val login = open(LoginActivity::class.java).get()
        login.fill(R.id.et_phone to newPhone(), R.id.et_pwd to "123456")
        val captchas = listOf(RegisterActivity::class.java, ResetPwdActivity::class.java).map { open(it).get() }
        captchas.forEach { it.fill(R.id.et_phone to newPhone()) }
        Backend.down {
            login.click(R.id.btn_submit)
            captchas.forEach { it.click(R.id.btn_yzcode) }
            // Each screen must show ExceptionHandle's network message, which is the text returned
            // for connection failures.
            waitUntil { (captchas + login).all { it.text(R.id.tv_hint) == "网络连接异常" } }
        }
    }

    @Test
    fun registerAndLoginFieldChecks() {
        val reg = open(RegisterActivity::class.java).get()
        val submit = reg.findViewById<View>(R.id.btn_register)
        reg.fill(R.id.et_phone to "13800000000", R.id.et_yzcode to "123456", R.id.et_pwd to "12345", R.id.et_yqcode to "888888")
        // A five-character password keeps submit disabled. Six characters enable it, and an empty
        // invitation code disables it again.
        assertFalse(submit.isEnabled)
        reg.fill(R.id.et_pwd to "123456")
        assertTrue(submit.isEnabled)
        reg.fill(R.id.et_yqcode to "")
        assertFalse(submit.isEnabled)
        reg.fill(R.id.et_yqcode to "888888", R.id.et_phone to "12800000000")
        // The button is enabled here, so the phone format is only checked on click; 12800000000
        // has 2 as its second digit.
        reg.click(R.id.btn_register)
        assertEquals("请输入正确的手机号码", reg.text(R.id.tv_hint))

        val login = open(LoginActivity::class.java).get()
        val button = login.findViewById<View>(R.id.btn_submit)
        login.fill(R.id.et_phone to "1380000000", R.id.et_pwd to "123456")
        assertFalse(button.isEnabled)
        login.fill(R.id.et_phone to "13800000000", R.id.et_pwd to "12345")
        assertFalse(button.isEnabled)
        login.fill(R.id.et_pwd to "123456")
        assertTrue(button.isEnabled)
        login.fill(R.id.et_phone to "12800000000")
        login.click(R.id.btn_submit)
        assertEquals("请输入正确的手机号码", login.text(R.id.tv_hint))
    }

    @Test
    fun captchaCountdownHoldsTheButtonForSixtySeconds() {
        val reg = open(RegisterActivity::class.java).get()
        val button = reg.findViewById<TextView>(R.id.btn_yzcode)
        reg.fill(R.id.et_phone to newPhone())
        reg.click(R.id.btn_yzcode)
        waitUntil { button.text.startsWith("重获") }
        assertFalse(button.isEnabled)
        // idleFor advances the main looper's clock, so 30 of the 60 seconds pass and the label
        // reads 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals("重获(30)s", button.text.toString())
        assertFalse(button.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals("获取验证码", button.text.toString())
        assertTrue(button.isEnabled)
    }

    /**
     * One delegate per supported type, each with its own key and a default that differs from the
     * value written later.
     */
    class Prefs {
        var s by Preference("t_s", "none")
        var i by Preference("t_i", -1)
        var l by Preference("t_l", -1L)
        var b by Preference("t_b", false)
        var f by Preference("t_f", 0f)
        var d by Preference("t_d", 0.0)
        fun all() = listOf(s, i, l, b, f, d)
    }

    @Test
    fun preferenceRoundTripsEachType() {
        assertEquals(listOf("none", -1, -1L, false, 0f, 0.0), Prefs().all())
        // Writes through one instance and reads through a new one, so the values must come from
        // storage. 1L shl 40 exceeds the Int range, and 120.1315 exercises the raw-bits path for
        // Double.
        Prefs().apply { s = "菜"; i = 42; l = 1L shl 40; b = true; f = 1.5f; d = 120.1315 }
        assertEquals(listOf("菜", 42, 1L shl 40, true, 1.5f, 120.1315), Prefs().all())
    }
}
