/*
 * Builds the contact screen from the numbers SessionManager already holds. Nothing is fetched
 * here, so the screen shows whatever was last stored, which may be empty. Both call rows dial the
 * same call number, the WhatsApp row opens a wa.me chat link, and the email field is always
 * cleared.
 */
package com.pelrevan.saraframe_app2

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.pelrevan.saraframe_app2.utils.LanguageData

/**
 * Contact us: shows the support numbers stored by Settings.fetch (call and WhatsApp) in the
 * layout shared with Book; the call icons dial, the WhatsApp icon opens a wa.me link.
 */
class MMAPPSContactus : BaseActivity() {
    private val sessionManager = SessionManager(AppContext.context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactus)

        val oLanguages = LanguageData.oLanguages
        val language = sessionManager.getLanguage().toInt()
        findViewById<TextView>(R.id.contactusstext).text = oLanguages[language][oLanguages[0].indexOf("Contact Us")]

        // Read once in onCreate, and the click lambdas capture these values, so a later change to
        // the stored numbers shows only when the screen is rebuilt.
        val callNumber = sessionManager.getCall()
        val whatsappNumber = sessionManager.getWhatsapp()
        findViewById<TextView>(R.id.call).text = callNumber
        findViewById<TextView>(R.id.call2).text = callNumber
        findViewById<TextView>(R.id.email).text = ""
        findViewById<TextView>(R.id.whatsapp).text = whatsappNumber

        findViewById<ImageView>(R.id.img1).setOnClickListener { call(callNumber) }
        findViewById<ImageView>(R.id.img2).setOnClickListener { call(callNumber) }
        findViewById<ImageView>(R.id.img4).setOnClickListener { openWhatsapp(whatsappNumber) }

        // The shared layout may or may not carry a back button.
        findViewById<ImageView>(R.id.back)?.setOnClickListener { goBack() }
    }

    // ACTION_CALL dials at once and needs CALL_PHONE; without it the permission is requested.
    private fun call(number: String) {
        // An empty number does nothing: no dialling and no permission prompt.
        if (number.isEmpty()) return
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$number")))
        } else {
            // The tap that asks for permission does not dial; a later tap dials once permission is
            // granted.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), 1)
        }
    }

    private fun openWhatsapp(number: String) {
        // Spaces at both ends and every plus sign are removed, then "91" is prefixed: " 9876543210
        // " opens wa.me/919876543210.
        val phone = number.trim().replace("+", "")
        if (phone.isEmpty()) {
            Toast.makeText(this, "WhatsApp number not available", Toast.LENGTH_SHORT).show()
            return
        }
        try {
            // A device with nothing to handle the link throws ActivityNotFoundException, which
            // becomes a toast instead of a crash.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/91$phone?text=")))
        } catch (e: Exception) {
            Toast.makeText(this, "WhatsApp not available", Toast.LENGTH_SHORT).show()
        }
    }
}
