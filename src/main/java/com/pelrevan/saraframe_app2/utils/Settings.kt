/*
 * Loads server settings and billing data over HTTP through fetchHttp callbacks. fetch reads the
 * nested settings response and copies its limits, contact numbers, app link and texts into a
 * SessionManager one setter at a time. It then runs the optional onDone callback. billing only
 * requests its response and parses it.
 */
package com.pelrevan.saraframe_app2.utils

import android.util.Log
import com.pelrevan.saraframe_app2.AppContext
import com.pelrevan.saraframe_app2.SessionManager
import com.pelrevan.saraframe_app2.fetchHttp
import org.json.JSONException
import org.json.JSONObject

object Settings{
    fun fetch(onDone: (() -> Unit)? = null){
        fetchHttp.get("/settings/", object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                try {
                    val mydata = SessionManager(AppContext.context)
                    Log.d("SETTING FETCHED", response.toString())

                    // A null response becomes an empty string, which makes the JSONObject
                    // constructor throw and lands in the catch below.
                    val json = JSONObject(response ?: "")
                    val row = json.getJSONObject("value").getJSONObject("row")
                    // metadata arrives as a string holding JSON, so it is parsed a second time
                    // before its sections are read.
                    val metadata = JSONObject(row.getString("metadata"))
                    val bankdata = metadata.getJSONObject("bank")
                    val contactdata = metadata.getJSONObject("contact")
                    val linkdata = metadata.getJSONObject("link")
                    val value = metadata.getJSONObject("value")
                    val texts = metadata.getJSONObject("texts")

                    Log.d("SETTING CONTACT", metadata.toString())

                    // Each getInt or getString throws on a missing key, so a failure part-way
                    // leaves the earlier setters applied. For example, if max_deposite were
                    // absent, both bids, the UPI, both numbers and min_deposite would already be
                    // saved, while the rest keep their old values.
                    mydata.setMinBid(value.getInt("min_bid_amount"))
                    mydata.setMaxBid(value.getInt("max_bid_amount"))
                    val upi = bankdata.getString("upi")
                    mydata.setUpi(upi)
                    val callnumber = contactdata.getString("callmobile")
                    mydata.setCall(callnumber)
                    val wnumber = contactdata.getString("mobile")
                    mydata.setWA(wnumber)
                    mydata.setMD(value.getInt("min_deposite"))
                    mydata.setMXD(value.getInt("max_deposite"))
                    mydata.setMWD(value.getInt("min_withdrawal"))
                    mydata.setMXWD(value.getInt("max_withdrawal"))
                    mydata.setWTS(value.getString("withdrawal_open_time"))
                    mydata.setWTE(value.getString("withdrawal_close_time"))
                    mydata.setAPPLINK(linkdata.getString("android_app"))
                    // The whole texts object is stored as one JSON string; bookshow is the only
                    // optional field and falls back to "no".
                    mydata.setTextsNote(texts.toString())
                    mydata.setBookShow(value.optString("bookshow", "no"))

                    // onDone runs only after every setter has succeeded; a parse failure or a
                    // request error skips it.
                    onDone?.invoke()
                } catch (e: JSONException) {
                    Log.e("SETTING", "Error parsing response", e)
                }
            }

            override fun onError(error: String?) {
                Log.e("API_CALL", "Failed to fetch payment details: $error")
            }
        })
    }
    fun billing(){
        fetchHttp.get("/billing/", object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                try {
                    val mydata = SessionManager(AppContext.context)
                    Log.d("BILLING FETCHED", response.toString())

                    // A null or non-JSON response makes this constructor throw, which is logged
                    // under the SETTING tag.
                    val json = JSONObject(response ?: "")
                } catch (e: JSONException) {
                    Log.e("SETTING", "Error parsing response", e)
                }
            }

            override fun onError(error: String?) {
                Log.e("API_CALL", "Failed to fetch payment details: $error")
            }
        })
    }
}
