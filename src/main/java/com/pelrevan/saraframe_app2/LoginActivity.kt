/*
 * Logs the user in. The button posts username, password and the subdomain resource as JSON through
 * fetchHttp's cookie-keeping post, and the answer is handled back on the UI thread. On success the
 * session fields are stored in SessionManager before MainActivity starts and this screen finishes.
 * The progress overlay and the disabled button stay until either callback runs.
 */
package com.pelrevan.saraframe_app2

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import com.pelrevan.saraframe_app2.utils.LanguageData
import org.json.JSONObject

/**
 * Login: posts the mobile number and password to "/login/"; on status true stores the session
 * and opens MainActivity, otherwise toasts the server's message.
 */
class LoginActivity : BaseActivity() {
    /**
     * Built when the activity is constructed, from the static context that AppContext set before
     * any activity existed.
     */
    private val sessionManager = SessionManager(AppContext.context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val title = findViewById<TextView>(R.id.title)
        val mobile = findViewById<EditText>(R.id.mobile)
        val password = findViewById<EditText>(R.id.password)
        val login = findViewById<AppCompatButton>(R.id.login)
        val progress = findViewById<RelativeLayout>(R.id.progress)

        // Labels come from the row of the stored language, by the key's column in row 0.
        val oLanguages = LanguageData.oLanguages
        val language = sessionManager.getLanguage().toInt()
        title.text = oLanguages[language][oLanguages[0].indexOf("Login")]
        login.text = oLanguages[language][oLanguages[0].indexOf("Login")]
        mobile.hint = oLanguages[language][oLanguages[0].indexOf("Mobile Number")]
        password.hint = oLanguages[language][oLanguages[0].indexOf("Password")]

        login.setOnClickListener {
            // Only the mobile number is trimmed; the password is sent exactly as typed, spaces
            // included.
            val mobileText = mobile.text.toString().trim()
            val passwordText = password.text.toString()
            if (mobileText.isEmpty() || passwordText.isEmpty()) {
                Toast.makeText(this, "Enter mobile number and password", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // While the request is open the button is disabled, so a second tap cannot start a
            // parallel login.
            progress.visibility = View.VISIBLE
            login.isEnabled = false

            // JSONObject escapes the values, so quotes typed by the user keep the body valid.
            val json = JSONObject().apply {
                put("username", mobileText)
                put("password", passwordText)
                put("subdomain", getString(R.string.subdomain))
            }

            // post uses the shared cookie store, so cookies set by the login answer go out with
            // later requests.
            fetchHttp.post("/login/", json.toString(), object : fetchHttp.HttpCallback {
                override fun onSuccess(response: String?) {
                    // fetchHttp calls back on its worker thread; views and toasts must be touched
                    // on the UI thread.
                    runOnUiThread {
                        progress.visibility = View.GONE
                        login.isEnabled = true
                        try {
                            // A null answer becomes "", which JSONObject rejects, so it ends in
                            // the parse-error toast.
                            val res = JSONObject(response ?: "")
                            // Only true, or the string "true", counts as success; a missing or
                            // other status takes the failure branch.
                            if (res.optBoolean("status", false)) {
                                // Without a session object every optString below returns "", so
                                // blanks are saved rather than nothing.
                                val session = res.optJSONObject("session") ?: JSONObject()
                                val userMobile = session.optString("mobile").ifEmpty { mobileText }
                                sessionManager.saveCompleteSession(
                                    session.optString("userid"),
                                    userMobile,
                                    session.optString("token"),
                                    session.optString("name"),
                                    session.optString("level")
                                )
                                sessionManager.saveMobile(userMobile)
                                sessionManager.setUCall(userMobile)
                                sessionManager.setEmail(session.optString("email"))
                                // finish removes login from the back stack, so back from
                                // MainActivity does not come here.
                                startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                                finish()
                            } else {
                                Toast.makeText(this@LoginActivity, res.optString("message", "Login failed"), Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: Exception) {
                            Toast.makeText(this@LoginActivity, "Parse error: " + e.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onError(error: String?) {
                    runOnUiThread {
                        progress.visibility = View.GONE
                        login.isEnabled = true
                        // error is fetchHttp's text: "HTTP <code>: <body>" or the exception's
                        // toString.
                        Toast.makeText(this@LoginActivity, error ?: "Network error", Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
    }
}
