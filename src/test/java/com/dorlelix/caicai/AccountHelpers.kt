package com.dorlelix.caicai

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.dorlelix.caicai.net.RetrofitManager
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import com.dorlelix.caicai.ui.activity.LoginActivity
import com.dorlelix.caicai.ui.fragment.MainFragment
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.util.Random

private var lastPhone = 13_000_000_000L + Random().nextInt(900_000_000)

/** A phone number no user of the stand-in has yet. */
fun newPhone(): String = (++lastPhone).toString()

/**
 * Registers a new user through the app's API client, the captcha read from the stand-in, invited by the shop's code
 * or a user's [pCode]; returns the phone.
 */
fun registerUser(password: String = "123456", pCode: String = "888888"): String {
    val phone = newPhone()
    RetrofitManager.service.doSendCaptchaByRegister(phone).blockingFirst()
    RetrofitManager.service.doRegister(phone, Backend.server.lastCaptcha(phone), password, pCode).blockingFirst()
    return phone
}

/** Posts a form to the stand-in outside the app, as the user [token] (or nobody); returns the reply's data. */
fun post(path: String, token: String?, vararg fields: Pair<String, String>): JsonElement {
    val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
    val request = Request.Builder().url(Backend.server.baseUrl() + path).post(form).header("token", token ?: "").build()
    val reply = OkHttpClient().newCall(request).execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
    if (!reply["success"].asBoolean) throw AssertionError(reply["msg"].asString)
    return reply["data"] ?: JsonNull.INSTANCE
}

/** The screens a test opened, closed again by [closeScreens] so that none stays registered for the next test. */
val openScreens = ArrayList<ActivityController<*>>()

fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup().also { openScreens.add(it) }

fun closeScreens() {
    openScreens.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
    openScreens.clear()
}

/** The user leaves [screen] for another one and comes back to it. */
fun comeBack(screen: ActivityController<*>) {
    screen.pause().stop().restart().start().resume()
}

/** The user types each text into the field of its id. */
fun Activity.fill(vararg fields: Pair<Int, String>) = fields.forEach { findViewById<TextView>(it.first).setText(it.second) }

/** The screen [from] started last. */
fun started(from: Activity): Intent = shadowOf(from).nextStartedActivity

/** Writes a small picture to [file]; returns it. */
fun picture(file: File): File = file.apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }

/** In the album that [activity] opened, the user picks a picture; returns its file. */
fun pickPicture(activity: Activity): File {
    val album = shadowOf(activity).nextStartedActivityForResult.intent
    assertEquals(Intent.ACTION_PICK, album.action)
    val picture = picture(File(activity.cacheDir, "picked.png"))
    shadowOf(activity).receiveResult(album, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
    return picture
}

/** The five tab fragments on the main screen. */
val MainActivity.tabPages: List<Fragment> get() = supportFragmentManager.fragments.first { it is MainFragment }.childFragmentManager.fragments

/** The view of the tab fragment [cls] on the main screen. */
fun MainActivity.tab(cls: Class<*>): View = tabPages.first { cls.isInstance(it) }.view!!

/** Logs in on LoginActivity as a user would; returns the screen once it has closed. */
fun logIn(phone: String, password: String = "123456", intent: Intent? = null): LoginActivity {
    val login = open(LoginActivity::class.java, intent).get()
    login.fill(R.id.et_phone to phone, R.id.et_pwd to password)
    login.click(R.id.btn_submit)
    waitUntil { login.isFinishing }
    return login
}

/** A new user, logged in. */
fun loggedInUser(): String = registerUser().also { logIn(it) }
