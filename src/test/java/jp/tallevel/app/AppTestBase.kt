package jp.tallevel.app

import jp.tallevel.host.Device
import jp.tallevel.server.BackendServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Runs the app as it starts (MyApplication from the manifest) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    protected val device = Device()
    protected val server get() = backend

    @Before
    fun pointAtBackend() {
        System.setProperty("mgre.api.base_url", backend.baseUrl)
    }

    @After
    fun closeDevice() {
        device.close()
        backend.maintenance = false
        backend.forceUpdate = false
    }

    companion object {
        private val backend by lazy { BackendServer().start() }
    }
}
