/*
 * These tests cover the splash screen's routing and the settings it stores at launch. route()
 * builds MMAPPSSplash and advances the main looper 250 ms at a time until the splash starts a
 * screen. The splash must be finishing by then, and route() returns the class name of the started
 * screen. A fresh install routes to Translate, a logged-in session to MainActivity, and a
 * logged-out device with a kept user id to LoginActivity.
 */
package com.pelrevan.saraframe_app2

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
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

    /** The screen the launcher routes to after settings and animation. */
    private fun route(): String {
        val splash = Robolectric.buildActivity(MMAPPSSplash::class.java).setup().get()
        // Each poll moves the looper clock forward so delayed posts, such as the end of the
        // animation, fire. peek leaves the intent for nextStartedActivity to take afterwards.
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            shadowOf(splash).peekNextStartedActivity() != null
        }
        assertTrue(splash.isFinishing)
        val next: Intent = shadowOf(splash).nextStartedActivity
        return next.component!!.className
    }

    /** A fresh install stores the served settings and routes to the language screen. */
    @Test
    fun freshInstallStoresSettingsAndRoutesToTranslate() {
        // values unlike SessionManager's fall-backs
        Backend.call("POST", "/__settings", """{"value":{"min_bid_amount":25,"min_deposite":150,"max_deposite":40000}}""")

        // A fresh install with no session goes to the language screen.
        assertEquals(Translate::class.java.name, route())
        val app = RuntimeEnvironment.getApplication()
        // The launch creates the notification channel ssara111.
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("ssara111"))

        // metadata is a JSON string inside the settings row, so it is parsed a second time.
        val served = JSONObject(JSONObject(Backend.call("GET", "/settings/"))
            .getJSONObject("value").getJSONObject("row").getString("metadata"))
        val value = served.getJSONObject("value")
        val contact = served.getJSONObject("contact")
        val s = SessionManager(app)
        // min_bid_amount was set to 25 above, so 25 must be stored rather than a fallback.
        // max_bid_amount checks a value the settings already held.
        assertEquals(value.getInt("min_bid_amount"), s.getMinbid())
        assertEquals(value.getInt("max_bid_amount"), s.getMaxbid())
        assertEquals(value.getInt("min_deposite"), s.getMindeposite())
        assertEquals(value.getInt("max_deposite"), s.getMaxdeposite())
        assertEquals(served.getJSONObject("bank").getString("upi"), s.getUpi())
        assertEquals(contact.getString("callmobile"), s.getCall())
        assertEquals(contact.getString("mobile"), s.getWhatsapp())
        assertEquals(value.getString("bookshow"), s.getCricketbook())
        assertEquals(served.getJSONObject("link").getString("android_app"), s.getApplink())
        // texts is stored as its JSON text, not parsed into fields.
        assertEquals(served.getJSONObject("texts").toString(), s.getTextNotes())
    }

    /** Routing: logged in -> dashboard; logged out with a kept user id -> login. */
    @Test
    fun loggedInGoesToDashboardKnownUserToLogin() {
        val s = SessionManager(RuntimeEnvironment.getApplication())
        s.saveCompleteSession("101", Backend.USER, "token", "Test Player", "1")
        assertEquals(MainActivity::class.java.name, route())

        s.clearSession()   // logout keeps the user id
        assertEquals(LoginActivity::class.java.name, route())
    }
}
