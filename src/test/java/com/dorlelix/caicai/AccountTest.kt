package com.dorlelix.caicai

import android.os.Looper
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
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private var userToken by Preference("User_token", "")

    @After
    fun tearDown() = closeScreens()

    private fun wrong(captcha: String) = if (captcha == "000000") "111111" else "000000"

    @Test
    fun registerWithCaptchaAndInvitationCode() {
        val phone = newPhone()
        val login = open(LoginActivity::class.java).get()
        login.click(R.id.tv_register)
        val reg = open(RegisterActivity::class.java, shadowOf(login).nextStartedActivity).get()
        reg.type(R.id.et_phone, phone)
        reg.click(R.id.btn_yzcode)
        waitUntil { Backend.server.lastCaptcha(phone) != null }
        val captcha = Backend.server.lastCaptcha(phone)
        reg.type(R.id.et_yzcode, wrong(captcha))
        reg.type(R.id.et_pwd, "secret1")
        reg.type(R.id.et_yqcode, "888888")
        reg.click(R.id.btn_register)
        waitUntil { reg.text(R.id.tv_hint) == "验证码错误" }
        assertTrue(reg.findViewById<android.view.View>(R.id.btn_register).isEnabled)

        reg.type(R.id.et_yzcode, captcha)
        reg.click(R.id.btn_register)
        waitUntil { reg.isFinishing }
        assertEquals(phone, open(LoginActivity::class.java).get().text(R.id.et_phone))
        logIn(phone, "secret1")
    }

    @Test
    fun loginFromTheCartTabReturnsToTheTabsWithTheBadge() {
        val phone = registerUser()
        val token = post("login", null, "phone" to phone, "password" to "123456").asJsonObject["token"].asString
        post("cart/plus", token, "goodsId" to "1")
        val main = open(MainActivity::class.java).get()
        val bar = main.findViewById<BottomBar>(R.id.bottomBar)
        bar.setCurrentItem(2)
        val login = open(LoginActivity::class.java, shadowOf(main).nextStartedActivity).get()
        login.type(R.id.et_phone, phone)
        login.type(R.id.et_pwd, "654321")
        login.click(R.id.btn_submit)
        waitUntil { login.text(R.id.tv_hint) == "手机号或密码错误" }

        login.type(R.id.et_pwd, "123456")
        login.click(R.id.btn_submit)
        waitUntil { login.isFinishing }
        assertNotEquals("", userToken)
        assertNotNull(JMessageClient.getMyInfo())
        waitUntil { "1" in visibleTexts(bar) }
    }

    @Test
    fun resetPasswordByCaptcha() {
        val phone = registerUser("oldpass1")
        val login = open(LoginActivity::class.java).get()
        login.click(R.id.tv_resetpwd)
        val reset = open(ResetPwdActivity::class.java, shadowOf(login).nextStartedActivity).get()
        reset.type(R.id.et_phone, phone)
        reset.click(R.id.btn_yzcode)
        waitUntil { Backend.server.lastCaptcha(phone) != null }
        reset.type(R.id.et_yzcode, Backend.server.lastCaptcha(phone))
        reset.type(R.id.et_pwd, "newpass1")
        reset.click(R.id.btn_register)
        waitUntil { shadowOf(reset).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(reset).nextStartedActivity.component!!.className)

        val old = open(LoginActivity::class.java).get()
        old.type(R.id.et_pwd, "oldpass1")
        old.click(R.id.btn_submit)
        waitUntil { old.text(R.id.tv_hint) == "手机号或密码错误" }
        logIn(phone, "newpass1")
    }
}
