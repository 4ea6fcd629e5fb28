/*
 * Wraps the server's "/session/" and "/isloggedin/" requests made through fetchHttp, and stores
 * the session fields and wallet balance it gets back through SessionManager. Results reach callers
 * through callbacks, and every request outcome also writes the shared isError flag. sessioncheck
 * and loginGo first check connectivity and open NoInternetActivity when offline. Otherwise they
 * start the requests. loginGo also sends the user to login when the server answers "No".
 */
package com.pelrevan.saraframe_app2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import org.json.JSONObject

object GetSession {

    private const val TAG = "GET SESSION"
    /**
     * Shared by all requests, so it reflects whichever request finished last. It is set true on an
     * empty reply, a parse failure or an error, and reset to false only by a successful session()
     * parse.
     */
    var isError = false

    fun session(callback: (JSONObject?) -> Unit) {
        fetchHttp.get("/session/", object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                try {
                    if (response.isNullOrEmpty()) {
                        isError = true
                        callback(null)
                        return
                    }

                    val apiResponse = JSONObject(response)
                    val session = apiResponse.optJSONObject("session")
                    val wallet = apiResponse.optJSONObject("wallet")

                    if (wallet != null) {
                        // A balance of "150" stores 150, and a missing key stores 0. A non-integer
                        // such as "12.5" throws before setWallet and goes to the catch below.
                        val walletBalance = wallet.optString("balance", "0").toInt()
                        SessionManager(AppContext.context).setWallet(walletBalance)
                        Log.d("Wallet Balance", walletBalance.toString())
                    }

                    // Session fields are saved only when a token key exists; any other missing
                    // field is saved as an empty string.
                    if (session != null && session.has("token")) {
                        val userId = session.optString("userid", "")
                        val token = session.optString("token", "")
                        val name = session.optString("name", "")
                        val level = session.optString("level", "")
                        val sessionManager = SessionManager(AppContext.context)
                        sessionManager.updateCompleteSession(userId, token, name, level)
                    }

                    Log.d(TAG, "✅ Device Session fetched from API: $session")

                    // isError is cleared even when the reply had no "session" object, so the
                    // callback can get null on success; callers test both isError and null.
                    isError = false
                    callback(session) // ✅ SUCCESS
                } catch (e: Exception) {
                    Log.e(TAG, "Error parsing device ID response", e)
                    isError = true
                    callback(null)
                }
            }

            override fun onError(error: String?) {
                Log.e(TAG, "❌ Failed to fetch device ID: $error")
                isError = true
                callback(null)
            }
        })
    }

    fun sessionStatus(callback: (String?) -> Unit) {
        fetchHttp.get("/isloggedin/", object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                try {
                    if (response.isNullOrEmpty()) {
                        isError = true
                        callback(null)
                        return
                    }
                    // The body is passed on unparsed; loginGo compares it directly to the text
                    // "No".
                    callback(response) // ✅ SUCCESS
                } catch (e: Exception) {
                    Log.e(TAG, "Error parsing device ID response", e)
                    isError = true
                    callback(null)
                }
            }

            override fun onError(error: String?) {
                Log.e(TAG, "❌ Failed to fetch device ID: $error")
                isError = true
                callback(null)
            }
        })
    }

    fun isInternetAvailable(): Boolean {
        val cm = AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, or no capabilities for it, this reports offline.
        val network = cm.activeNetwork ?: return false
        val cap = cm.getNetworkCapabilities(network) ?: return false
        // Both capabilities must be present; a network that has internet capability but is not
        // validated counts as offline.
        return cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    fun sessioncheck(context: Context, activity: Activity) {
        if (!isInternetAvailable()) {
            val intent = Intent(context, NoInternetActivity::class.java)
            activity.startActivity(intent)
            return
        }

        val sessionManager = SessionManager(AppContext.context)
        sessionManager.getUuid()

        session { sess ->
            if (isError || sess == null) { return@session }
            sess.length()
        }
    }


    fun loginGo(context: Context, activity: Activity) {
        if (!isInternetAvailable()) {
            val intent = Intent(context, NoInternetActivity::class.java)
            activity.startActivity(intent)
            return
        }

        session { sess ->
            if (isError || sess == null) {
                return@session
            }

        }

        // Started right after session() without waiting for its callback. Only the exact reply
        // "No" logs out; null or any other text leaves the current screen in place.
        sessionStatus { status ->

            if (status != null && status == "No") {
                val sessionManager = SessionManager(AppContext.context)
                sessionManager.clearSession()
                val intent = Intent(context, LoginActivity::class.java)
                activity.startActivity(intent)
                // Finishing this activity keeps it out of the back stack behind the login screen.
                activity.finish()
                return@sessionStatus
            }


        }
    }
}
