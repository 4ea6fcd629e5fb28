/*
 * Runs a deposit screen where the user enters an amount, picks one of four payment apps, and pays
 * either through a direct UPI intent or through a payment gateway. onCreate fills labels, limits,
 * notices, support buttons and preset amounts from SessionManager. Each payment button calls
 * getSettings, which validates the amount, reads the server's bank metadata and hands off to
 * openUpiApp. openUpiApp sets setLuncher before it builds Pay or PayGateway, and launchUpiIntent
 * uses that flag to pick the launcher whose callback handles the result. Direct results are parsed
 * by upiPaymentProcess, gateway results are polled by getPaymentStatus, and both report the
 * outcome through callUpdatePaymentAPI.
 */
package com.pelrevan.saraframe_app2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.pelrevan.saraframe_app2.utils.LanguageData

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * The activity keeps payment state in mutable fields (setLuncher, paymentstatuschecked, txnref)
 * and in companion fields, so the flows below depend on the order in which those fields are
 * written and read.
 */
class MMAPPSAddPoint : BaseActivity() {
    /**
     * The amount input is bound in onCreate and read as text by getSettings and openUpiApp, so it
     * is null only before setContentView has run.
     */
    var amount: EditText? = null
    var status: String? = null
    var submit: AppCompatButton? = null
    /**
     * Receives the lowercased txnRef value parsed by upiPaymentDataOperation.
     */
    var txnref = ""
    /**
     * Both mobile and token are copied from the session in onCreate.
     */
    var mobile: String? = null
    var token: String? = null

    /**
     * Built from the application context rather than the activity, so it can be created as a field
     * initializer before onCreate runs.
     */
    private val sessionManager = SessionManager(AppContext.context)

    /**
     * Request code matched in onActivityResult for results that arrive through the older
     * startActivityForResult path.
     */
    private val UPI_PAYMENT: Int = 1

    // UPI LAUNCHER
    val upiLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

        val dataList: ArrayList<String> = ArrayList()

