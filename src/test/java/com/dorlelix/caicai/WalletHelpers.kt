package com.dorlelix.caicai

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dorlelix.caicai.ui.activity.SplashActivity
import com.dorlelix.caicai.view.BottomBar
import com.google.gson.JsonElement
import org.robolectric.android.controller.ActivityController

/** Wallet-area steps on top of AccountHelpers: invited users, paid trades, and the app driven from its start. */
object WalletHelpers {

    /** A new user; with [pCode], invited by the user whose invitation code it is. Returns the phone. */
    fun register(pCode: String = "888888"): String = registerUser(pCode = pCode)

    fun token(phone: String): String = post("login", null, "phone" to phone, "password" to "123456").asJsonObject["token"].asString

    fun inviteCode(phone: String): String = post("user/share", token(phone)).asJsonObject["invitationCode"].asString

    /** The pay provider's notice for the Alipay trade whose pay data is [data] reaches the stand-in. */
    fun paid(data: JsonElement) = Backend.server.paid(tradeNo(data))

    /** A paid wallet top-up of the deposit activity [activityId]. */
    fun topUp(phone: String, activityId: Int) = paid(post("deposit/pay", token(phone), "activityId" to "$activityId", "payType" to "2"))

    /** The app started from its launcher, logged out. */
    fun startApp(): MainActivity {
        grantStartPermissions()
        return open(started(open(SplashActivity::class.java).get(), MainActivity::class.java))
    }

    /** Logs [phone] in through the app's login screen; returns the main screen it opens. */
    fun logInMain(phone: String): ActivityController<MainActivity> {
        grantStartPermissions()
        return open(MainActivity::class.java, started(logIn(phone), MainActivity::class.java))
    }

    /** On the Me tab, taps the row [rowId] once the user's data shows; returns the Intent of [screen] it starts. */
    fun openFromMe(phone: String, rowId: Int, screen: Class<out Activity>): Intent {
        val main = logInMain(phone).get()
        main.findViewById<BottomBar>(R.id.bottomBar).setCurrentItem(4)
        waitUntil { main.findViewById<TextView>(R.id.tv_nick)?.text == phone }
        main.findViewById<View>(rowId).performClick()
        return started(main, screen)
    }

    inline fun <reified T : Activity> open(intent: Intent): T = open(T::class.java, intent).get()
}
