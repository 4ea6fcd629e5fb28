/*
 * These tests cover the profile screen. The name and email stored at sign-in are shown, and a
 * submit sends them to the backend and keeps them in the session. An empty name is refused on the
 * device, and a blank one is refused by the backend. openSignedIn signs in, goes online and waits
 * for the session refresh, so each test edits from a settled state.
 */
package com.pelrevan.saraframe_app2

import android.view.View
import android.widget.EditText
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val session get() = SessionManager(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() = Backend.reset()


    private fun openSignedIn(): MMAPPSProfile {
        Backend.signIn()
        online()
        val a = Robolectric.buildActivity(MMAPPSProfile::class.java).setup().get()
        waitUntil { session.getWallet() == 500 } // loginGo's /session/ answer is stored before the edit
        return a
    }

    /** The name and email stored at login show; a submit (quotes included) is stored and kept in the session. */
    @Test
    fun profileSavesNameAndEmail() {
        val a = openSignedIn()
        val user = a.findViewById<EditText>(R.id.user)
        val email = a.findViewById<EditText>(R.id.email)
        assertEquals("Test Player" to "player@example.com", user.text.toString() to email.text.toString())

        // Quotes in both fields check that the values reach the backend and the session unchanged,
        // with nothing broken or escaped.
        user.setText("Raj \"RK\" Kumar")
        email.setText("raj\"k@example.com")
        a.findViewById<View>(R.id.submit).performClick()
        // The progress view shows right after the click while the request is pending, and it hides
        // once the request ends.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.progress).visibility)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Profile updated" }
        assertEquals(View.GONE, a.findViewById<View>(R.id.progress).visibility)

        val stored = state().getJSONObject("users").getJSONObject("101")
        assertEquals("Raj \"RK\" Kumar" to "raj\"k@example.com", stored.getString("name") to stored.getString("email"))
        assertEquals("Raj \"RK\" Kumar" to "raj\"k@example.com", session.getName() to session.getEmail())
        // The username stays the mobile number after the update.
        assertEquals(Backend.USER, session.getUsername())
    }

    /** An empty name toasts "Fill Name" and sends nothing; a refused update toasts its message and keeps the session. */
    @Test
    fun emptyOrRefusedNameChangesNothing() {
        val a = openSignedIn()
        val user = a.findViewById<EditText>(R.id.user)
        user.setText("")
        // An empty name is stopped on the device: it gives a toast, shows no progress and sends no
        // /update request.
        a.findViewById<View>(R.id.submit).performClick()
        assertEquals("Fill Name", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, a.findViewById<View>(R.id.progress).visibility)
        assertFalse(state().getJSONObject("requests").has("/update"))

        // Spaces alone pass the local check, so the backend decides and its refusal message is
        // toasted.
        user.setText("   ")
        a.findViewById<View>(R.id.submit).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Name is required" }
        assertEquals(View.GONE, a.findViewById<View>(R.id.progress).visibility)
        // A refused update leaves the stored name as it was.
        assertEquals("Test Player", session.getName())
    }
}