        // Result code 11 is accepted alongside RESULT_OK as a finished payment, and both are
        // forwarded as RESULT_OK, so a code of 11 is recorded as resCode "-1" when the payment
        // succeeds. A missing response becomes "nothing", which upiPaymentProcess treats as a
        // cancellation because it holds no "=".
        if (result.resultCode == Activity.RESULT_OK || result.resultCode == 11) {

            val data = result.data
            val trxt = data?.getStringExtra("response")
            Log.d("UPI", "Success Response: $trxt")

            if (!trxt.isNullOrEmpty()) {
                dataList.add(trxt)
            } else {
                dataList.add("nothing")
            }

            upiPaymentProcess(dataList, Activity.RESULT_OK)

        } else {
            // Canceled or Invalid
            dataList.add("nothing")
            // Any other code, including RESULT_CANCELED, passes "nothing" together with the real
            // code, which ends in the cancel-payment report.
            upiPaymentProcess(dataList, result.resultCode)
        }
    }

    var ORDERID: String? = null

    /**
     * A value of 0 routes launchUpiIntent to upiLauncher, and any other value routes it to
     * upiLauncherGateway. openUpiApp writes this flag just before Pay or PayGateway is built, so
     * it must not change between that hand-off and the launch.
     */
    var setLuncher = 0

    // PAYMENT GATEWAY LAUNCHER
    val upiLauncherGateway = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->


        var request = PayGateway.request?.let { JSONObject(it) }
        // PayGateway.request is a JSON string read at result time. Its "oid" identifies the
        // transaction in cancel reports and its "amount" is the value reported. If request is
        // null, txid is null too, and only the toast is shown.
        val txid = request?.getString("oid")
       if (result.resultCode == Activity.RESULT_OK || result.resultCode == 11) {

            val data = result.data
            val trxt = data?.getStringExtra("response")
            Log.d("UPI", "Success Response: $trxt")

            // A non-empty response extra counts as a completed gateway flow, but the outcome is
            // not taken from it: getPaymentStatus asks the server and keeps polling until the
            // status settles.
            if (!trxt.isNullOrEmpty()) {
                Toast.makeText(
                    this,
                    "Transaction Completed.",
                    Toast.LENGTH_SHORT
                ).show()
                request?.let { getPaymentStatus(it) }

            } else {
                if (txid != null) {
                    // With no response extra, the order is reported to cancel-payment/ with an
                    // empty approval reference and resCode "Cancelled".
                    callUpdatePaymentAPI("cancelled", txid,"","Cancelled", request!!.getString("amount"),"cancel-payment/")
                }
                Toast.makeText(
                    this,
                    "Transaction Cancelled.",
                    Toast.LENGTH_SHORT
                ).show()

            }

        } else {
            // Canceled or Invalid
            if (txid != null) {
                // The same cancel report is sent for every result code other than RESULT_OK or 11.
                callUpdatePaymentAPI("cancelled", txid,"","Cancelled", request!!.getString("amount"),"cancel-payment/")
            }
            Toast.makeText(
                this,
                "Transaction Cancelled.",
                Toast.LENGTH_SHORT
            ).show()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_point)
        GetSession.loginGo(this, this)

        val addtext = findViewById<TextView>(R.id.addtext)
        val helpp = findViewById<TextView>(R.id.helpp)
        submit = findViewById<AppCompatButton>(R.id.submit)

        val oLanguages = LanguageData.oLanguages
        // Row 0 of oLanguages serves as the key row. indexOf finds the label's column, and the
        // session's language index picks the row: for language "2" and "Add point" in column 5,
        // the text is oLanguages[2][5]. The label must be present in row 0, because indexOf
        // returns -1 otherwise.
        addtext.setText("" + oLanguages[sessionManager.getLanguage().toInt()][oLanguages[0].indexOf("Add point")])

        submit!!.setText("" + oLanguages[sessionManager.getLanguage().toInt()][oLanguages[0].indexOf("Add point")])

        helpp.setText("" + oLanguages[sessionManager.getLanguage().toInt()][oLanguages[0].indexOf("Help")])

        // getTextNotes must hold a JSON object, and only its "addpoint" key is used.
        // setSelected(true) is what lets a TextView with marquee ellipsizing start scrolling.
        val notes = JSONObject(sessionManager.getTextNotes())
        if (notes.has("addpoint")) {
            val mText = findViewById<TextView>(R.id.mtextt)
            mText.text = notes.getString("addpoint")
            mText.setSelected(true)
        }

        // The player is shown only when a video id is stored. The id is appended to the embed URL
        // inside an iframe, and JavaScript is enabled for the embedded player. The empty
        // WebViewClient keeps navigation inside this WebView instead of passing it to a browser.
        if (!TextUtils.isEmpty(sessionManager.getYvideo()))
        {

            var webview: WebView = findViewById<WebView>(R.id.webview)

            webview.visibility= View.VISIBLE
            val webSettings = webview.getSettings()
            webSettings.setJavaScriptEnabled(true)
            webview.setWebViewClient(object : WebViewClient() { })

            val frameVideo =
                "<iframe width='100%' height='100%' src='https://www.youtube.com/embed/" +  sessionManager.getYvideo() + "'></iframe>"
            Log.d("aaaaaaaaaa",frameVideo)
            webview.loadData(frameVideo, "text/html", "utf-8")


        }

        val pointss = findViewById<TextView>(R.id.pointss)
        // Shows the session's wallet balance as plain text.
        pointss.text = sessionManager.getWallet().toString()

        sessionManager.getNotification123()

        amount = findViewById<EditText>(R.id.amount)

        val whatsappButton = findViewById<RelativeLayout>(R.id.button1)
        val callButton = findViewById<CardView>(R.id.button2)

        // Dials the session's support number directly when CALL_PHONE is granted. Otherwise it
        // only requests the permission, so the user must tap again after granting it.
        callButton.setOnClickListener(View.OnClickListener {
            val i = Intent("android.intent.action.CALL")
            i.data = Uri.parse("tel:" + sessionManager.getCall())
            if (ContextCompat.checkSelfPermission(
                    applicationContext,
                    android.Manifest.permission.CALL_PHONE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                startActivity(i)
            } else {
                requestPermissions(arrayOf(android.Manifest.permission.CALL_PHONE), 1)
            }
        })

        whatsappButton.setOnClickListener(View.OnClickListener {
            try {
                // The message carries the user's name and number and is URL-encoded into the
                // WhatsApp send link. The first package is used when it is installed; otherwise
                // the intent is pinned to the second package without checking it.
                val message = ("Hello, I want support.\n"
                        + "My Name is " + sessionManager.getName()
                        + "\n My Number is " + sessionManager.getUcall())
                val uri = Uri.parse(
                    "https://api.whatsapp.com/send?phone=+91" + sessionManager.getWhatsapp()
                        .toString() + "&text="
                            + URLEncoder.encode(message, "UTF-8")
                )
                val Sendintent = Intent(Intent.ACTION_VIEW, uri)
                val pm: PackageManager = getPackageManager()

                if (isAppInstalled("com.whatsapp", pm)) {
                    Sendintent.setPackage("com.whatsapp")
                    startActivity(Sendintent)
                } else {
                    Sendintent.setPackage("com.whatsapp.w4b")
                    startActivity(Sendintent)
                }
            } catch (ex: UnsupportedEncodingException) {
                ex.printStackTrace()
            } catch (e: PackageManager.NameNotFoundException) {
                throw RuntimeException(e)
            }
        })

        // These limits are only displayed here. getSettings compares against the same session
        // values at submit time.
        val md = sessionManager.getMindeposite().toString()
        val mad = sessionManager.getMaxdeposite().toString()

        val minitext = findViewById<TextView>(R.id.minitext)
        minitext.setText("" + md)
        val maxtext = findViewById<TextView>(R.id.maxtext)
        maxtext.setText("" + mad)


        val text1 = findViewById<TextView>(R.id.payment1)
        val text2 = findViewById<TextView>(R.id.payment2)
        val text3 = findViewById<TextView>(R.id.payment3)
        val text4 = findViewById<TextView>(R.id.payment4)
        val text5 = findViewById<TextView>(R.id.payment5)
        val text6 = findViewById<TextView>(R.id.payment6)

        // Each preset overwrites the amount field with a fixed value, which still goes through the
        // range check in getSettings. A preset above the session maximum is therefore rejected
        // there.
        text1.setOnClickListener(View.OnClickListener { amount!!.setText("500") })
        text2.setOnClickListener(View.OnClickListener { amount!!.setText("1000") })
        text3.setOnClickListener(View.OnClickListener { amount!!.setText("2000") })
        text4.setOnClickListener(View.OnClickListener { amount!!.setText("5000") })
        text5.setOnClickListener(View.OnClickListener { amount!!.setText("10000") })
        text6.setOnClickListener(View.OnClickListener { amount!!.setText("20000") })

        val layout3 = findViewById<LinearLayout>(R.id.extra3)
        val layout2 = findViewById<LinearLayout>(R.id.extra2)

        // When extra1 is set, the extra2 block is shown in place of the extra3 block.
        if (!TextUtils.isEmpty(sessionManager.getExtra1()))
        {
            layout2.visibility = View.VISIBLE
            layout3.visibility = View.GONE
        }

        token = sessionManager.getToken()
        mobile = sessionManager.getMobile()

        val back = findViewById<RelativeLayout>(R.id.back)

        if (!TextUtils.isEmpty(sessionManager.getNotification1()))
        {

            val mmText = findViewById<CardView>(R.id.mtextdiv)
            mmText.visibility = View.VISIBLE
            val mText = findViewById<TextView>(R.id.mtext)
            // The notification text is rendered as HTML, so markup stored in the session shows as
            // formatting.
            mText.text = Html.fromHtml("" + sessionManager.getNotification1())
        }



        // All four click handlers capture this variable. Each one writes its app identifier and
        // passes it straight to getSettings, so the value only matters for the call that follows.
        var selectedPaymentMethod = ""

        findViewById<View>(R.id.googlepay).setOnClickListener {
            selectedPaymentMethod = "GOOGLE_PAY"
            try {
                getSettings(selectedPaymentMethod)
            } catch (e: JSONException) {
                throw RuntimeException(e)
            }
        }

        findViewById<View?>(R.id.phonepe).setOnClickListener {
            selectedPaymentMethod = "PHONE_PE"
            try {
                getSettings(selectedPaymentMethod)
            } catch (e: JSONException) {
                throw RuntimeException(e)
            }
        }

        findViewById<View?>(R.id.paytm).setOnClickListener {
            selectedPaymentMethod = "PAYTM"
            try {
                getSettings(selectedPaymentMethod)
            } catch (e: JSONException) {
                throw RuntimeException(e)
            }
        }
        findViewById<View?>(R.id.navi).setOnClickListener {
            selectedPaymentMethod = "NAVI"
            try {
                getSettings(selectedPaymentMethod)
            } catch (e: JSONException) {
                throw RuntimeException(e)
            }
        }

        back.setOnClickListener(View.OnClickListener {

                // From API 33 the back dispatcher is used so registered callbacks run; older
                // versions call onBackPressed directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    onBackPressedDispatcher.onBackPressed()
                } else {
                    onBackPressed()
                }

        } )

        val paymethod = sessionManager.getUpi()

        Log.d("aaaaaaaaa",paymethod.toString())

    }

    /**
     * Checks the amount in order: non-empty, integer, then within range. Each failure shows a
     * toast and returns before any network call. With limits of 100 and 50000, "75" fails the
     * range check, "abc" fails parsing, and "99999999999" overflows Int and is reported as an
     * invalid amount. Only a valid amount triggers the /settings/ request.
     */
    private fun getSettings(selectedApp: String) {


        // Start with initial check for empty amount
        val amountStr = amount?.text.toString().trim()
        if (TextUtils.isEmpty(amountStr)) {
            Toast.makeText(
                this,
                "Please enter amount first",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // Try to parse the amount - if it fails, show error toast
        val amountInt = try {
            amountStr.toInt()
        } catch (e: NumberFormatException) {
            Toast.makeText(
                this,
                "Please enter a valid amount",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // Get min and max deposit limits
        val minDeposit = sessionManager.getMindeposite()
        val maxDeposit = sessionManager.getMaxdeposite()

        // Check if amount is within allowed range
        if (amountInt < minDeposit || amountInt > maxDeposit) {
            Toast.makeText(
                this,
                "Amount must be between ₹${minDeposit} and ₹${maxDeposit}",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // If we reach here, amount is valid
        fetchHttp.get("/settings/", object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                try {
                    Log.d("SETTING FETCHED", response.toString())
                    // A null response becomes "", which makes JSONObject throw a JSONException.
                    // That exception is caught below and shown as an error toast, as is any
                    // missing key along the path.
                    val settings = JSONObject(response ?: "")
                    val metadataStr = settings.getJSONObject("value")
                        .getJSONObject("row")
                        .getString("metadata")

                    // The metadata is stored as a JSON string inside the settings JSON, so it is
                    // parsed a second time. bank.upi is required, and bank.paymentmethod defaults
                    // to "upi" when it is absent.
                    val metadata = JSONObject(metadataStr)
                    val bankDetails = metadata.getJSONObject("bank")
                    val upiAddress = bankDetails.getString("upi")
                    val paymentmethod = bankDetails.optString("paymentmethod", "upi")

                    // openUpiApp touches views and starts the payment flow, so it is posted to the
                    // main thread whichever thread fetchHttp calls back on.
                    runOnUiThread {
                        openUpiApp(selectedApp, upiAddress, paymentmethod)
                    }

                } catch (e: JSONException) {
                    Log.e("SETTING", "Error parsing response", e)
                    runOnUiThread {
                        Toast.makeText(
                            this@MMAPPSAddPoint,
                            "Error processing payment",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            override fun onError(error: String?) {
                Log.e("API_CALL", "Failed to fetch payment details: $error")
                runOnUiThread {
                    Toast.makeText(
                        this@MMAPPSAddPoint,
                        "Failed to fetch payment details",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }


    /**
     * Builds the payment request JSON. pa is the payee address from settings, tid is "TXN" plus
     * the current epoch milliseconds, am is the trimmed text re-read from the amount field rather
     * than the parsed int, and app is the chosen app identifier. Only an exact, case-sensitive
     * "upi" selects the direct path. Any other method value, such as "UPI", goes to the gateway
     * with the progress overlay shown. Any exception is printed and shown as a toast.
     */
    private fun openUpiApp(selectedApp: String, pa: String, pm: String) {
        try {
            val amountTxt = amount?.text.toString().trim()

            // Create queryData JSON
            val queryData = JSONObject()
            queryData.put("pa", pa)
            queryData.put("pn", "Test Merchant")
            queryData.put("tid", "TXN${System.currentTimeMillis()}")
            queryData.put("tn", " ")
            queryData.put("am", amountTxt)
            queryData.put("app", selectedApp)



            if (pm == "upi") {
                setLuncher = 0
                Pay(this, queryData,sessionManager)

            }
    else
    {
        setLuncher = 1
        // The overlay stays visible until getPaymentStatus hides it on Success, on Failed, or when
        // the pending limit is reached.
        findViewById<RelativeLayout>(R.id.progress).visibility = View.VISIBLE
        PayGateway(this, queryData,sessionManager)
    }

        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Error preparing UPI payment", Toast.LENGTH_SHORT).show()
        }
    }
    private fun toast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }


    /**
     * Handles results delivered through the request-code path. Unlike upiLauncher, this path
     * passes the real result code on, so 11 stays 11 in resCode. Gateway results skip local
     * parsing and go straight to server polling when PayGateway.request is set.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {

        super.onActivityResult(requestCode, resultCode, data)

        Log.d("UPIPAYMENTDATA", data.toString())

            when (requestCode) {
                UPI_PAYMENT -> when (resultCode) {
                    RESULT_OK, 11 -> {
                        Log.d("UPI", "Payment Response Entered")
                        val dataList: ArrayList<String> = ArrayList()
                        if (data != null) {
                            val trxt = data.getStringExtra("response")
                            Log.d("UPI", "onActivityResult: $trxt")
                            if (trxt != null) {
                                dataList.add(trxt)
                            } else {
                                dataList.add("nothing")
                            }
                        } else {
                            Log.d("UPI", "onActivityResult: " + "Return data is null")
                            dataList.add("nothing")
                        }
                        upiPaymentProcess(dataList, resultCode)
                    }

                    else -> {
                        Log.d("UPI", "onActivityResult: " + "Return data is null")
                        val dataList: ArrayList<String> = ArrayList()
                        dataList.add("nothing")
                        upiPaymentProcess(dataList, resultCode)
                    }
                }

                PayGateway.REQUEST_PAY_GATEWAY -> {

                var request = PayGateway.request?.let { JSONObject(it) }

            Log.d("PAYMENT DATA",PayGateway.request.toString())
                if (request != null) {
                    getPaymentStatus(request)

                }
                }
            }
        }

    /**
     * Queries the server with order_id, while oid is the transaction id used in the reports. A
     * top-level status other than "success" is ignored. Inside it, paymentStatus chooses the
     * branch case-insensitively: Success reports with the utr, Failed reports a failure, Pending
     * polls again, and any other value does nothing. Errors while parsing the outer response are
     * only logged.
     */
    fun getPaymentStatus(request: JSONObject) {
        val oid = request.getString("order_id")
        val txid = request.getString("oid")
        Log.d("OID",oid.toString())

        fetchHttp.get("/check-payment-gateway/?oid=" + oid, object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                try {
                    Log.d("CHECK STATUS RESPONSE",response.toString())
                    val json = JSONObject(response ?: "")
                    Log.d("API_CALL", "Payment info updated successfully")
                    val status = json.getString("status")

                    if (status == "success")
                    {
                        val paymentStatus = json.getString("paymentStatus")

                         runOnUiThread {
                             if (paymentStatus.equals("Success", ignoreCase = true))
                             {
                                 findViewById<RelativeLayout>(R.id.progress).visibility = View.GONE
                                 // The UTR from response.data is sent as the approval reference,
                                 // with resCode "1" in this path.
                                 val utr = json.getJSONObject("response").getJSONObject("data").getString("utr")
                                 callUpdatePaymentAPI("success", txid,utr,"1", request.getString("amount"),"success-payment/")
                                 Toast.makeText(
                                     this@MMAPPSAddPoint,
                                     "Transaction successful.",
                                     Toast.LENGTH_SHORT
                                 ).show()
                             } else if (paymentStatus.equals("Pending", ignoreCase = true)) {

                                 // Trace of the pending case: counts 1, 2 and 3 each schedule
                                 // another request after 500 ms, and the fourth Pending reaches 4,
                                 // resets the counter and hides the overlay without sending any
                                 // report. That is one check plus up to three retries, about 1.5 s
                                 // of delays. lifecycleScope cancels any scheduled retry when the
                                 // activity is destroyed.
                                 paymentstatuschecked++

                                 if (paymentstatuschecked < 4) {

                                     lifecycleScope.launch {
                                         delay(500)
                                         getPaymentStatus(request)
                                     }

                                 }
                                 else
                                 {
                                      paymentstatuschecked = 0
                                     findViewById<RelativeLayout>(R.id.progress).visibility = View.GONE
                                 }


                             }
                             else if (paymentStatus.equals("Failed", ignoreCase = true))
                             {
                                 findViewById<RelativeLayout>(R.id.progress).visibility = View.GONE
                                 callUpdatePaymentAPI("failed", txid,"","Failed", request.getString("amount"),"failed-payment/")

                                 Toast.makeText(
                                     this@MMAPPSAddPoint,
                                     "Transaction Failed.",
                                     Toast.LENGTH_SHORT
                                 ).show()
                             }

                         }


                    }

                } catch (e: Exception) {
                    Log.e("API_CALL", "Response parse error", e)
                }
            }

            override fun onError(error: String?) {
                Log.e("API_CALL", "Payment update failed: $error")
                runOnUiThread {
                    Toast.makeText(
                        this@MMAPPSAddPoint,
                        "Payment update failed",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    /**
     * Shared across the recursive getPaymentStatus calls; only the pending-limit branch resets it.
     */
    var paymentstatuschecked = 0


    /**
     * Parses a UPI response of key=value pairs joined by "&" and reports the outcome. For example,
     * "txnId=1&responseCode=00&Status=SUCCESS&ApprovalRefNo=77" gives status "success" and
     * approvalRefNo "77", which is reported to success-payment/. The transaction id and amount
     * come from the companion fields, not from the response. With no network, nothing is reported
     * and only a toast is shown.
     */
    private fun upiPaymentProcess(
        data: ArrayList<String>,
        response: Int
    ) {

        Log.d("UPI", "Payment Response")

        val transId = AtransID
        val amount = Aamount


        if (isConnectionAvailable(this)) {
            val str = data[0]
            Log.d("UPIPAY", "upiPaymentDataOperation: " + str)
            var paymentCancel = ""

            var status = ""
            var approvalRefNo = ""

            // dropLastWhile removes trailing empty pieces, so "txnRef=" becomes just ["txnRef"].
            // Any such one-element segment, and the placeholder "nothing", marks a cancellation in
            // the loop below.
            val response1 = str.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                for (i in response1.indices) {
                    val equalStr = response1[i].split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    if (equalStr.size >= 2) {
                        if ("Status".equals(equalStr[0], ignoreCase = true)) {
                            status = equalStr[1].lowercase(Locale.getDefault())
                        } else if ("ApprovalRefNo".equals(equalStr[0], ignoreCase = true) || "txnRef".equals(equalStr[0], ignoreCase = true)) {
                            approvalRefNo = equalStr[1]
                        }
                    } else {
                        paymentCancel = "Payment cancelled by user."
                    }
                }

            // Success is checked first, so it wins even when a valueless segment also flagged a
            // cancellation. Anything that is neither success nor cancellation, such as
            // Status=FAILURE, is reported as failed.
            if (status == "success") {
                callUpdatePaymentAPI(
                    status = "success",
                    tranxRefId = transId,
                    approvalRef = approvalRefNo,
                    resCode = response.toString(),
                    amount = amount,
                    method = "success-payment/"
                )
                Toast.makeText(this, "Transaction successful.", Toast.LENGTH_SHORT).show()
                Log.d("UPI", "responseStr: $approvalRefNo")
            } else if ("Payment cancelled by user." == paymentCancel) {
                callUpdatePaymentAPI(
                    status = "cancelled",
                    tranxRefId = transId,
                    approvalRef = "",
                    resCode = "Cancelled",
                    amount = amount,
                    method = "cancel-payment/"
                )
                Toast.makeText(this, "Payment cancelled by user.", Toast.LENGTH_SHORT).show()
                Log.d("UPI", "Cancelled")
            } else {
                callUpdatePaymentAPI(
                    status = "failed",
                    tranxRefId = transId,
                    approvalRef = "",
                    resCode = "Failed",
                    amount = amount,
                    method = "failed-payment/"
                )
                Toast.makeText(this, "Transaction failed. Please try again", Toast.LENGTH_SHORT).show()
                Log.d("UPI", "Failed")
            }
        } else {
            Toast.makeText(
                this,
                "Internet connection is not available. Please check and try again",
                Toast.LENGTH_SHORT
            ).show()
            Log.d("UPI", "No Internet")
        }
    }

    /**
     * Posts the outcome as a form to "/" + method, so "success-payment/" becomes
     * "/success-payment/". The transaction id is sent twice, as both id and tranxRefId, and the
     * user id comes from the session. A success response is only logged; an error shows a toast on
     * the main thread, with no retry.
     */
    private fun callUpdatePaymentAPI(
        status: String,
        tranxRefId: String,
        approvalRef: String,
        resCode: String,
        amount: String,
        method: String
    ) {

            val formData = mapOf(
                "userid" to sessionManager.getUserId().toString(),
                "id" to tranxRefId,
                "resCode" to resCode,
                "approvalRef" to approvalRef,
                "status" to status,
                "tranxRefId" to tranxRefId,
                "amount" to amount
            )
            fetchHttp.postForm("/"+method, formData, object : fetchHttp.HttpCallback {
                override fun onSuccess(response: String?) {
                    Log.d("PAYMENT",response ?: "Empty response")
                    if (status == "success") {
                        val params = Bundle()
                        params.putString("mode", "real_time")
                    }
                    Log.d("API_CALL", "Payment info updated successfully")
                }

                override fun onError(error: String?) {
                    Log.e("API_CALL", "Payment update failed: $error")
                    runOnUiThread { Toast.makeText(this@MMAPPSAddPoint, "Payment update failed: $error", Toast.LENGTH_SHORT).show() }
                }
            })
    }

    /**
     * Parses the same key=value format as upiPaymentProcess but only shows toasts and logs; it
     * sends nothing to the server. A response exactly equal to the literal checked below skips the
     * parsing loop. txnRef values are lowercased into the txnref field, while ApprovalRefNo fills
     * approvalRefNo.
     */
    private fun upiPaymentDataOperation(data: ArrayList<String>) {
        if (isConnectionAvailable(this)) {
            var str = data[0]
            Log.e("UPIPAY", "upiPaymentDataOperation: $str")
            var paymentCancel = ""
            if (str == null) str = "discard"
            var status = ""
            var approvalRefNo = ""
            val response = str.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (str == "txnId=&responseCode=ZD&Status=FAILURE&txnRef=") {
                Toast.makeText(this, "Payment cancelled by user.", Toast.LENGTH_SHORT).show()
            } else {
                for (i in response.indices) {
                    val equalStr =
                        response[i].split("=".toRegex(), limit = 0)
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    val txref =
                        response[0].split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (equalStr.size >= 2) {
                        txref[1]
                        if (equalStr[0].lowercase(
                                Locale.getDefault()
                            ).lowercase(Locale.getDefault()) == "Status".lowercase(Locale.getDefault())
                        ) {
                            status = equalStr[1].lowercase(Locale.getDefault())
                        }
                        if (equalStr[0].lowercase(Locale.getDefault())
                                .lowercase(Locale.getDefault()) == "txnRef".lowercase(
                                Locale.getDefault()
                            )
                        ) {
                            txnref = equalStr[1].lowercase(Locale.getDefault())
                        } else if (equalStr[0].lowercase(Locale.getDefault())
                                .lowercase(Locale.getDefault()) == "ApprovalRefNo".lowercase(
                                Locale.getDefault()
                            )
                        ) approvalRefNo = equalStr[1] else if (equalStr[0].lowercase(Locale.getDefault())
                                .lowercase(Locale.getDefault()) == "txnRef".lowercase(
                                Locale.getDefault()
                            )
                        ) approvalRefNo = equalStr[1]
                    } else {
                        paymentCancel = "Payment cancelled by user."
                    }
                }
            }

            // Same priority as upiPaymentProcess: success first, then a valueless segment as a
            // cancellation, then failure.
            if (status == "success") {
                Toast.makeText(this, "Transaction successful.", Toast.LENGTH_SHORT).show()
                Log.e("UPI", "payment successfull: $approvalRefNo")
            } else if ("Payment cancelled by user." == paymentCancel) {
                Toast.makeText(this, "Payment cancelled by user.", Toast.LENGTH_SHORT).show()
                Log.e("UPI", "Cancelled by user: $approvalRefNo")
            } else {
                Toast.makeText(this, "Transaction failed.Please try again", Toast.LENGTH_SHORT).show()
                Log.e("UPI", "failed payment: $approvalRefNo")
            }
        } else {
            Log.e("UPI", "Internet issue: ")
            Toast.makeText(this, "Internet connection is not available. Please check and try again", Toast.LENGTH_SHORT).show()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        super.onPointerCaptureChanged(hasCapture)
    }

    /**
     * AtransID and Aamount are process-wide state that upiPaymentProcess reads when a direct UPI
     * result arrives. They must hold the current transaction's id and amount before that result is
     * processed, and they start empty.
     */
    companion object {

        var AtransID : String = ""
        var Aamount : String = ""
        private const val UPI: String = "payee@ybl"
        /**
         * Returns true only when an active network exists and reports itself as connected,
         * connecting and available. With no active network the result is false.
         */
        fun isConnectionAvailable(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = connectivityManager.activeNetworkInfo
            if (netInfo != null && netInfo.isConnected && netInfo.isConnectedOrConnecting && netInfo.isAvailable) {
                return true
            }
            return false
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is turned into false. Callers therefore never receive the declared exception from
     * this method.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun isAppInstalled(packageName: String, packageManager: PackageManager = getPackageManager()): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Routes a payment intent to the launcher that matches setLuncher, which decides which
     * callback receives the result. A value of 0 parses the UPI response locally; any other value
     * sends the result to the gateway callback, which polls the server.
     */
    fun launchUpiIntent(intent: Intent) {

        if (setLuncher == 0)
        {
        upiLauncher.launch(intent)}
        else
        {
            upiLauncherGateway.launch(intent)
        }
    }



}
