/*
 * Shows a localised no-connection message and a Retry button that only closes this activity; the
 * connection itself is not tested here.
 */
package com.pelrevan.saraframe_app2

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.pelrevan.saraframe_app2.utils.LanguageData

/**
 * Shown by GetSession when there is no validated network; Retry closes it and returns to the
 * screen that opened it.
 */
class NoInternetActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_internet)

        val oLanguages = LanguageData.oLanguages
        val language = SessionManager(AppContext.context).getLanguage().toInt()
        val message = findViewById<TextView>(R.id.message)
        val retry = findViewById<AppCompatButton>(R.id.retry)
        message.text = oLanguages[language][oLanguages[0].indexOf("No Internet Connection")]
        retry.text = oLanguages[language][oLanguages[0].indexOf("Retry")]

        // Finishes without a result, so the activity below comes back to the front as it was.
        retry.setOnClickListener { finish() }
    }
}
