/*
 * Drives the app from SplashActivity through up to three screen launches against a local
 * StandInServer, then prints the screen it ends on and that screen's visible texts. start creates
 * the server first so the app's hosts point at it. Each round waits for the next started Intent,
 * builds the activity it names with that intent and continues from there. texts walks the shown
 * view tree depth-first.
 */
package com.telrotro.app

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command (not part of the test run): starts the program in its host, Robolectric, from
 * SplashActivity with the server stand-in on this machine, follows the screens it opens and prints the one it reaches.
 */
@RunWith(RobolectricTestRunner::class)
class ProgramStart {
    @Test
    fun start() {
        val server = StartupTestSupport.startServer()
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        repeat(3) {
            var next: android.content.Intent? = null
            // runCatching swallows pumpUntil's timeout, so a round in which nothing starts within
            // 15 s leaves next null and the current activity is kept.
            runCatching { StartupTestSupport.pumpUntil(15_000) { shadowOf(StartupTestSupport.app).nextStartedActivity?.also { next = it } != null } }
            // return@repeat ends only this round; later rounds still wait again for a start.
            val intent = next ?: return@repeat
            println("-> ${activity.javaClass.simpleName} opened ${intent.component?.className}")
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, intent).setup().get()
        }
        println("Screen reached: ${activity.javaClass.name}")
        texts(activity.window.decorView).forEach { println("  | $it") }
        server.shutdown()
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        // An empty field prints its hint in brackets, and "[]" if it has no hint either.
        view is EditText -> listOf("[${view.text.ifEmpty { view.hint ?: "" }}]")
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
