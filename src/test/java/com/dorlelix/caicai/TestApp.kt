package com.dorlelix.caicai

import com.dorlelix.caicai.server.StubServer
import com.facebook.soloader.SoLoader
import com.squareup.leakcanary.RefWatcher

/**
 * The host's part in tests: Fresco's native loader in test mode, the backend stand-in behind BASE_URL, no LeakCanary.
 */
class TestApp : MyApplication() {
    override fun onCreate() {
        SoLoader.setInTestMode()
        Backend.server
        super.onCreate()
    }

    // LeakCanary installs once per process; Robolectric makes an Application per test.
    override fun setupLeakCanary(): RefWatcher = RefWatcher.DISABLED
}

object Backend {
    val server: StubServer by lazy { StubServer.start().also { System.setProperty("caicai.base_url", it.baseUrl()) } }
}
