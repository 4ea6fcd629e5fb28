/*
 * Fills the play screen's header from the intent. The title is the game name, and the times line
 * puts the localised Open and Close labels before the given times. Missing extras show as empty
 * text. The class is open, so a subclass reuses it unchanged.
 */
package com.pelrevan.saraframe_app2

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.pelrevan.saraframe_app2.utils.LanguageData

/**
 * Play screen of a main or Starline game (MainActivity, MMAPPSStarline): shows the game it was
 * given, its name as the title and the "opentime"/"closetime" extras.
 */
open class GameStage : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_stage)

        val gamename = intent.getStringExtra("gamename") ?: ""
        val opentime = intent.getStringExtra("opentime") ?: ""
        val closetime = intent.getStringExtra("closetime") ?: ""

        val oLanguages = LanguageData.oLanguages
        val language = SessionManager(AppContext.context).getLanguage().toInt()
        val openLabel = oLanguages[language][oLanguages[0].indexOf("Open")]
        val closeLabel = oLanguages[language][oLanguages[0].indexOf("Close")]

        findViewById<TextView>(R.id.title).text = gamename
        // With language "8", opentime "10:00" and closetime "11:00", this reads "Open: 10:00
        // Close: 11:00".
        findViewById<TextView>(R.id.times).text = "$openLabel: $opentime    $closeLabel: $closetime"

        findViewById<ImageView>(R.id.back).setOnClickListener { goBack() }
    }
}
