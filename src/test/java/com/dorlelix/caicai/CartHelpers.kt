package com.dorlelix.caicai

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.dorlelix.caicai.ui.activity.*
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

private val http = OkHttpClient()

/** A new user registered at the backend stand-in, with pickup point 1 chosen. */
class Shopper {
    val phone = registerUser(PASSWORD)
    var token = ""

    init {
        token = post("login", "phone" to phone, "password" to PASSWORD).asJsonObject["token"].asString
        post("delivery/choose", "deliveryId" to 1)
    }

    /** Posts a form as this user; returns the reply's data, failing on a refusal. */
    fun post(path: String, vararg fields: Pair<String, Any?>): JsonElement {
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second.toString()) } }.build()
        val request = Request.Builder().url(Backend.server.baseUrl() + path).header("token", token).post(form).build()
        val reply = http.newCall(request).execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
        check(reply["success"].asBoolean) { "$path: $reply" }
        return reply["data"] ?: JsonNull.INSTANCE
    }

    fun add(goodsId: Int, num: Int = 1) = repeat(num) { post("cart/plus", "goodsId" to goodsId) }

    private fun rows() = runCatching { post("cart/list").asJsonArray.map { it.asJsonObject } }
            .getOrElse { if ("购物车为空" in it.message!!) emptyList() else throw it }

    /** goodsId to count. */
    fun cart() = rows().associate { it["goodsId"].asInt to it["goodsNum"].asInt }

    fun cartIds() = rows().joinToString(",") { it["id"].asString }

    /** A 100 yuan top-up (105 with its bonus) paid by Alipay: the provider's notice reaches the stand-in. */
    fun topUp() = Backend.server.paid(tradeNo(post("deposit/pay", "activityId" to 1, "payType" to 2)))

    fun balance() = post("order/wallet/balance").asJsonObject["moneyNum"].asDouble

    /** This user's orders in [state] ("" for all), newest first. */
    fun orders(state: Any = "") = post("order/list", "payState" to state).asJsonArray.map { it.asJsonObject }

    fun order(id: Int) = post("order/detail", "orderId" to id).asJsonObject

    /** Orders [goodsIds] through the cart by Alipay for pickup tomorrow (or on [takeDate]), [paid] or not; returns the order id. */
    fun buy(vararg goodsIds: Int, paid: Boolean = true, takeDate: LocalDate = LocalDate.now().plusDays(1)): Int {
        goodsIds.forEach { add(it) }
        val reply = post("order/pay", "ids" to cartIds(), "deliveryId" to 1, "takeDate" to takeDate, "takeTime" to "09:00-09:30", "payType" to 2)
        if (paid) Backend.server.paid(tradeNo(reply))
        return orders()[0]["orderId"].asInt
    }

    companion object {
        const val PASSWORD = "secret1"
    }
}

/** The trade number in the Alipay pay data of a reply. */
fun tradeNo(alipay: JsonElement) = Regex("out_trade_no=([^&]+)").find(alipay.asJsonObject["orderString"].asString)!!.groupValues[1]

/**
 * The screens a test opens, destroyed after it so that none stays registered (EventBus, IM) into the next test.
 * Meanwhile requests run where they are made, so their answers reach the main looper in the order asked:
 * a screen's own loads cannot overtake the taps that follow them.
 */
class Screens : ExternalResource() {
    private val opened = ArrayList<ActivityController<*>>()

    override fun before() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }

    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()

    fun close(screen: Activity) = opened.first { it.get() === screen }.pause().stop().destroy()

    /** The user leaves [screen] for another one and comes back to it. */
    fun comeBack(screen: Activity) = comeBack(opened.first { it.get() === screen })

    /** Opens the [cls] screen that [from] started, with the Intent it put. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T = open(cls, started(from, cls))

    /** Logs [shopper] in through the app's login screen; returns the main screen it opens. */
    fun logIn(shopper: Shopper): MainActivity {
        val login = open(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.et_phone).setText(shopper.phone)
        login.findViewById<EditText>(R.id.et_pwd).setText(Shopper.PASSWORD)
        login.click(R.id.btn_submit)
        return follow(login, MainActivity::class.java).also { shopper.token = login.user_token }
    }

    /** The checkout of [shopper]'s whole cart, opened the way the delivery-method screen opens it. */
    fun checkout(shopper: Shopper): JiesuanActivity {
        logIn(shopper)
        val jiesuan = open(JiesuanActivity::class.java, Intent().putExtra("type", 0).putExtra("ids", shopper.cartIds()))
        return jiesuan.also { waitUntil { it.rows(R.id.recy).isNotEmpty() } }
    }

    override fun after() {
        opened.asReversed().forEach { runCatching { if (!it.get().isDestroyed) it.pause().stop().destroy() } }
        PayTask.paid = false
        RxJavaPlugins.setIoSchedulerHandler(null)
    }
}

/** Waits for [from] to start [screen], skipping other screens it starts; returns that Intent. */
fun started(from: Activity, screen: Class<out Activity>): Intent {
    var found: Intent? = null
    waitUntil { generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }?.also { found = it } != null }
    return found!!
}

val Activity.root: View get() = window.decorView
fun View.click(id: Int) = findViewById<View>(id).performClick()
fun Activity.click(id: Int) = root.click(id)
fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
fun Activity.text(id: Int) = root.text(id)
fun Activity.shown(id: Int) = findViewById<View>(id).isShown
fun Activity.rows(id: Int) = findViewById<RecyclerView>(id).let { list -> (0 until list.childCount).map(list::getChildAt) }
fun OrderActivity.states() = rows(R.id.mRecyclerView).map { it.text(R.id.order_status) }

/** The app's last toast text (the app shows its own toast view). */
fun lastToast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_toast)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/** Taps the visible view of the showing dialog that reads [text]. */
fun tapDialog(text: String) {
    fun find(v: View): View? = when {
        v is TextView && v.text.toString() == text && v.isShown -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    find(latestDialog()!!.window!!.decorView)!!.performClick()
}

/** A finger drag across [view] by [dx], [dy] dp, from its centre. */
fun drag(view: View, dx: Float, dy: Float) {
    val d = view.resources.displayMetrics.density
    val t = SystemClock.uptimeMillis()
    fun send(action: Int, f: Float) = view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.width / 2 + dx * d * f, view.height / 2 + dy * d * f, 0))
    send(MotionEvent.ACTION_DOWN, 0f)
    (1..10).forEach { send(MotionEvent.ACTION_MOVE, it / 10f) }
    send(MotionEvent.ACTION_UP, 1f)
}

/** Opens the picker behind [row] of [screen], turns its wheel on by [items] (40 dp each) and confirms. */
fun pick(screen: Activity, row: Int, items: Int) {
    screen.click(row)
    val picker = screen.findViewById<ViewGroup>(R.id.lay_content).let { it.getChildAt(it.childCount - 1) }
    val wheel = picker.findViewById<View>(R.id.options1)
    waitUntil { wheel.height > 0 }
    drag(wheel, 0f, -40f * items)
    picker.click(R.id.tv_finish)
}
