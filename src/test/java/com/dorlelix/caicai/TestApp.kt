package com.dorlelix.caicai

import com.dorlelix.caicai.server.StubServer
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.MemoryChunkType
import com.facebook.soloader.SoLoader
import com.squareup.leakcanary.RefWatcher

/**
 * The host's part in tests: Fresco's native loader in test mode and its buffers in Java memory (the JVM has no native
 * chunks: pictures never arrive), the backend stand-in behind BASE_URL, no LeakCanary.
 */
class TestApp : MyApplication() {
    override fun onCreate() {
        SoLoader.setInTestMode()
        Backend.server
        super.onCreate()
        Fresco.shutDown()
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build())
    }

    // LeakCanary installs once per process; Robolectric makes an Application per test.
    override fun setupLeakCanary(): RefWatcher = RefWatcher.DISABLED
}

object Backend {
    val server: StubServer by lazy { StubServer.start().also { System.setProperty("caicai.base_url", it.baseUrl()) } }

    /** Runs [steps] while the server is down; it is back up afterwards, whatever happened. */
    fun <T> down(steps: () -> T): T {
        server.stop()
        try {
            return steps()
        } finally {
            server.restart()
        }
    }
}
