/*
 * Runs the app end to end under Robolectric. It resets the test backend, builds the launcher
 * splash and waits up to 15 seconds for the splash to start another activity. It then builds that
 * activity from the recorded intent and prints the visible texts of its view tree. The only
 * failure it checks is that the splash routed somewhere.
 */
package com.pelrevan.saraframe_app2

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's start here (README): the stand-in backend and the launcher MMAPPSSplash under
 * Robolectric; prints the screen that the splash routes to and that screen's texts.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {

    @Test
    fun start() {
        Backend.reset()
        // The network is marked validated so that the app's connectivity check passes.
        online()
        val splash = Robolectric.buildActivity(MMAPPSSplash::class.java).setup().get()
        println("Started ${splash.javaClass.simpleName}; waiting for /settings/ ...")
        var next = shadowOf(splash).nextStartedActivity
        val end = System.currentTimeMillis() + 15000
        // Each turn idles the main looper for 100 ms and sleeps, which gives background request
        // threads time to answer.
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            next = shadowOf(splash).nextStartedActivity
        }
        checkNotNull(next) { "the splash routed nowhere" }
        // The recorded intent is passed to the new activity so that it receives the same extras.
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next)
            .setup().get()
        // About 25 idle rounds let the screen's own requests fill it before its texts are printed.
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        println("Screen reached: ${screen.javaClass.simpleName}")
        texts(screen.window.decorView).forEach { println("  | $it") }
    }

    /**
     * Walks the tree depth-first and skips invisible views together with their subtrees. It keeps
     * non-blank TextView texts in layout order, so buttons and edit fields count as well.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
