/*
 * Fetches contact settings from the server and fills a contact screen with call and WhatsApp
 * numbers, then wires icon taps to dialling and chat actions. The GET to /settings/ runs
 * asynchronously. Its success callback moves to the UI thread, parses a nested response, and
 * copies the two numbers into a small settingData object. Every text view and click listener reads
 * from that object rather than from the raw response. Views are bound only after the response
 * arrives, so until then the layout shows its own defaults, and on error nothing changes.
 */
package com.pelrevan.saraframe_app2

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.net.URLEncoder
import org.json.JSONObject

/**
 * Reuses the activity_contactus layout and overwrites its two title texts at runtime so the screen
 * reads as the book contact page.
 */
class Book : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactus)

        // ================= API CALL =================
        fetchHttp.get("/settings/", object : fetchHttp.HttpCallback {

            // All parsing and view work is wrapped in runOnUiThread because the views are touched
            // here. A missing key makes getJSONObject or getString throw JSONException inside that
            // block.
            override fun onSuccess(response: String?) {

                runOnUiThread {

                    // A null response becomes an empty string, which JSONObject cannot parse, so a
                    // null body throws rather than falling back to defaults.
                    val json = JSONObject(response ?: "")

                    val rowObj = json
                        .getJSONObject("value")
                        .getJSONObject("row")

                    // metadata is held as a JSON-encoded string inside the row, so it is read with
                    // getString and parsed a second time before the contact object can be reached.
                    val metadata = JSONObject(rowObj.getString("metadata"))
                    val contactInfo =
                        metadata.getJSONObject("contact")

                    // optString returns the fallback only when bcall is absent or null. An empty
                    // string in the response is kept as empty, and the click handlers below then
                    // treat it as having no number.
                    val bcall =
                        contactInfo.optString("bcall", "9999999999")

                    val bwhatsapp =
                        contactInfo.optString("bwhatsapp", "9999999999")

                    // Both numbers are collected in one object so the labels and every listener
                    // below read identical values.
                    val settingData = JSONObject().apply {
                        put("call", bcall)
                        put("whatsapp", bwhatsapp)
                    }

                    val call    = findViewById<TextView>(R.id.call)
                    val call2   = findViewById<TextView>(R.id.call2)
                    val email   = findViewById<TextView>(R.id.email)
                    val whatsapp= findViewById<TextView>(R.id.whatsapp)
                    val title   = findViewById<TextView>(R.id.contactusstext)
                    val title2  = findViewById<TextView>(R.id.contactusstext2)

                    title.text = "Cricket Book"
                    title2.text = "Contact For Cricket Book"

                    // call and call2 both show the same call number.
                    call.text     = settingData.getString("call")
                    call2.text    = settingData.getString("call")
                    email.text    = ""
                    whatsapp.text = settingData.getString("whatsapp")

                    // ===== CALL =====
                    val img1 = findViewById<ImageView>(R.id.img1)
                    // When permission is missing and the system reports that a rationale should be
                    // shown, this handler does not ask again. It shows a toast and opens the app's
                    // details settings page instead. Otherwise it requests CALL_PHONE with request
                    // code 1. In both cases a call is placed only by a tap made while the
                    // permission is already granted.
                    img1.setOnClickListener {
                        if (!TextUtils.isEmpty(settingData.getString("call"))) {
                            val phoneIntent = Intent(Intent.ACTION_CALL)
                            phoneIntent.data =
                                Uri.parse("tel:${settingData.getString("call")}")

                            if (ContextCompat.checkSelfPermission(
                                    this@Book, Manifest.permission.CALL_PHONE
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(
                                        this@Book, Manifest.permission.CALL_PHONE)
                                ) {
                                    Toast.makeText(
                                        this@Book,
                                        "Enable CALL permission from App Settings",
                                        Toast.LENGTH_LONG
                                    ).show()
                                    // FLAG_ACTIVITY_NEW_TASK is added to the settings intent so it
                                    // opens in its own task.
                                    startActivity(
                                        Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package",
                                                packageName, null)
                                        ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                                    )
                                } else {
                                    ActivityCompat.requestPermissions(
                                        this@Book,
                                        arrayOf(Manifest.permission.CALL_PHONE),
                                        1
                                    )
                                }
                            } else {
                                startActivity(phoneIntent)
                            }
                        }
                    }

                    val img2 = findViewById<ImageView>(R.id.img2)
                    // Places the same call as img1 but skips the rationale branch. Whenever the
                    // permission is not granted, it requests it again through the Activity's own
                    // requestPermissions with the same request code 1.
                    img2.setOnClickListener {
                        if (!TextUtils.isEmpty(settingData.getString("call"))) {
                            val phoneIntent = Intent(Intent.ACTION_CALL)
                            phoneIntent.data =
                                Uri.parse("tel:${settingData.getString("call")}")

                            if (ContextCompat.checkSelfPermission(
                                    applicationContext,
                                    Manifest.permission.CALL_PHONE
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                startActivity(phoneIntent)
                            } else {
                                requestPermissions(
                                    arrayOf(Manifest.permission.CALL_PHONE),
                                    1
                                )
                            }
                        }
                    }

                    // ===== EMAIL =====
                    val img3 = findViewById<ImageView>(R.id.img3)
                    img3.setOnClickListener {
                        if (!TextUtils.isEmpty("")) {
                            val intent = Intent(Intent.ACTION_SENDTO).apply {
                                data = Uri.fromParts("mailto", "", null)
                                putExtra(Intent.EXTRA_SUBJECT, "${R.string.app_name}")
                            }
                            startActivity(Intent.createChooser(intent, null))
                        }
                    }

                    // ===== WHATSAPP =====
                    val img4 = findViewById<ImageView>(R.id.img4)
                    img4.setOnClickListener {

                        // The number is trimmed before the empty check, so a value made only of
                        // spaces also triggers the not-available toast.
                        var phone = settingData.getString("whatsapp")?.trim()

                        if (phone.isNullOrEmpty()) {
                            Toast.makeText(
                                this@Book,
                                "WhatsApp number not available",
                                Toast.LENGTH_SHORT
                            ).show()
                            return@setOnClickListener
                        }
                        var defaultMessage = ""
                        // Every plus sign is removed and 91 is prepended in the URL. For example,
                        // " +12345 " becomes "12345" after trimming and stripping, giving the path
                        // "9112345". The empty default message encodes to an empty text parameter.
                        phone = phone.replace("+", "")

                        // Covers failures from encoding and from startActivity, such as having no
                        // app that handles the URL, and shows a short toast instead of crashing.
                        try {
                            val url =
                                "https://wa.me/91$phone?text=" +
                                        URLEncoder.encode(defaultMessage, "UTF-8")

                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse(url)
                            }
                            startActivity(intent)
                        } catch (e: Exception) {
                            Toast.makeText(
                                this@Book,
                                "WhatsApp not available",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }

            // Errors are ignored: no toast is shown, and the views keep their layout defaults.
            override fun onError(error: String?) {}
        })
    }
}
