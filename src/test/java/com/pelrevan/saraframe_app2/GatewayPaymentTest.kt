/*
 * Tests the gateway path of MMAPPSAddPoint. setUp switches the backend's payment method to gateway
 * and installs a UPI app package, and then each test opens the screen, pays an amount and returns
 * from the chooser with a result. After the return, the screen checks the payment status with the
 * backend. The test changes the order's status through the /__pay call and advances the main
 * looper until the screen reports the outcome. The checked outputs are the wallet, the toasts, and
 * the requests and payment report the backend records.
 */
package com.pelrevan.saraframe_app2

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GatewayPaymentTest {

    @Before
    fun setUp() {
        Backend.reset()
        // Posted before any screen opens, so the screen reads the gateway method.
        Backend.call("POST", "/__settings", """{"bank":{"paymentmethod":"gateway"}}""")
        installUpiApp("com.phonepe.app")
    }

    private fun requests() = state().getJSONObject("requests")

    /** Comes back from the UPI app with an answer; returns the order id once the first status check was made. */
    private fun returnFrom(a: MMAPPSAddPoint, chooser: Intent): String {
        // Even with Status=SUCCESS in the answer the payment remains Pending, as the first test
        // asserts; the wait is only for the screen's first status check.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, Intent().putExtra("response", "Status=SUCCESS"))
        waitUntil { requests().has("/check-payment-gateway/") }
        return payment().getString("order_id")
    }

    /**
     * Each round advances the main looper by 500 ms, so status checks posted with a delay come
     * due.
     */
    private fun pollUntil(cond: () -> Boolean) =
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); cond() }

    /** Gateway: the payment link goes to the UPI app; checks answer Pending (unpaid by default) until the test
     *  marks it paid; then success is reported and credited. */
    @Test
    fun gatewayPaymentSucceedsOnlyOnceMarkedPaid() {
        val a = openAddPoint()
        val chooser = payAndGetChooser(a, "1000")
        val link = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.phonepe.app", link.`package`)
        // The link's tr parameter carries the backend's order id.
        assertEquals(payment().getString("order_id"), link.data!!.getQueryParameter("tr"))

        val order = returnFrom(a, chooser)
        // The status check sends that same order id as oid.
        assertEquals(order, requests().getJSONObject("/check-payment-gateway/").getJSONObject("query").getString("oid"))
        assertEquals("Pending", payment().getString("status"))
        Backend.call("POST", "/__pay?oid=$order&status=Success")
        pollUntil { payment().getString("status") == "Success" }
        // The success report's approvalRef equals the payment's utr, and the wallet goes from 500
        // to 1500, the 1000 paid.
        assertEquals(payment().getString("utr"), payment().getJSONObject("last_report").getString("approvalRef"))
        assertEquals(1500, wallet())
        assertEquals("Transaction successful.", ShadowToast.getTextOfLatestToast())
    }

    /** The gateway answers Failed: the payment is reported failed, "Transaction Failed." shown. */
    @Test
    fun failedGatewayPayment() {
        val a = openAddPoint()
        val order = returnFrom(a, payAndGetChooser(a, "700"))
        Backend.call("POST", "/__pay?oid=$order&status=Failed")
        pollUntil { payment().getString("status") == "Failed" }
        assertEquals("Transaction Failed.", ShadowToast.getTextOfLatestToast())
        // A failed payment credits nothing, and the wallet stays at 500.
        assertEquals(500, wallet())
    }

    /** The backend refuses the payment (its limits rose after the screen read them): its message, no progress. */
    @Test
    fun refusedGatewayPaymentSaysWhy() {
        val a = openAddPoint()
        // 700 is now below the new minimum of 1000, so the backend refuses a payment that the
        // screen's own earlier limits let through.
        Backend.call("POST", "/__settings", """{"value":{"min_deposite":1000}}""")
        a.findViewById<EditText>(R.id.amount).setText("700")
        a.findViewById<View>(R.id.phonepe).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Amount must be between 1000 and 50000" }
        // The progress view is hidden again after the refusal.
        assertEquals(View.GONE, a.findViewById<View>(R.id.progress).visibility)
    }

    /** Backing out of the UPI app reports a cancel of this payment. */
    @Test
    fun cancelledGatewayPayment() {
        val a = openAddPoint()
        // RESULT_CANCELED with no data is what backing out of the UPI app returns.
        shadowOf(a).receiveResult(payAndGetChooser(a, "800"), Activity.RESULT_CANCELED, null)
        waitUntil { payment().getString("status") == "Cancelled" }
        // The cancel report carries the amount, 800, as a string.
        assertEquals("800", payment().getJSONObject("last_report").getString("amount"))
        assertEquals("Transaction Cancelled.", ShadowToast.getTextOfLatestToast())
    }
}
