package com.pelrevan.saraframe_app2

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpiPaymentTest {

    @Before
    fun setUp() = Backend.reset()

    private fun open(): MMAPPSAddPoint {
        // The app must be installed before the screen opens so it is found when paying.
        installUpiApp("com.phonepe.app")
        return openAddPoint()
    }

    /** Answers the UPI chooser; returns the payment once the stand-in has it settled. */
    private fun answer(a: MMAPPSAddPoint, chooser: Intent, code: Int, response: String?): JSONObject {
        // A null response sends no data intent, as happens when the user backs out of the UPI app.
        shadowOf(a).receiveResult(chooser, code, response?.let { Intent().putExtra("response", it) })
        // payment() reads the latest payment, whose status leaves Pending only after the report
        // reaches the backend.
        waitUntil { payment().getString("status") != "Pending" }
        return payment()
    }

    /** UPI: payment registered, a upi://pay link to the installed app, SUCCESS reported with its id and amount, credited. */
    @Test
    fun upiSuccessReachesSuccessPaymentAndCreditsWallet() {
        val a = open()
        val chooser = payAndGetChooser(a, "1000")
        assertEquals("upi", payment().getString("kind"))
        val upi = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.phonepe.app", upi.`package`)
        // pa is the payee address, tr is the transaction reference and must equal the registered
        // payment id, and am is the amount.
        val q = upi.data!!.let { u -> listOf("pa", "tr", "am").map { u.getQueryParameter(it) } }
        assertEquals(listOf("standin.merchant@upi", payment().getString("id"), "1000"), q)

        val p = answer(a, chooser, Activity.RESULT_OK, "txnId=T1&responseCode=00&Status=SUCCESS&ApprovalRefNo=AR77")
        assertEquals("Success", p.getString("status"))
        val report = p.getJSONObject("last_report")
        assertEquals(listOf("1000", "AR77"), listOf(report.getString("amount"), report.getString("approvalRef")))
        // The 500 held at sign-in plus the 1000 paid gives 1500.
        assertEquals(1500, wallet())
        assertEquals("Transaction successful.", ShadowToast.getTextOfLatestToast())
    }

    /** Backing out of the UPI app reports a cancel, a FAILURE answer a failure, each of its own payment; nothing credited. */
    @Test
    fun upiCancelAndFailureReachTheirReports() {
        val a = open()
        val c = answer(a, payAndGetChooser(a, "300"), Activity.RESULT_CANCELED, null)
        assertEquals("Cancelled", c.getString("status"))
        // The cancel reports the amount of its own payment, 300, separately from the later payment
        // of 400.
        assertEquals("300", c.getJSONObject("last_report").getString("amount"))
        assertEquals("Payment cancelled by user.", ShadowToast.getTextOfLatestToast())
        val f = answer(a, payAndGetChooser(a, "400"), Activity.RESULT_OK, "txnId=T2&responseCode=U30&Status=FAILURE&ApprovalRefNo=AR8")
        assertEquals("Failed", f.getString("status"))
        assertEquals("400", f.getJSONObject("last_report").getString("amount"))
        assertEquals("Transaction failed. Please try again", ShadowToast.getTextOfLatestToast())
        assertEquals(500, wallet())
    }

    /** Parsing: result code 11 counts as done, keys in any case, txnRef as the reference;
     *  the UPI app's cancel form (empty fields) is a cancel, not a failure. */
    @Test
    fun upiResponseParsing() {
        val a = open()
        // Result code 11, rather than RESULT_OK (-1), still counts as a finished payment. The
        // lowercase status=success is accepted, and txnRef is used as the approval reference.
        val p = answer(a, payAndGetChooser(a, "200"), 11, "status=success&txnRef=TR5")
        assertEquals("Success", p.getString("status"))
        assertEquals("TR5", p.getJSONObject("last_report").getString("approvalRef"))
        // Empty txnId and txnRef mark a UPI app's cancel form, so this FAILURE is reported as
        // Cancelled.
        val q = answer(a, payAndGetChooser(a, "200"), Activity.RESULT_OK, "txnId=&responseCode=ZD&Status=FAILURE&txnRef=")
        assertEquals("Cancelled", q.getString("status"))
    }

    /** Only an unsupported UPI app is installed: "No supported UPI app found", nothing launched, payment left pending. */
    @Test
    fun noSupportedUpiApp() {
        // The only installed UPI app is one the screen does not support.
        installUpiApp("com.example.otherupi")
        val a = openAddPoint()
        a.findViewById<EditText>(R.id.amount).setText("500")
        a.findViewById<View>(R.id.googlepay).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "No supported UPI app found" }
        // No activity was started for a result, so the chooser never opened.
        assertNull(shadowOf(a).nextStartedActivityForResult)
        assertEquals("Pending", payment().getString("status"))
    }
}
