/*
 * Starts a gateway-backed UPI payment when a PayGateway is constructed. The amount from querypairs
 * is posted to the backend, and a success reply supplies an order id, a payment URL and a request
 * object. The payment URL is opened through a chooser of installed apps from a fixed package list
 * and handed to the host MMAPPSAddPoint's launchUpiIntent, after which the progress view is
 * hidden. The order id and amount go into MMAPPSAddPoint's static fields and the request JSON into
 * the companion, so each later PayGateway replaces them. Failures end in a toast; the progress
 * view is hidden only on a non-success status or after a launch.
 */
package com.pelrevan.saraframe_app2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import org.json.JSONException
import org.json.JSONObject

class PayGateway(
    private val activity: Activity,
    private val querypairs: JSONObject,
    private val sessionManager: SessionManager
) {

    companion object {
        const val REQUEST_PAY_GATEWAY = 2
        /**
         * Shared across all instances. Holds the last success reply's request object as a JSON
         * string, or null before any success reply.
         */
        var request: String? = null
    }

    init {
        // Register the gateway payment with the backend for the requested amount
        val amount = querypairs.getString("am")
        // Construction alone triggers the network call, with method and type fixed to "upi" and
        // "Credit".
        callUpdatePaymentAPI("upi", "Credit",amount)
    }

    /**
     * Sends the same form fields as the direct UPI flow, but to the gateway path. Every UI step is
     * wrapped in runOnUiThread.
     */
    private fun callUpdatePaymentAPI(method: String, type: String, amount: String) {
        val userId = sessionManager.getUserId()  // Get user ID
        val url = "/initiate-gateway-payment/"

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
                    // A null response logs as the text "null", then fails to parse below.
                    Log.d("INITIATE PAYMENT GATEWAY RESPONSE",response.toString())
                    val jsonResponse = JSONObject(response ?: "")
                    Log.d("API_CALL", "Payment info updated successfully")
                    // Any status other than "success" shows the server's message and hides the
                    // progress view. A missing "status" key throws and shows the toast.
                    val status = jsonResponse.getString("status") == "success"
                    if(status) {
                        val paymentId =
                            jsonResponse.getJSONObject("response").getJSONObject("data")
                                .getString(
                                    "order_id"
                                )
                        request = jsonResponse.getJSONObject("request").toString()
                        val payurl =
                            jsonResponse.getJSONObject("response").getJSONObject("data")
                                .getString(
                                    "paymentUrl"
                                )
                        Log.d("INITIATE PAYMENT", paymentId)
                        activity.runOnUiThread {
                            try {
                                startUPIPaymentIntent(paymentId,payurl)
                            } catch (e: JSONException) {
                                Log.e("API_CALL", "JSON parse error", e)
                            }
                        }
                    } else {
                        activity.runOnUiThread {
                            Toast.makeText(activity, jsonResponse.optString("message", "Payment update failed"), Toast.LENGTH_SHORT).show()
                            activity.findViewById<RelativeLayout>(R.id.progress).visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {
                    // Parse failures show a toast, and the progress view is left as it was.
                    Log.e("API_CALL", "Response parse error", e)
                    activity.runOnUiThread {
                        Toast.makeText(activity, "Invalid response from server", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onError(error: String) {
                // On a transport failure only a toast is shown, and the progress view is left as
                // it was.
                Log.e("API_CALL", "Payment update failed: $error")
                activity.runOnUiThread {
                    Toast.makeText(activity, "Payment update failed", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package the package manager cannot find,
     * and that maps to false. Any other exception propagates to the caller.
     */
    fun isAppInstalled(packageName: String, context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * The link is the backend's paymentUrl used as is, rather than one built from querypairs. Apps
     * are picked by checking each listed package for installation, not by querying which ones
     * resolve the intent.
     */
    private fun startUPIPaymentIntent(txnid: String,payurl:String) {
        try {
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

            // Uri.parse does not validate the string, so a malformed paymentUrl still yields an
            // intent.
            val upiPaymentUri = Uri.parse(payurl)
            MMAPPSAddPoint.AtransID = txnid
            MMAPPSAddPoint.Aamount  = querypairs.getString("am")

            val pm = activity.packageManager

            // Create intent for UPI payment
            val intent = Intent(Intent.ACTION_VIEW, upiPaymentUri)
            // Targets keep the order of upiPackages, so the first installed package on the list
            // becomes the chooser's main intent.
            val targetIntents = upiPackages
                .filter { pkg -> isAppInstalled(pkg, activity) }
                .map { pkg ->
                    Intent(intent).apply { setPackage(pkg) } }

            // With no installed app, the method returns before the progress view is hidden below.
            if (targetIntents.isEmpty()) {
                Toast.makeText(activity, "No supported UPI app found", Toast.LENGTH_SHORT).show()
                return
            }

            val chooserIntent = Intent.createChooser(targetIntents[0], "Pay using UPI")
            chooserIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                targetIntents.drop(1).toTypedArray() // Exclude first
            )

            // Hand the chooser to the host activity
            (activity as MMAPPSAddPoint).launchUpiIntent(chooserIntent)
            // Hidden right after the chooser is handed off. The early return above skips this.
            val progressDialog = activity.findViewById<RelativeLayout>(R.id.progress)
            progressDialog.visibility = View.GONE
        }catch (e: JSONException) {
            // getString raises this exception when querypairs lacks "am", before any static field
            // for the amount is written.
            e.printStackTrace()
            Toast.makeText(activity, "Invalid UPI data.", Toast.LENGTH_SHORT).show()
        }
    }

}
