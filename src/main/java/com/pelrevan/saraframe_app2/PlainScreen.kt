/*
 * Base for screens that are only a header. It sets the shared plain layout, runs GetSession's
 * login check, then titles the screen from titleKey.
 */
package com.pelrevan.saraframe_app2

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.pelrevan.saraframe_app2.utils.LanguageData

/**
 * A plain logged-in screen: its title, the LanguageData label of titleKey in the stored language,
 * and a back button.
 */
open class PlainScreen(private val titleKey: String) : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        GetSession.loginGo(this, this)

        val oLanguages = LanguageData.oLanguages
        val language = SessionManager(AppContext.context).getLanguage().toInt()
        // titleKey must be a row-0 key: FundActivity's "Funds" is column 8, so language "8" shows
        // "Funds".
        findViewById<TextView>(R.id.title).text = oLanguages[language][oLanguages[0].indexOf(titleKey)]

        findViewById<ImageView>(R.id.back).setOnClickListener { goBack() }
    }
}
