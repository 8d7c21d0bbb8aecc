// The start: runs the app under Robolectric (the host here) against the backend stand-in, then
// does what a finger or the system would for each command read on standard input (see README).
package jp.tallevel.host

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import jp.tallevel.server.BackendServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.TimeUnit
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
class AppHost {
    private val app get() = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val top get() = stack.lastOrNull()?.get()

    @Test
    fun run() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        start(launcher)
        settle()
        screen()
        System.`in`.bufferedReader().forEachLine { line ->
            val (command, rest) = line.trim().split(Regex("\\s+"), 2).let { it[0] to it.getOrElse(1) { "" } }
            if (command.isEmpty()) return@forEachLine
            println("> $line")
            try {
                when (command) {
                    "tap" -> tap(rest)
                    "type" -> rest.split(" ", limit = 2).let { (find(it[0]) as EditText).setText(it.getOrElse(1) { "" }) }
                    "menu" -> shadowOf(top).clickMenuItem(id(rest))
                    "back" -> back()
                    "open" -> start(Intent(Intent.ACTION_VIEW, Uri.parse(rest)).setPackage(app.packageName))
                    "notify" -> rest.split(" ").let {
                        start(Intent(app, Class.forName("jp.tallevel.app.ui.MainActivity"))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .putExtra("KeyNotificationId", it[0].toInt())
                            .putExtra("KeyNotificationUrlscheme", it.getOrNull(1))
                            .putExtra("KeyNotificationTimestamp", System.currentTimeMillis()))
                    }
                    "wait" -> settle(rest.toLong())
                    "screen" -> {}
                    "shot" -> shot(rest)
                    else -> println("unknown command: $command")
                }
            } catch (e: Exception) {
                println("failed: $e")
            }
            settle()
            if (command != "shot") screen()
        }
        stack.reversed().forEach { it.pause().stop().destroy() }
    }

    /** Starts the activity that an intent resolves to, as the system would (single top, clear task). */
    private fun start(intent: Intent) {
        val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
            ?.let { android.content.ComponentName(it.packageName, it.name) } ?: return println("no activity for $intent")
        val info = app.packageManager.getActivityInfo(component, 0)
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) finishAll()
        val existing = stack.indexOfLast { it.get().componentName == component }
        val singleTop = info.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP ||
            intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0
        if (existing >= 0 && (existing == stack.size - 1 && singleTop || intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)) {
            while (stack.size - 1 > existing) stack.removeAt(stack.size - 1).pause().stop().destroy()
            stack.last().pause().newIntent(intent.setComponent(component)).resume()
            return
        }
        stack.lastOrNull()?.pause()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        stack.add(Robolectric.buildActivity(type, intent.setComponent(component)).setup())
    }

    private fun finishAll() = stack.reversed().forEach { it.get().finish() }

    /** Runs the main looper (and its clock) until the app is quiet, following started and finished activities. */
    private fun settle(ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            shadowOf(app).nextStartedActivity?.let { start(it) }
            stack.filter { it.get().isFinishing }.forEach { stack.remove(it); it.pause().stop().destroy() }
            if (stack.isNotEmpty() && !stack.last().get().isDestroyed) stack.last().resume()
            Thread.sleep(20)
        }
    }

    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    private fun roots(): List<View> = dialogs().reversed().map { it.window!!.decorView } + listOfNotNull(top?.window?.decorView)

    private fun id(name: String) = app.resources.getIdentifier(name, "id", app.packageName)
        .takeIf { it != 0 } ?: app.resources.getIdentifier(name, "id", "android")

    private fun name(view: View) = if (view.id == View.NO_ID) "" else
        runCatching { app.resources.getResourceEntryName(view.id) }.getOrDefault("")

    private fun views(root: View): List<View> = listOf(root) + ((root as? ViewGroup)?.let { g ->
        (0 until g.childCount).flatMap { views(g.getChildAt(it)) }
    } ?: emptyList())

    private fun shown(view: View) = view.isShown && view.width > 0

    private fun nodes(root: View): List<SemanticsNode> = views(root).filterIsInstance<ViewRootForTest>()
        .filter { (it as View).isShown }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun text(node: SemanticsNode) = (node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
        ?: node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "))

    private fun find(target: String): View? = roots().flatMap { views(it) }.filter { shown(it) }.let { all ->
        all.firstOrNull { name(it) == target } ?: all.firstOrNull { (it as? TextView)?.text?.toString() == target }
            ?: all.firstOrNull { it.contentDescription?.toString() == target }
    }

    private fun tap(target: String) {
        find(target)?.let { view ->
            var v: View? = view
            while (v != null && !v.isClickable) v = v.parent as? View
            return (v ?: view).let { check(it.performClick()) { "not clickable: $target" } }
        }
        val node = roots().flatMap { nodes(it) }.firstOrNull { text(it) == target } ?: error("nothing shows \"$target\"")
        var n: SemanticsNode? = node
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: error("not clickable: $target")
    }

    private fun back() {
        val dialog = dialogs().lastOrNull()
        if (dialog != null) dialog.onBackPressed() else (top as? androidx.activity.ComponentActivity)?.onBackPressedDispatcher?.onBackPressed()
    }

    private fun screen() {
        val activity = top ?: return println("(no activity)")
        println("== ${activity.javaClass.name} \"${activity.title}\"")
        roots().forEach { root ->
            if (root != activity.window?.decorView) println("  [dialog]")
            views(root).filter { shown(it) && it !is ViewGroup || shown(it) && name(it).isNotEmpty() }.forEach { v ->
                val text = when (v) {
                    is com.google.android.material.bottomnavigation.BottomNavigationView ->
                        (0 until v.menu.size()).joinToString(" | ") { i ->
                            v.menu.getItem(i).let { (if (it.itemId == v.selectedItemId) "*" else "") + it.title }
                        }
                    is TextView -> v.text.toString()
                    else -> v.contentDescription?.toString() ?: ""
                }
                if (text.isNotEmpty() || name(v).isNotEmpty()) println("  ${v.javaClass.simpleName}#${name(v)} \"$text\"")
            }
            nodes(root).mapNotNull { text(it) }.filter { it.isNotBlank() }.forEach { println("  compose \"$it\"") }
        }
    }

    private fun shot(file: String) {
        val view = roots().first()
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(android.graphics.Canvas(bitmap))
        File(file).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved $file")
    }
}
