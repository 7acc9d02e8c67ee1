/*
 * Runs once per process at start-up: it stores the application context for global access, installs
 * the leak watcher, then initializes display settings, Fresco and the JMessage client in that
 * order.
 */
package com.dorlelix.caicai

import android.app.Application
import android.content.Context
import cn.jpush.im.android.api.JMessageClient
import com.dorlelix.caicai.utils.DisplayManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.squareup.leakcanary.LeakCanary
import com.squareup.leakcanary.RefWatcher

open class MyApplication : Application() {

    private var refWatcher: RefWatcher? = null

    companion object {
        /**
         * Reading this before onCreate has run throws UninitializedPropertyAccessException.
         */
        lateinit var context: Context
            private set

        /**
         * Casts applicationContext to MyApplication, so the call fails with a ClassCastException
         * under any other Application class.
         */
        fun getRefWatcher(context: Context): RefWatcher? = (context.applicationContext as MyApplication).refWatcher
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        refWatcher = setupLeakCanary()
        DisplayManager.init(this)
        Fresco.initialize(this)
        JMessageClient.init(this)
    }

    /**
     * Inside LeakCanary's analyzer process this returns the disabled watcher instead of installing
     * one, and subclasses may override it.
     */
    protected open fun setupLeakCanary(): RefWatcher =
            if (LeakCanary.isInAnalyzerProcess(this)) RefWatcher.DISABLED else LeakCanary.install(this)
}
