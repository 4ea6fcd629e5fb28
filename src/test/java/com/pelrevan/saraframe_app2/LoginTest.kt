/*
 * These tests cover login and logout against a backend that is reset before each test. Correct
 * credentials store the token, user id and mobile in SessionManager and start MainActivity. Empty
 * fields are refused without a request, and a wrong password shows the backend's message. Logout
 * goes through the dashboard's drawer entry and confirm dialog. It must clear the login while
 * keeping the device id, user id and language. session builds a new SessionManager on each access.
 */
package com.pelrevan.saraframe_app2

import android.content.Intent
import android.view.View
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Before
    fun setUp() = Backend.reset()

    private val session get() = SessionManager(RuntimeEnvironment.getApplication())

    /** The seeded user's credentials store the session and open the dashboard. */
    @Test
    fun rightCredentialsStoreSessionAndOpenDashboard() {
        // The login screen finishes only after the backend's answer is handled, so waiting on
        // isFinishing makes the stored session readable.
        val a = login(Backend.USER, Backend.PASSWORD)
        waitUntil { a.isFinishing }

        // After the reset, the first server session is the one just created, so its userid and
        // token must match what was stored locally.
        val server = state().getJSONArray("sessions").getJSONObject(0)
        assertTrue(session.isLoggedIn())
        assertEquals(server.getString("userid"), session.getUserId())
        assertEquals(server.getString("token"), session.getToken())
        assertEquals(Backend.USER, session.getMobile())
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    /** Refusals: an empty field never reaches the backend; a wrong password shows the backend's message. */
    @Test
    fun emptyFieldsAndWrongPasswordAreRefused() {
        // Both an all-empty form and a missing password give the same toast and leave the screen
        // open.
        for ((mobile, password) in listOf("" to "", Backend.USER to "")) {
            ShadowToast.reset()
            val a = login(mobile, password)
            assertEquals("Enter mobile number and password", ShadowToast.getTextOfLatestToast())
            assertFalse(a.isFinishing)
        }
        // The request log shows that neither empty attempt ever called /login/.
        assertFalse(state().getJSONObject("requests").has("/login/"))

        val a = login(Backend.USER, "wrong")
        // The toast text comes from the backend's refusal, so the test polls for the asynchronous
        // answer.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Invalid mobile number or password" }
        assertFalse(session.isLoggedIn())
        assertFalse(a.isFinishing)
        assertNull(shadowOf(a).nextStartedActivity)
    }

    /** Logout (drawer section15, the dashboard's dialog): No keeps the session; Yes clears it, keeps device, user, language. */
    @Test
    fun logoutClearsSessionButKeepsDeviceUserAndLanguage() {
        online()
        Backend.signIn()
        // Language 3 is set here so its survival after logout can be checked.
        session.setLang("3")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The uuid is read before logout so it can be compared afterwards.
        val uuid = session.getUuid()
        val logout = main.findViewById<View>(R.id.section15)

        logout.performClick()
        // No only dismisses the dialog, and the session stays logged in.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_no).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(session.isLoggedIn())

        logout.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        assertFalse(session.isLoggedIn())
        assertEquals("", session.getToken())
        assertEquals(uuid, session.getUuid())
        // 101 is the user id of the seeded sign-in. Logout keeps it so later routing can send the
        // device to login.
        assertEquals("101", session.getUserId())
        assertEquals("3", session.getLanguage())
        // Other screens may have been started before this one. The sequence drains started intents
        // until the LoginActivity one, and first() throws if none is found before null.
        val toLogin = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == LoginActivity::class.java.name }
        // FLAG_ACTIVITY_CLEAR_TASK removes the dashboard from the task, so Back from login cannot
        // return to it.
        assertTrue(toLogin.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
