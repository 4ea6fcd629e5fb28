package com.pelrevan.saraframe_app2

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.pelrevan.saraframe_app2.utils.Settings
import java.net.URLDecoder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Signed in, settings and wallet stored (as splash and dashboard leave them), then the add-money screen. */
fun openAddPoint(): MMAPPSAddPoint {
    Backend.signIn()
    online()
    var done = false
    // The session fetch is nested in the settings callback, so it starts only after settings are
    // stored. waitUntil idles the main looper between checks so that callbacks posted there can
    // run and set done.
    Settings.fetch { GetSession.session { done = true } }
    waitUntil { done }
    // setup() drives the activity through create, start, resume and visible, so its views are
    // already filled when it is returned.
    return Robolectric.buildActivity(MMAPPSAddPoint::class.java).setup().get()
}

/** A fake installed app whose activity takes ACTION_VIEW upi:// links. */
fun installUpiApp(pkg: String) {
    val spm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    // The package is given an ApplicationInfo so the package manager reports it as installed
    // before its activity and filter are added.
    spm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg } })
    val pay = ComponentName(pkg, "$pkg.Pay")
    spm.addActivityIfNotPresent(pay)
    spm.addIntentFilterForActivity(pay, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("upi") })
}

/** Types the amount, taps a payment app, returns the chooser launched for a result. */
fun payAndGetChooser(a: MMAPPSAddPoint, amount: String): Intent {
    a.findViewById<EditText>(R.id.amount).setText(amount)
    a.findViewById<View>(R.id.phonepe).performClick()
    var chooser: Intent? = null
    // The chooser may start only after asynchronous work, so the test polls until an activity for
    // result is recorded. Reading nextStartedActivityForResult also removes it from the shadow's
    // queue.
    waitUntil { chooser = shadowOf(a).nextStartedActivityForResult?.intent; chooser != null }
    return chooser!!
}

/**
 * The newest payment is the last element of the payments array. With an empty array the index is
 * -1 and getJSONObject throws.
 */
fun payment(): JSONObject = state().getJSONArray("payments").let { it.getJSONObject(it.length() - 1) }
fun wallet(): Int = state().getJSONObject("users").getJSONObject("101").getInt("wallet")

@RunWith(RobolectricTestRunner::class)
class AddMoneyTest {

    // Resetting before every test keeps payments, request logs and wallet changes from earlier
    // tests out of the assertions.
    @Before
    fun setUp() = Backend.reset()

    /** Wallet, min/max deposit and the addpoint note; a quick amount fills the amount; no video set, no video view;
     *  a stored extra1 shows extra2 in place of extra3. */
    @Test
    fun screenShowsWalletLimitsNoteAndQuickAmounts() {
        // The extra1 value is stored before the screen is built, because the screen picks between
        // extra2 and extra3 while it is being created.
        SessionManager(RuntimeEnvironment.getApplication()).setExt1(1700000000000)
        val a = openAddPoint()
        assertEquals(View.VISIBLE to View.GONE, a.findViewById<View>(R.id.extra2).visibility to a.findViewById<View>(R.id.extra3).visibility)
        val text = { id: Int -> a.findViewById<TextView>(id).text.toString() }
        // Wallet, minimum and maximum come from the seeded user and settings: 500, 100 and 50000.
        assertEquals(listOf("500", "100", "50000"), listOf(R.id.pointss, R.id.minitext, R.id.maxtext).map(text))
        assertEquals("Deposits between 100 and 50000 are credited after the payment is confirmed.", text(R.id.mtextt))
        // payment4 is the quick amount that writes 5000 into the amount field.
        a.findViewById<View>(R.id.payment4).performClick()
        assertEquals("5000", text(R.id.amount))
        assertEquals(View.GONE, a.findViewById<View>(R.id.webview).visibility)
    }

    /** Empty, non-number and out-of-range amounts are refused with their messages; no payment is registered. */
    @Test
    fun amountChecksRefuseBadAmounts() {
        val a = openAddPoint()
        val range = "Amount must be between ₹100 and ₹50000"
        // Each pair is an input and the toast it must produce. 99 is one below the minimum and
        // 50001 is one above the maximum, so both ends of the range are checked.
        for ((amount, message) in listOf("" to "Please enter amount first", "12a" to "Please enter a valid amount",
                "99" to range, "50001" to range)) {
            a.findViewById<EditText>(R.id.amount).setText(amount)
            a.findViewById<View>(R.id.googlepay).performClick()
            // Toasts appear through the main looper, so it is idled before the latest toast is
            // read.
            shadowOf(Looper.getMainLooper()).idle()
            // The amount serves as the assertion message, which names the failing case.
            assertEquals(amount, message, ShadowToast.getTextOfLatestToast())
        }
        // The pause gives any request the app sent time to reach the backend before its request
        // log is read.
        Thread.sleep(300)
        // requests maps the paths the backend has received. If it has no initiate-payment entry,
        // every refusal was made inside the app.
        assertFalse(state().getJSONObject("requests").has("/initiate-payment/"))
    }

    /** Call and WhatsApp support; the how-to video shows when one is set; closeWebView returns to this screen. */
    @Test
    fun supportButtonsVideoAndCloseWebView() {
        // The call button starts ACTION_CALL, which needs CALL_PHONE to be granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        SessionManager(RuntimeEnvironment.getApplication()).setVideo("howto123")
        val a = openAddPoint()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.webview).visibility)

        a.findViewById<View>(R.id.button2).performClick()
        val call = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        // The support number comes from the seeded settings.
        assertEquals("tel:9000000001", call.dataString)

        a.findViewById<View>(R.id.button1).performClick()
        val wa = shadowOf(a).nextStartedActivity
        assertEquals("com.whatsapp.w4b", wa.`package`)
        // Chat support opens a send link to the support number, with the message URL-encoded in
        // the text parameter. Decoding the link checks that the message ends with the signed-in
        // number.
        assertTrue(wa.dataString!!.startsWith("https://api.whatsapp.com/send?phone=+919000000002&text="))
        assertTrue(URLDecoder.decode(wa.dataString, "UTF-8").endsWith("My Number is " + Backend.USER))

        // closeWebView is invoked directly, as page script would invoke it. The activity it starts
        // is recorded only after the main looper is idled.
        JavaScriptInterface(a.findViewById<WebView>(R.id.webview), a).closeWebView()
        shadowOf(Looper.getMainLooper()).idle()
        val back = shadowOf(a).nextStartedActivity
        assertEquals(MMAPPSAddPoint::class.java.name, back.component!!.className)
        // Masking the flags checks that CLEAR_TOP is set, whatever other flags come with it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}
