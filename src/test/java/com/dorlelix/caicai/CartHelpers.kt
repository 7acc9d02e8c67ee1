package com.dorlelix.caicai

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.dorlelix.caicai.ui.activity.LoginActivity
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

private val http = OkHttpClient()
private var nextPhone = (System.nanoTime() / 1000 % 80_000_000).toInt()

/** A new user registered at the backend stand-in, with pickup point 1 chosen. */
class Shopper {
    val phone = "138" + (10_000_000 + nextPhone++ % 80_000_000)
    var token = ""

    init {
        post("sendCaptchaByRegister", "phone" to phone)
        post("register", "phone" to phone, "code" to Backend.server.lastCaptcha(phone), "password" to PASSWORD, "pCode" to "888888")
        token = post("login", "phone" to phone, "password" to PASSWORD).asJsonObject["token"].asString
        post("delivery/choose", "deliveryId" to 1)
    }

    /** Posts a form as this user; returns the reply's data, failing on a refusal. */
    fun post(path: String, vararg fields: Pair<String, Any?>): JsonElement {
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second.toString()) } }.build()
        val request = Request.Builder().url(Backend.server.baseUrl() + path).header("token", token).post(form).build()
        val reply = http.newCall(request).execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
        check(reply["success"].asBoolean) { "$path: $reply" }
        return reply["data"]
    }

    fun add(goodsId: Int, num: Int = 1) = repeat(num) { post("cart/plus", "goodsId" to goodsId) }

    fun cart(): Map<Int, Int> = runCatching { post("cart/list").asJsonArray.associate { it.asJsonObject["goodsId"].asInt to it.asJsonObject["goodsNum"].asInt } }
        .getOrDefault(emptyMap())

    /** A 100 yuan top-up (105 with its bonus) paid by Alipay: the provider's notice reaches the stand-in. */
    fun topUp() = Backend.server.paid(tradeNo(post("deposit/pay", "activityId" to 1, "payType" to 2)))

    fun balance() = post("order/wallet/balance").asJsonObject["moneyNum"].asDouble

    /** Orders of this user by state ("" for all), newest first. */
    fun orders(state: Any = "") = post("order/list", "payState" to state).asJsonArray.map { it.asJsonObject }

    /** Orders [goodsId] by Alipay for pickup tomorrow (or on [takeDate]), [paid] or not; returns the order id. */
    fun buy(goodsId: Int, paid: Boolean = true, takeDate: String = java.time.LocalDate.now().plusDays(1).toString()): Int {
        val reply = post("goods/pay", "goodsId" to goodsId, "goodsNum" to 1, "deliveryId" to 1, "takeDate" to takeDate,
                "takeTime" to "09:00-09:30", "payType" to 2)
        if (paid) Backend.server.paid(tradeNo(reply))
        return orders()[0]["orderId"].asInt
    }

    private fun tradeNo(alipay: JsonElement) = Regex("out_trade_no=([^&]+)").find(alipay.asJsonObject["orderString"].asString)!!.groupValues[1]

    companion object {
        const val PASSWORD = "secret1"
    }
}

/** The screens a test opens, destroyed after it so that none stays registered (EventBus, IM) into the next test. */
class Screens : ExternalResource() {
    private val opened = ArrayList<ActivityController<*>>()

    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()

    /** Opens the [cls] screen that [from] started, with the Intent it put. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T = open(cls, started(from, cls))

    /** Logs [shopper] in through the app's login screen; returns the main screen it opens. */
    fun logIn(shopper: Shopper): MainActivity {
        val login = open(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.et_phone).setText(shopper.phone)
        login.findViewById<EditText>(R.id.et_pwd).setText(Shopper.PASSWORD)
        login.findViewById<View>(R.id.btn_submit).performClick()
        return follow(login, MainActivity::class.java)
    }

    override fun after() {
        opened.asReversed().forEach { runCatching { if (!it.get().isDestroyed) it.pause().stop().destroy() } }
        PayTask.paid = false
    }
}

/** Waits for [from] to start [screen], skipping other screens it starts; returns that Intent. */
fun started(from: Activity, screen: Class<out Activity>): Intent {
    var found: Intent? = null
    waitUntil { generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }?.also { found = it } != null }
    return found!!
}

/** The app's last toast text (the app shows its own toast view). */
fun lastToast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/** Taps the visible view under [root] that shows [text]. */
fun tap(root: View, text: String) {
    fun find(v: View): View? = when {
        v is TextView && v.text.toString() == text && v.isShown -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    find(root)!!.performClick()
}

/** The row views of [list], laid out. */
fun rows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 4000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}
