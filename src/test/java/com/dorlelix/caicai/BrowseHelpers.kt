package com.dorlelix.caicai

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorlelix.caicai.utils.Preference
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A new user of the backend stand-in, logged in in the app: its token stored the way LoginActivity stores it. */
fun loggedInShopper() = Shopper().also { var token by Preference("User_token", ""); token = it.token }

/** Another user buys this good, picks it up and comments on it, at the stand-in. */
fun commentOn(goodsId: Int, text: String) = Shopper().run {
    val order = buy(goodsId)
    Backend.server.pickUp(order)
    post("order/commentSubmit", "orderId" to order, "jsonContent" to "{\"$goodsId\":\"$text\"}")
}

/** Lets this much time pass on the main looper's clock (count-downs). */
fun passTime(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

/** The shown list row (a RecyclerView's child) with a text [text]. */
fun View.row(text: String): View {
    var v: View = all().firstOrNull { it is TextView && it.isShown && it.text.toString() == text } ?: throw AssertionError("no row $text")
    while (v.parent !is RecyclerView) v = v.parent as View
    return v
}

/** The list binds the view of its shown [row] to the item at [position], as it does when it reuses a row's view on scrolling. */
@Suppress("UNCHECKED_CAST")
fun RecyclerView.bind(row: View, position: Int): View = row.also { (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(getChildViewHolder(it), position) }
