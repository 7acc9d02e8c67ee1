package com.dorlelix.caicai

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dorlelix.caicai.ui.activity.LoginActivity
import com.dorlelix.caicai.ui.activity.SplashActivity
import com.dorlelix.caicai.view.BottomBar
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.util.Random

/** Users made at the backend stand-in, and a logged-in app to drive. */
object WalletHelpers {
    const val PASSWORD = "secret1"
    private var next = Random().nextInt(90_000_000)
    private val http = OkHttpClient()

    /** Posts a form to the backend stand-in as the user with [token]; returns the reply, which must be a success. */
    fun api(path: String, token: String, vararg fields: Pair<String, Any>): JsonObject {
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second.toString()) } }.build()
        val request = Request.Builder().url(Backend.server.baseUrl() + path).header("token", token).post(form).build()
        val reply = http.newCall(request).execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
        check(reply["success"].asBoolean) { "$path: $reply" }
        return reply
    }

    /** A new user registered with the invitation code [pCode]; returns the phone number. */
    fun register(pCode: String = "888888"): String {
        val phone = "166" + (10_000_000 + next++ % 90_000_000)
        api("sendCaptchaByRegister", "", "phone" to phone)
        api("register", "", "phone" to phone, "code" to Backend.server.lastCaptcha(phone), "password" to PASSWORD, "pCode" to pCode)
        return phone
    }

    fun token(phone: String): String = api("login", "", "phone" to phone, "password" to PASSWORD)["data"].asJsonObject["token"].asString

    /** The pay provider's notice for the Alipay trade of this [reply] reaches the stand-in. */
    fun paid(reply: JsonObject) =
        Backend.server.paid(Regex("out_trade_no=([^&]+)").find(reply["data"].asJsonObject["orderString"].asString)!!.groupValues[1])

    /** A paid wallet top-up of the deposit activity [activityId]. */
    fun topUp(token: String, activityId: Int = 1) = paid(api("deposit/pay", token, "activityId" to activityId, "payType" to 2))

    /** The app started from its launcher, logged out. */
    fun startApp(): MainActivity {
        grantStartPermissions()
        return open(started(Robolectric.buildActivity(SplashActivity::class.java).setup().get(), MainActivity::class.java))
    }

    /** Logs [phone] in through the app's login screen; returns the MainActivity it opens. */
    fun logIn(phone: String): MainActivity = logInMain(phone).get()

    fun logInMain(phone: String): ActivityController<MainActivity> {
        grantStartPermissions()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.findViewById<EditText>(R.id.et_pwd).setText(PASSWORD)
        login.findViewById<View>(R.id.btn_submit).performClick()
        return Robolectric.buildActivity(MainActivity::class.java, started(login, MainActivity::class.java)).setup()
    }

    /** On the Me tab of [main], taps the row [rowId] once the user's data shows; returns the Intent of [screen] it starts. */
    fun openFromMe(main: MainActivity, rowId: Int, screen: Class<out Activity>): Intent {
        main.findViewById<BottomBar>(R.id.bottomBar).setCurrentItem(4)
        waitUntil { main.findViewById<TextView>(R.id.tv_nick)?.text?.matches(Regex("1\\d{10}")) == true }
        main.findViewById<View>(rowId).performClick()
        return started(main, screen)
    }

    /** Waits for [from] to start [screen] (skipping other screens it starts) and returns that Intent. */
    fun started(from: Activity, screen: Class<out Activity>): Intent {
        var found: Intent? = null
        waitUntil {
            found = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }
            found != null
        }
        return found!!
    }

    inline fun <reified T : Activity> open(intent: Intent): T = Robolectric.buildActivity(T::class.java, intent).setup().get()

    /** The text of the app's last toast (the app shows its own toast view). */
    fun lastToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
}
