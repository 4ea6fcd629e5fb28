/*
 * Robolectric tests of the contact screens: Book and MMAPPSContactus are launched, the test waits
 * until their served numbers appear, and then it clicks the icons and inspects the intent each
 * click started. The helper click() returns the next started activity, so a null result means the
 * tap started nothing. Permission prompts are read from the activity's shadow instead. setUp
 * resets the Backend before every test, and contactUsShowsStoredNumbers needs Settings.fetch to
 * finish before its screen is built.
 */
package com.pelrevan.saraframe_app2

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.pelrevan.saraframe_app2.utils.LanguageData
import com.pelrevan.saraframe_app2.utils.Settings
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContactTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Backend.reset()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Returns null when the click started no activity, which is how the tests detect an ignored or
     * refused tap; nextStartedActivity removes the intent it returns, so each click is checked
     * against its own intent only.
     */
    private fun click(a: Activity, id: Int): Intent? {
        a.findViewById<View>(id).performClick()
        return shadowOf(a).nextStartedActivity
    }

    private fun openBook(): Book {
        val a = Robolectric.buildActivity(Book::class.java).setup().get()
        // Waits for the header text so that the reads which follow see the loaded screen, not the
        // one that was just inflated.
        waitUntil { text(a, R.id.contactusstext) == "Cricket Book" }
        return a
    }

    /** The book's numbers come from /settings/; the call icons ask for CALL_PHONE, then dial; WhatsApp opens wa.me. */
    @Test
    fun bookShowsNumbersCallsAndOpensWhatsapp() {
        val a = openBook()
        assertEquals(listOf("9000000003", "9000000003", "9000000004"), listOf(R.id.call, R.id.call2, R.id.whatsapp).map { text(a, it) })

        // Before CALL_PHONE is granted, a tap must not dial but must ask for the permission; the
        // second icon must raise a fresh request, which assertNotSame checks by identity.
        assertNotEquals(Intent.ACTION_CALL, click(a, R.id.img1)?.action)
        val asked = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CALL_PHONE), asked.requestedPermissions.toList())
        assertNotEquals(Intent.ACTION_CALL, click(a, R.id.img2)?.action)
        assertNotSame(asked, shadowOf(a).lastRequestedPermission)

        // After the grant, both call icons dial the first number, 9000000003, which both call
        // fields showed.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        for (icon in listOf(R.id.img1, R.id.img2)) {
            val dial = click(a, icon)!!
            assertEquals(Intent.ACTION_CALL to "tel:9000000003", dial.action to dial.dataString)
        }
        val wa = click(a, R.id.img4)!!
        assertEquals(Intent.ACTION_VIEW to "https://wa.me/919000000004?text=", wa.action to wa.dataString)
    }

    /** Empty book numbers: the call icons do nothing, WhatsApp toasts that no number is available. */
    @Test
    fun bookWithoutNumbersDoesNotDial() {
        // Replaces the served contact numbers with empty strings before the screen loads.
        Backend.call("POST", "/__settings", """{"contact":{"bcall":"","bwhatsapp":""}}""")
        val a = openBook()
        assertNull(click(a, R.id.img1))
        assertNull(click(a, R.id.img2))
        // No permission was requested at all, so empty numbers are turned away before the
        // permission check is reached.
        assertNull(shadowOf(a).lastRequestedPermission)
        assertNull(click(a, R.id.img4))
        assertEquals("WhatsApp number not available", ShadowToast.getTextOfLatestToast())
    }

    /** Contact us opens on activity_contactus with the numbers that Settings.fetch stored. */
    @Test
    fun contactUsShowsStoredNumbers() {
        var stored = false
        // The test waits for the callback, so the screen is built only after Settings.fetch has
        // stored the numbers.
        Settings.fetch { stored = true }
        waitUntil { stored }
        val a = Robolectric.buildActivity(MMAPPSContactus::class.java).setup().get()
        val o = LanguageData.oLanguages
        // Row 0 of oLanguages holds the keys, so the column of "Contact Us" in row 0 picks the row
        // 8 translation used as the expected header.
        assertEquals(o[8][o[0].indexOf("Contact Us")], text(a, R.id.contactusstext))
        assertEquals(listOf("9000000001", "9000000001", "9000000002"), listOf(R.id.call, R.id.call2, R.id.whatsapp).map { text(a, it) })
    }
}
