/*
 * These tests cover session handling. They check loginGo on a guarded screen
 * (MainPassbookActivity) for a logged-out, a live and an offline device. They check that
 * GetSession.session refreshes the stored session from /session/. They check that
 * SessionManager.getUuid asks /systemid/ once, or keeps a random fallback when it cannot. Local
 * sessions are written with saveCompleteSession, but their token only counts as live when the
 * backend also holds a session through Backend.signIn.
 */
package com.pelrevan.saraframe_app2

import android.os.Looper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionTest {

    @Before
    fun setUp() = Backend.reset()

    private val session get() = SessionManager(RuntimeEnvironment.getApplication())

    /** A screen guarded by loginGo sends a device the backend calls logged out to login. */
    @Test
    fun loggedOutDeviceIsSentToLogin() {
        online()
        session.saveCompleteSession("101", Backend.USER, "expired", "Test Player", "1")   // no server session
        // Building the screen starts the check, and the screen finishes once the backend reports
        // the device as logged out.
        val screen = Robolectric.buildActivity(MainPassbookActivity::class.java).setup().get()
        waitUntil { screen.isFinishing }

        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The login flag is cleared but the user id is kept, as logout does.
        assertFalse(session.isLoggedIn())
        assertEquals("101", session.getUserId())
    }

    /** loginGo's other branches: a live session stays on the screen; no network opens NoInternetActivity. */
    @Test
    fun liveSessionStaysAndNoNetworkOpensNoInternet() {
        // Without online() the screen sees no network and starts NoInternetActivity during setup,
        // before any backend call.
        val offline = Robolectric.buildActivity(MainPassbookActivity::class.java).setup().get()
        assertEquals(NoInternetActivity::class.java.name, shadowOf(offline).nextStartedActivity.component!!.className)

        online()
        Backend.signIn()
        val screen = Robolectric.buildActivity(MainPassbookActivity::class.java).setup().get()
        waitUntil { state().getJSONObject("requests").has("/isloggedin/") }
        // Waiting for the request is not enough, because its answer is handled later. The short
        // sleep and the looper idle let a wrong redirect show up before the test asserts there is
        // none.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(screen.isFinishing)
        assertNull(shadowOf(screen).nextStartedActivity)
        assertTrue(session.isLoggedIn())
    }

    /** GetSession.session stores what /session/ returns, and touches nothing when there is no session. */
    @Test
    fun sessionStoresWalletAndSession() {
        session.saveCompleteSession("101", Backend.USER, "stale", "Old Name", "0")
        // answer starts non-null, so the null assertion proves the callback delivered null.
        var answer: JSONObject? = JSONObject()
        var done = false
        GetSession.session { answer = it; done = true }
        waitUntil { done }
        // With no server session, the callback gets null and the stale token is left alone.
        assertNull(answer)
        assertEquals("stale", session.getToken())

        Backend.signIn()
        // This writes stale local values again, so each assertion below shows a value that the
        // refresh wrote.
        session.saveCompleteSession("101", Backend.USER, "stale", "Old Name", "0")
        done = false
        GetSession.session { answer = it; done = true }
        waitUntil { done }
        val server = state()
        assertEquals(server.getJSONArray("sessions").getJSONObject(0).getString("token"), session.getToken())
        assertEquals("Test Player", session.getName())
        // The wallet comes from the user's record on the backend.
        assertEquals(server.getJSONObject("users").getJSONObject("101").getInt("wallet"), session.getWallet())
        assertEquals(Backend.USER, session.getUsername())
    }

    /** SessionManager.getUuid asks /systemid/ once and keeps the answer. */
    @Test
    fun uuidIsFetchedOnceAndKept() {
        val id = session.getUuid()
        // systemids holds exactly the one id handed out, keyed by that id.
        assertEquals(listOf(id), state().getJSONObject("systemids").keys().asSequence().toList())
        assertEquals(id, session.getUuid())
        assertEquals(1, state().getJSONObject("systemids").length())
    }

    /** When /systemid/ can't be reached, a random id is kept instead of the text "null". */
    @Test
    fun unreachableSystemidKeepsAFallbackId() {
        unreachable()
        val id = session.getUuid()
        // 36 is the length of a textual UUID, whereas the text "null" would have length 4.
        assertEquals(36, id.length)
        // The fallback is stored, so the second read returns the same id instead of drawing a new
        // one.
        assertEquals(id, session.getUuid())
    }
}
