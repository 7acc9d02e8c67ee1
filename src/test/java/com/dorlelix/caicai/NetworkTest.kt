/*
 * Tests the presenters' networking with no real activity. A fake Screen implements the login,
 * person and reset-password views and records what each presenter hands it, and the tests wait on
 * those fields. The tests cover a refused reply reaching showError, loading being switched on and
 * off around a request, and the stored token going with later requests. The last test covers the
 * home screen's no-network state and its retry.
 */
package com.dorlelix.caicai

import android.view.ViewGroup
import android.widget.TextView
import com.dorlelix.caicai.mvp.contract.LoginContract
import com.dorlelix.caicai.mvp.contract.PersonContract
import com.dorlelix.caicai.mvp.contract.ResetPwdContract
import com.dorlelix.caicai.mvp.model.bean.CommonBean
import com.dorlelix.caicai.mvp.model.bean.LoginBean
import com.dorlelix.caicai.mvp.model.bean.MsgCountBean
import com.dorlelix.caicai.mvp.model.bean.PersonBean
import com.dorlelix.caicai.mvp.model.bean.ResetPwdBean
import com.dorlelix.caicai.mvp.model.bean.ShareBean
import com.dorlelix.caicai.mvp.persenter.LoginPresenter
import com.dorlelix.caicai.mvp.persenter.PersonPresenter
import com.dorlelix.caicai.mvp.persenter.ResetPwdPresenter
import com.dorlelix.caicai.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    /** A screen as the presenters see it: it keeps what they hand over. */
    private class Screen : LoginContract.View, PersonContract.View, ResetPwdContract.View {
        /**
         * Message and code of the latest showError call; null until an error arrives.
         */
        var error: Pair<String, Int>? = null
        /**
         * True between showLoading and dismissLoading.
         */
        var loading = false
        var login: LoginBean? = null
        var person: PersonBean? = null
        override fun showError(msg: String, errorCode: Int) { error = msg to errorCode }
        override fun showLoginResult(loginBean: LoginBean) { login = loginBean }
        override fun showPersonInfo(personBean: PersonBean) { person = personBean }
        /**
         * Callbacks no test checks are left empty.
         */
        override fun showChooseResult(commonBean: CommonBean) {}
        override fun showHasUnReadMsg(msgCountBean: MsgCountBean) {}
        override fun showShare(shareBean: ShareBean) {}
        override fun showResetPwdResult(dataBean: ResetPwdBean.DataBean) {}
        override fun showLoading() { loading = true }
        override fun dismissLoading() { loading = false }
    }

    @Test
    fun refusedReplyReachesShowErrorWithItsMessageAndCode() {
        val screen = Screen()
        LoginPresenter().apply { attachView(screen) }.doLogin("19912345678", "wrong")
        waitUntil { screen.error != null }
        // The server's refusal reaches the view with its own message and code, here 9300.
        assertEquals("手机号或密码错误" to 9300, screen.error)
    }

    @Test
    fun aSentResetCaptchaEndsTheLoading() {
        val screen = Screen()
        ResetPwdPresenter().apply { attachView(screen) }.doSendCaptchaByResetPassword(registerUser())
        // Loading is already on when the call returns, before any reply.
        assertTrue(screen.loading)
        waitUntil { !screen.loading }
        assertNull(screen.error)
    }

    @Test
    fun storedTokenIsSentWithEachRequest() {
        val screen = Screen()
        val person = PersonPresenter().apply { attachView(screen) }
        person.getPersonInfo()
        // No token is stored yet, so the request is refused with code 9201.
        waitUntil { screen.error != null }
        assertEquals(9201, screen.error!!.second)

        val phone = registerUser("secret1")
        LoginPresenter().apply { attachView(screen) }.doLogin(phone, "secret1")
        waitUntil { screen.login != null }
        // A local delegate over the same User_token preference; assigning it stores the token for
        // the presenter's next request.
        var token by Preference("User_token", "")
        token = screen.login!!.data.token
        person.getPersonInfo()
        waitUntil { screen.person != null }
        // The same PersonPresenter now gets the logged-in user's data, so the token is read per
        // request, not once at creation.
        assertEquals(phone, screen.person!!.data.phone)
    }

    @Test
    fun homeShowsNoNetworkWhileTheServerIsDownAndRetryReloads() {
        // MainActivity is built and loaded while the backend is down, and is handed out of the
        // block once the error text shows.
        val main = Backend.down {
            Robolectric.buildActivity(MainActivity::class.java).setup().get().also { main ->
                waitUntil { "网络异常，点击重试" in visibleTexts(main) }
            }
        }
        val status = main.findViewById<ViewGroup>(R.id.multipleStatusView)
        (0 until status.childCount).map { status.getChildAt(it) }.first { it is TextView && it.isShown }.performClick()
        // The click comes after the down block has ended, and the reload must then show the seeded
        // goods.
        waitUntil { "精品西红柿" in visibleTexts(main) }
    }
}
