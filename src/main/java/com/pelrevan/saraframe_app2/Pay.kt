package com.pelrevan.saraframe_app2

import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.util.Log
import android.widget.Toast

import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps the three constructor references for the backend call and the link. A missing "am" makes
 * getString throw out of the constructor, so no object is created and no request is sent.
 */
class Pay(
    private val activity: Activity,
    private val querypairs: JSONObject,
    private val sessionManager: SessionManager
) {

    companion object {
    }

    init {
        // Register the payment with the backend for the requested amount
        val amount = querypairs.getString("am")
        // Construction alone triggers the network call. The method and type sent to the backend
        // are fixed to "upi" and "Credit".
        callUpdatePaymentAPI("upi", "Credit",amount)
    }

    /**
     * Posts userid, method, type and amount as form fields to the relative path. Every toast and
     * the intent launch are wrapped in runOnUiThread, so they run on the main thread whichever
     * thread delivers the callback.
     */
    private fun callUpdatePaymentAPI(method: String, type: String, amount: String) {
        val userId = sessionManager.getUserId()  // Get user ID
        val url = "/initiate-payment/"

        // Prepare parameters
        val formData = mapOf(
            "userid" to userId,
            "method" to method,
            "type" to type,
            "amount" to amount
        )

        fetchHttp.postForm(url, formData, object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                try {
                    // A null response becomes an empty string, which JSONObject rejects. That case
                    // lands in the catch below and shows the invalid-response toast.
                    val jsonResponse = JSONObject(response ?: "")
                    Log.d("API_CALL", "Payment info updated successfully")
                    // The id is read from value[0].value.id, e.g.
                    // {"value":[{"value":{"id":"P1"}}]} yields P1. Any missing level throws and is
                    // handled by the catch below.
                    val paymentId = jsonResponse.getJSONArray("value")
                        .getJSONObject(0)
                        .getJSONObject("value")
                        .getString("id")

                    Log.d("INITIATE PAYMENT",paymentId)
                    activity.runOnUiThread {
                        try {
                            startUPIPaymentIntent(paymentId)
                        } catch (e: JSONException) {
                            Log.e("API_CALL", "JSON parse error", e)
                        }
                    }
                } catch (e: Exception) {
                    // Both malformed and null bodies end here, where only a toast is shown and no
                    // payment app is opened.
                    Log.e("API_CALL", "Response parse error", e)
                    activity.runOnUiThread {
                        Toast.makeText(activity, "Invalid response from server", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onError(error: String) {
                // On a transport failure the user sees a toast and no UPI link is built.
                Log.e("API_CALL", "Payment update failed: $error")
                activity.runOnUiThread {
                    Toast.makeText(activity, "Payment update failed", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }


    /**
     * Any exception here, including a missing query key, is caught at the end and reported as an
     * invalid-data toast.
     */
    private fun startUPIPaymentIntent(txnid: String) {
        try {
            // Supported UPI apps
            val upiPackages = listOf(
                "com.google.android.apps.nbu.paisa.user", // Google Pay
                "com.phonepe.app",                       // PhonePe
                "net.one97.paytm",                       // Paytm
                "in.org.npci.upiapp",                    // BHIM
                "com.naviapp",                           // Navi
                "com.amazon.mShop.android.shopping",     // Amazon Pay
                "com.whatsapp",                          // WhatsApp Pay
                "com.truecaller",                        // TrueCaller
                "com.myairtelapp",                       // Airtel Thanks
                "com.jio.myjio",                         // JioMoney (MyJio)
                "com.sbi.upi",                           // SBI Pay
                "com.csam.icici.bank.imobile",           // iMobile Pay (ICICI)
                "com.axis.mobile",                       // Axis Pay
                "com.snapwork.hdfc",                     // HDFC BankPay
                "com.payzapp",                           // PayZapp (HDFC)
                "com.freecharge.android"                    // Freecharge
            )

            // Payee address, name, note and amount come from querypairs, the tr reference is the
            // backend payment id, and currency is fixed to INR.
            val upiPaymentUri = Uri.Builder()
                .scheme("upi")
                .authority("pay")
                .appendQueryParameter("pa", querypairs.getString("pa"))
                .appendQueryParameter("pn", querypairs.getString("pn"))
                .appendQueryParameter("mc", "5816")
                .appendQueryParameter("tr", txnid)
                .appendQueryParameter("tn", querypairs.getString("tn"))
                .appendQueryParameter("am", querypairs.getString("am"))
                .appendQueryParameter("cu", "INR")
                .build()

            Log.d("UPI URL", upiPaymentUri.toString())

            // These are static fields written before launch, so a later Pay run overwrites them.
            MMAPPSAddPoint.AtransID = txnid
            MMAPPSAddPoint.Aamount  = querypairs.getString("am")

            val pm = activity.packageManager

            // Create intent for UPI payment
            val intent = Intent(Intent.ACTION_VIEW, upiPaymentUri)
            val resolveInfos: List<ResolveInfo> = pm.queryIntentActivities(intent, 0)

            // Keep only resolved apps that are in the supported list
            val targetIntents = resolveInfos
                .filter { upiPackages.contains(it.activityInfo.packageName) }
                .map { resolveInfo ->
                    Intent(intent).apply {
                        // Each copy is pinned to one package, so the chooser lists that app
                        // directly.
                        setPackage(resolveInfo.activityInfo.packageName)
                    }
                }

            // With no match nothing is launched. Otherwise the first target becomes the chooser's
            // main intent and the rest go into EXTRA_INITIAL_INTENTS, e.g. three matches give one
            // main intent plus two extras.
            if (targetIntents.isEmpty()) {
                Toast.makeText(activity, "No supported UPI app found", Toast.LENGTH_SHORT).show()
                return
            }

            // Create a chooser intent with all available UPI apps
            val chooserIntent = Intent.createChooser(targetIntents[0], "Pay using UPI")

            // Add additional UPI apps (excluding the first one to avoid duplication)
            chooserIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                targetIntents.drop(1).toTypedArray() // Exclude first
            )

            // Hand the chooser to the host activity
            (activity as MMAPPSAddPoint).launchUpiIntent(chooserIntent)

        } catch (e: Exception) {
            e.printStackTrace()
            // This toast runs on the UI thread, since the method's only caller invokes it inside
            // runOnUiThread.
            Toast.makeText(activity, "Invalid UPI data", Toast.LENGTH_SHORT).show()
        }
    }

}
