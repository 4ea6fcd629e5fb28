/*
 * These tests walk the signed-in dashboard. Every tile and drawer entry must start its target
 * screen, and each target must open showing its title. Home, Share, the Back and Logout confirm
 * dialogs, and the custom popup are also checked. dashboard() signs in through
 * DashboardTest.signedIn and returns the activity after DashboardTest.drained has run on it.
 * Clicks are checked through Robolectric's record of started intents, so each click's intent is
 * taken with nextStartedActivity before the next click.
 */
package com.pelrevan.saraframe_app2

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    @Before
    fun setUp() = Backend.reset()

    /**
     * Collects the text of every TextView in a view tree, depth-first. Buttons and EditTexts count
     * because they extend TextView, while other views add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun dashboard(): MainActivity {
        DashboardTest.signedIn()
        return DashboardTest.drained(Robolectric.buildActivity(MainActivity::class.java).setup().get())
    }

    /** Every tile and drawer entry opens its screen, which opens with its title; Home relaunches the dashboard. */
    @Test
    fun everyTileAndDrawerEntryOpensItsScreen() {
        val a = dashboard()
        // Each entry is "viewId ActivityClass Title", separated by | or newlines. Because the
        // split is limited to three parts, a title may contain spaces. For example, "b1
        // MMAPPSHistory Market History" gives id b1, class MMAPPSHistory and title "Market
        // History".
        val walk = """
            b3 FundActivity Funds|rules FundActivity Funds|b2 MainPassbookActivity Passbook
            section3 MainPassbookActivity Passbook|b1 MMAPPSHistory Market History|winHistory MMAPPSHistory1 Winning History
            section8 MMAPPSHistory Market History|b4 GameRatesActivity Game Rates|section12 GameRatesActivity Game Rates
            withdraw MMAPPSWithdrawPoint Withdraw|addmoney MMAPPSAddPoint Add point|section9 MMAPPSBank Bank Details
            section10 MMAPPSHowPlay How To Play|section11 MMAPPSContactus Contact Us|whatsapp MMAPPSContactus Contact Us
            section24 Notification Notice Board|section16 MMAPPSPassword Change Password|section2 MMAPPSProfile My Profile
            starlinenew MMAPPSStarline Starline|galinew MMAPPSGaliDesawar Galidesawar|textlanguage Translate Select Language"""
        val seen = mutableSetOf<String>()
        // trim drops the leading newline and indentation, so no empty step is produced.
        for (step in walk.trim().split("|", "\n").map { it.trim() }) {
            val (id, cls, title) = step.split(" ", limit = 3)
            // getIdentifier resolves the id by name at runtime. An unknown name gives 0,
            // findViewById then returns null, and the click fails.
            a.findViewById<View>(a.resources.getIdentifier(id, "id", a.packageName)).performClick()
            val next = shadowOf(a).nextStartedActivity
            // The view id is the assertion message, so a failure names the entry that went wrong.
            assertEquals(id, "${a.packageName}.$cls", next.component!!.className)
            if (seen.add(cls)) { // open each screen once and see its title
                // The screen is built from the exact intent the click produced, so any extras the
                // dashboard added reach it.
                val screen = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
                assertTrue("$title in $cls", title in texts(screen.window.decorView))
            }
        }

        // Both section1 and homme start MainActivity again.
        for (home in listOf(R.id.section1, R.id.homme)) {
            a.findViewById<View>(home).performClick()
            assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        }
    }

    /** Share sends the app link, Back asks before leaving, Logout asks, the custom popup shows and hides. */
    @Test
    fun shareExitLogoutAndPopup() {
        val a = dashboard()
        a.findViewById<View>(R.id.section13).performClick()
        val chooser = shadowOf(a).nextStartedActivity
        // Share wraps an ACTION_SEND intent in a chooser, and the inner intent is read back from
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("http://127.0.0.1/app.apk"))

        a.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_no).performClick()
        // Idling the main looper lets the dialog's dismissal, and anything the click posted, run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(a.isFinishing)
        a.onBackPressed()
        // Yes on the second exit dialog finishes the dashboard.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.isFinishing)

        // Here Logout is only checked to show both buttons. LoginTest covers what they do.
        a.findViewById<View>(R.id.section15).performClick()
        val logout = ShadowDialog.getLatestDialog()
        assertTrue(logout.isShowing)
        assertTrue(logout.findViewById<View>(R.id.btn_yes) != null && logout.findViewById<View>(R.id.btn_no) != null)

        // showCustomPopup puts its text into gamesss and shows popuuuuu. buttonOk hides the popup
        // with GONE.
        a.showCustomPopup("Market closed today")
        val popup = a.findViewById<View>(R.id.popuuuuu)
        assertEquals(View.VISIBLE, popup.visibility)
        assertEquals("Market closed today", a.findViewById<TextView>(R.id.gamesss).text.toString())
        a.findViewById<View>(R.id.buttonOk).performClick()
        assertEquals(View.GONE, popup.visibility)
    }
}
