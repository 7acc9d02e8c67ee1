package com.dorlelix.caicai

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorlelix.caicai.net.RetrofitManager
import com.dorlelix.caicai.utils.Preference
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The browsing tests: the activities they open are destroyed after each, so their EventBus subscribers go too. */
@RunWith(RobolectricTestRunner::class)
abstract class BrowseTest {
    private val opened = mutableListOf<ActivityController<*>>()

    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
            Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()

    /** Opens the screen the app last asked for with this class, from the Intent it put. */
    fun <T : Activity> follow(cls: Class<T>) = open(cls, nextStarted(cls))

    @After
    fun closeOpened() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
}

/** A new user, registered and logged in at the backend stand-in; the token is stored as LoginActivity stores it. */
fun loginNewUser() {
    val phone = "15" + (System.nanoTime() % 1_000_000_000).toString().padStart(9, '0')
    val api = RetrofitManager.service
    api.doSendCaptchaByRegister(phone).blockingFirst()
    api.doRegister(phone, Backend.server.lastCaptcha(phone), "secret1", "888888").blockingFirst()
    var token by Preference("User_token", "")
    token = api.doLogin(phone, "secret1").blockingFirst().data.token
}

/** The logged-in user's cart count at the stand-in. */
fun cartCount() = RetrofitManager.service.getCarNum().blockingFirst().data

/** The logged-in user orders one of this good, pays, picks it up and comments on it, at the stand-in. */
fun commentOn(goodsId: Int, text: String) {
    val api = RetrofitManager.service
    api.payGoodsByZFB(mapOf("goodsId" to "$goodsId", "goodsNum" to "1", "payType" to "2", "deliveryId" to "1",
            "takeDate" to "2099-01-01", "takeTime" to "08:00")).blockingFirst()
    val order = api.getOrderList().blockingFirst().data[0]
    Backend.server.paid(order.outTradeNo)
    Backend.server.pickUp(order.orderId)
    api.submitOrderComment(order.orderId, "{\"$goodsId\":\"$text\"}").blockingFirst()
}

/** The next activity the app started with this class; others started before it (e.g. the location picker) are passed over. */
fun nextStarted(cls: Class<*>): Intent {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    while (true) {
        val intent = app.nextStartedActivity ?: throw AssertionError(cls.simpleName + " not started")
        if (intent.component?.className == cls.name) return intent
    }
}

/** Lets this much time pass on the main looper's clock (count-downs, picture fades). */
fun passTime(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

/** The shown list row (a RecyclerView's child) with a text [text]. */
fun View.row(text: String): View {
    var v: View = all().firstOrNull { it is TextView && it.isShown && it.text.toString() == text } ?: throw AssertionError("no row $text")
    while (v.parent !is RecyclerView) v = v.parent as View
    return v
}

fun View.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
