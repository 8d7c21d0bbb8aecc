// The start: runs the app under Robolectric (the host here) against the backend stand-in, then
// does what a finger or the system would for each command read on standard input (see README).
package jp.tallevel.host

import jp.tallevel.server.BackendServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import kotlin.system.exitProcess

fun main() {
    val server = BackendServer().start()
    System.setProperty("mgre.api.base_url", server.baseUrl)
    val result = JUnitCore().run(AppHost::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    server.stop()
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class AppHost {
    @Test
    fun run() {
        val device = Device()
        device.launch()
        print(device.screen())
        System.`in`.bufferedReader().forEachLine { line ->
            val (command, rest) = line.trim().split(Regex("\\s+"), 2).let { it[0] to it.getOrElse(1) { "" } }
            if (command.isEmpty()) return@forEachLine
            println("> $line")
            try {
                when (command) {
                    "tap" -> device.tap(rest)
                    "type" -> rest.split(" ", limit = 2).let { device.type(it[0], it.getOrElse(1) { "" }) }
                    "menu" -> device.menu(rest)
                    "back" -> device.back()
                    "launch" -> device.launch()
                    "open" -> device.open(rest)
                    "allow" -> device.allow()
                    "location" -> rest.split(" ").let { device.location(it[0].toDouble(), it[1].toDouble()) }
                    "notify" -> rest.split(" ").let { device.notify(it[0].toInt(), it.getOrNull(1)) }
                    "wait" -> device.settle(rest.toLong(), untilQuiet = false)
                    "locate" -> locate(device, rest)
                    "screen" -> {}
                    "shot" -> println("saved " + device.shot(rest))
                    else -> println("unknown command: $command")
                }
            } catch (e: Exception) {
                println("failed: $e")
            }
            device.settle()
            if (command != "shot") print(device.screen())
        }
        device.close()
    }
}

/** Starts the intent the app's ActivityLocator gives for [command] = "<name> [title]", e.g. "pointMergeIntent ポイント統合". */
private fun locate(device: Device, command: String) {
    val (name, title) = command.split(" ", limit = 2).let { "get" + it[0].replaceFirstChar(Char::uppercaseChar) to it.getOrNull(1) }
    val locator = jp.tallevel.core.MGReBaseApplication.getInstance().activityLocator
    val method = locator.javaClass.methods.filter { it.name == name }.sortedBy { it.parameterCount }
        .first { title == null || it.parameterCount == 1 }
    val intent = (if (method.parameterCount == 0) method.invoke(locator) else method.invoke(locator, title)) as android.content.Intent?
    intent?.let(device::start) ?: println("no intent")
}
