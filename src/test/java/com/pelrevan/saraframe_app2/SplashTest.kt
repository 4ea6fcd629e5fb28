package com.pelrevan.saraframe_app2

import android.content.Intent
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Before
    fun setUp() = Backend.reset()

    /** J1: a fresh install stores the served settings and routes to the language screen. */
    @Test
    fun freshInstallStoresSettingsAndRoutesToTranslate() {
        val splash = Robolectric.buildActivity(MMAPPSSplash::class.java).setup().get()
        val session = SessionManager(RuntimeEnvironment.getApplication())
        waitUntil { session.getUpi().isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val next: Intent = shadowOf(splash).nextStartedActivity
        assertEquals(Translate::class.java.name, next.component!!.className)
        assertEquals(true, splash.isFinishing)
    }
}
