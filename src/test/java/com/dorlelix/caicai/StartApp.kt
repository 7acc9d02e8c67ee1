package com.dorlelix.caicai

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.dorlelix.caicai.ui.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/**
 * The README's start command (not part of the test suite): does the host's part. It starts the backend stand-in,
 * launches the launcher activity, follows the activity it opens, prints the screen reached and writes target/screen.png
 * (a picture only with -Drobolectric.graphicsMode=NATIVE, which Robolectric has on x86_64 alone).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        println("backend stand-in at " + Backend.server.baseUrl())
        grantStartPermissions()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("started " + splash.javaClass.simpleName)
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        val end = System.currentTimeMillis() + 3000
        waitUntil(5000) { System.currentTimeMillis() > end }
        show(main)
    }

    private fun show(activity: Activity) {
        println("screen: " + activity.javaClass.name)
        visibleTexts(activity).forEach { println("  " + it) }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Fresco fades a picture in over 300 ms from its first draw, and the looper's clock moves only when told.
        view.draw(Canvas(bitmap))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: target/screen.png")
    }
}
