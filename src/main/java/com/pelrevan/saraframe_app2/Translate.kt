/*
 * Builds the language list at run time: one full-width button per language row. Each button stores
 * its row index, then opens the next screen and closes this one. The title uses the language
 * stored before the choice, so the prompt appears in the old language until one is picked.
 */
package com.pelrevan.saraframe_app2

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.pelrevan.saraframe_app2.utils.LanguageData

/**
 * Language choice: one button per language row of LanguageData (rows 1 and up), named by its
 * "Language" column. The row index is stored as the language; a logged-in user (here from the
 * dashboard's Change Language) goes back to a fresh MainActivity, anyone else to LoginActivity.
 */
class Translate : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_translate)

        val sessionManager = SessionManager(AppContext.context)
        val oLanguages = LanguageData.oLanguages

        val title = findViewById<TextView>(R.id.title)
        title.text = oLanguages[sessionManager.getLanguage().toInt()][oLanguages[0].indexOf("Select Language")]

        val languages = findViewById<LinearLayout>(R.id.languages)
        val nameColumn = oLanguages[0].indexOf("Language")
        // 8 dp of space above each button; at density 3.0 that is 24 px.
        val margin = (8 * resources.displayMetrics.density).toInt()

        // Row 0 holds the keys and is skipped; nine rows give eight buttons, stored as "1" to "8".
        for (row in 1 until oLanguages.size) {
            val button = AppCompatButton(this)
            button.text = oLanguages[row][nameColumn]
            // Keeps each name as written; all caps would turn "English" into "ENGLISH".
            button.isAllCaps = false
            button.setOnClickListener {
                // Saved before navigating, so the next screen reads the new row in its onCreate.
                sessionManager.setLang(row.toString())
                if (sessionManager.isLoggedIn()) {
                    // CLEAR_TOP replaces the dashboard below, so it is rebuilt with the new labels.
                    val intent = Intent(this, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                } else {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
                // Finishing in both branches keeps the chooser out of the back stack.
                finish()
            }
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.topMargin = margin
            languages.addView(button, params)
        }
    }
}
