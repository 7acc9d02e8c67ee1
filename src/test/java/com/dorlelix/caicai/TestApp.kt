package com.dorlelix.caicai

import com.dorlelix.caicai.server.StubServer
import com.facebook.soloader.SoLoader

/**
 * The host's part in tests: Fresco's native loader in test mode, and the backend stand-in behind BASE_URL.
 */
class TestApp : MyApplication() {
    override fun onCreate() {
        SoLoader.setInTestMode()
        Backend.server
        super.onCreate()
    }
}

object Backend {
    val server: StubServer by lazy { StubServer.start().also { System.setProperty("caicai.base_url", it.baseUrl()) } }
}
