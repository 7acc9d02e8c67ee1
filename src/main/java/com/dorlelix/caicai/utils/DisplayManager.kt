/*
 * Caches the display metrics passed to init, so later calls need no Context.
 */
package com.dorlelix.caicai.utils

import android.content.Context
import android.util.DisplayMetrics

/**
 * 屏幕尺寸工具，Application 启动时 init 一次；未 init 时返回 null
 */
object DisplayManager {
    private var displayMetrics: DisplayMetrics? = null

    fun init(context: Context) {
        displayMetrics = context.resources.displayMetrics
    }

    fun getScreenWidth(): Int? = displayMetrics?.widthPixels

    fun getScreenHeight(): Int? = displayMetrics?.heightPixels

    /**
     * Adds 0.5 before truncating so the result rounds: 10 dp at density 2.75 gives 27.5 + 0.5 = 28
     * px.
     */
    fun dip2px(dipValue: Float): Int? = displayMetrics?.let { (dipValue * it.density + 0.5f).toInt() }
}
