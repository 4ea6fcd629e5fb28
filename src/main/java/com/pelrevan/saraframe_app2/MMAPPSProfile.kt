/*
 * Shows a profile form filled with the session's name and email, with its title and button
 * labelled in the session's language. Submit edits through the server's /update endpoint. The
 * submit handler checks the name, shows the progress overlay and posts a JSON body. Both the
 * success and error callbacks hide the overlay again. Only a response whose "status" is true
 * writes the sent values back into the session, so after a refused or failed update the form and
 * the session can differ.
 */
package com.pelrevan.saraframe_app2

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.pelrevan.saraframe_app2.utils.LanguageData

import org.json.JSONObject

class MMAPPSProfile : BaseActivity() {
    /**
     * Built at construction from AppContext.context, so it is ready when onCreate reads the
     * language, name, email, token and username.
     */
    val sessionManager = SessionManager(AppContext.context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        GetSession.loginGo(this, this)

        val myprofiletext = findViewById<TextView>(R.id.myprofiletext)
        val btn = findViewById<Button>(R.id.submit)
        // The label is found by position: the English phrase's index in row 0 picks the same
        // column in the row for the session language. If "My Profile" sits at index 4 and the
        // language is "2", the text is oLanguages[2][4]. The language must be set and numeric, and
        // the phrase must appear in row 0.
        myprofiletext.setText(
            "" + LanguageData.oLanguages[sessionManager.language!!.toInt()][LanguageData.oLanguages[0].toList()
                .indexOf("My Profile")]
        )
        btn.setText(
            "" + LanguageData.oLanguages[sessionManager.language!!.toInt()][LanguageData.oLanguages[0].toList()
                .indexOf("Submit")]
        )

        val progress = findViewById<RelativeLayout>(R.id.progress)
        val back = findViewById<ImageView>(R.id.back)
        back.setOnClickListener {
            // From API 33 (TIRAMISU) the back press goes through the dispatcher so registered back
            // callbacks still run; older versions call onBackPressed directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                onBackPressedDispatcher.onBackPressed()
            } else {
                onBackPressed()
            }
        }

        val user = findViewById<EditText>(R.id.user)

        val email = findViewById<EditText>(R.id.email)
        user.setText("" + sessionManager.name)
        email.setText("" + sessionManager.email)


        btn.setOnClickListener {
            // Only the name is required; an empty email is sent as an empty string.
            if (user.text.toString().isEmpty()) {
                Toast.makeText(this@MMAPPSProfile, "Fill Name", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            progress.visibility = View.VISIBLE
            val token = sessionManager.token
            val username = sessionManager.username
            val subdomain = getString(R.string.subdomain)
            val sentName = user.text.toString()
            // The body below inserts these two through JSONObject.quote, which adds the
            // surrounding quotes and escapes quotes and backslashes in the typed text.
            val sentEmail = email.text.toString()
            // Only name and email are editable here; the other profile fields are sent empty
            val jsonData = """
                    {
                      "username": "$username",
                      "token": "$token",
                      "subdomain": "$subdomain",
                      "paytm": "",
                      "phonepe": "",
                      "gpay": "",
                      "paytmnum": "",
                      "phonepenum": "",
                      "gpaynum": "",
                      "name": ${JSONObject.quote(sentName)},
                      "email": ${JSONObject.quote(sentEmail)},
                      "bank": "",
                      "ifsc": "",
                      "account": "",
                      "holder": "",
                      "upi": "",
                      "phone": "",
                      "pincode": ""
                    }
                    """.trimIndent()

            fetchHttp.post("/update", jsonData, object : fetchHttp.HttpCallback {
                override fun onSuccess(response: String?) {
                    // Whatever thread the callback arrives on, runOnUiThread moves the toast and
                    // view changes onto the main thread.
                    runOnUiThread {
                        try {
                            // A null response becomes an empty string, which JSONObject rejects,
                            // so it ends in the "Parse error" toast; a missing "status" counts as
                            // false.
                            val json = JSONObject(response ?: "")
                            val status = json.optBoolean("status", false)
                            val message = json.optString("message", "Unknown response")
                            if (status) {
                                // The values sent are saved, not the fields as they are now, so edits
                                // made while the request was in flight don't reach the session.
                                sessionManager.setName(sentName)
                                sessionManager.setEmail(sentEmail)
                            }
                            Toast.makeText(this@MMAPPSProfile, message, Toast.LENGTH_SHORT).show()
                        } catch (e: Exception) {
                            Toast.makeText(this@MMAPPSProfile, "Parse error: " + e.message, Toast.LENGTH_SHORT).show()
                        } finally {
                            progress.visibility = View.GONE
                        }
                    }
                }

                override fun onError(error: String?) {
                    runOnUiThread {
                        // A null error text falls back to "Network error".
                        Toast.makeText(this@MMAPPSProfile, error ?: "Network error", Toast.LENGTH_SHORT).show()
                        progress.visibility = View.GONE
                    }
                }
            })
        }
    }
}
