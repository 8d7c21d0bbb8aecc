package jp.tallevel.app

import jp.tallevel.core.analytics.AnalyticsRecorder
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
        backend.requests.clear()
        AnalyticsRecorder.events.clear()
    }

    /** Logs in through the login screen, as a user would. */
    protected fun logIn(id: String = "user@example.com", password: String = "password1") {
        device.start(MyApplication.getInstance().activityLocator.accountConnectionIntent)
        device.settle()
        device.type("id_edit_text", id)
        device.type("password_edit_text", password)
        device.tap("register_button")
        device.settle()
        device.tap("OK")
        device.settle()
    }

    /** The message of the newest dialog shown, if any. */
    protected val message get() = (device.find("message") as android.widget.TextView?)?.text?.toString()

    /** The requests the backend got since the test began, as "METHOD /path -> status". */
    protected fun requests() = backend.requests.toList()

    @After
    fun closeDevice() {
        device.close()
        backend.maintenance = false
        backend.forceUpdate = false
        backend.sfccDown = false
    }

    companion object {
        private val backend by lazy { BackendServer().start() }
    }
}
