/*
 * Shows the list of gali games in a screen whose header labels are translated through
 * LanguageData, with bid and win history links and a pull-to-refresh control. onCreate wires the
 * views and calls loadGames, which also runs on every refresh. loadGames first draws any cached
 * response and then posts to "/gali-game/", saving and redrawing on success. renderGames turns the
 * JSON array into one inflated card per game, and each card's play button is gated by the game's
 * close hour.
 */
package com.pelrevan.saraframe_app2

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.pelrevan.saraframe_app2.model.DashboardGame
import com.pelrevan.saraframe_app2.utils.LanguageData

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

class MMAPPSGaliDesawar : BaseActivity() {
    /**
     * Built at field initialisation from AppContext.context, not the activity, and shared by every
     * method here, while loadGames opens its own SessionManager instances for the cache.
     */
    var sessionManager        =  SessionManager(AppContext.context)

    /**
     * These views are null until onCreate assigns them, and loadGames and the listeners
     * dereference them with !!, so loadGames must not run before onCreate has set them.
     */
    var pullToRefresh                : SwipeRefreshLayout? = null
    var starlineButton               : AppCompatButton?    = null
    var galiButton                   : AppCompatButton?    = null
    var mainButton                   : AppCompatButton?    = null
    var gamename                     : TextView?           = null
    var bidhistory                   : TextView?           = null
    var winhistory                   : TextView?           = null

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gali_desawar)
        pullToRefresh                =  findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        val scrollviewMain           = findViewById<ScrollView>(R.id.scrollview)
        val languageData             = LanguageData.oLanguages
        // Picks the row of languageData used for every label below.
        val selectedLanguageIndex    = sessionManager.language.toInt()

        starlineButton               =  findViewById<AppCompatButton>(R.id.starlinenew)
        galiButton                   =  findViewById<AppCompatButton>(R.id.galinew)
        mainButton                   =  findViewById<AppCompatButton>(R.id.marketnew)
        gamename                     =  findViewById(R.id.namegalistar)
        bidhistory                   =  findViewById(R.id.bid)
        winhistory                   =  findViewById(R.id.win)

        // Row 0 acts as the key row: indexOf finds the column of the English key and the selected
        // row supplies the translation. If "Bid History" sits in column 3 and the language is 1,
        // the text is languageData[1][3]. A key missing from row 0 gives -1 and the lookup throws.
        bidhistory!!.text            =  languageData[selectedLanguageIndex][languageData[0].indexOf("Bid History")]
        winhistory!!.text            =  languageData[selectedLanguageIndex][languageData[0].indexOf("Win History")]
        galiButton!!.text            =  languageData[selectedLanguageIndex][languageData[0].indexOf("Galidesawar")]
        gamename!!.text              =  languageData[selectedLanguageIndex][languageData[0].indexOf("Galidesawar")]
        starlineButton!!.text        =  languageData[selectedLanguageIndex][languageData[0].indexOf("Starline")]
        mainButton!!.text            =  languageData[selectedLanguageIndex][languageData[0].indexOf("Main")]

        scrollviewMain.viewTreeObserver.addOnScrollChangedListener {
            // Enable pull-to-refresh only if scroll is at the top
            pullToRefresh!!.isEnabled = scrollviewMain.scrollY == 0
        }

        // The spinner is set here and cleared by loadGames, either on the cached path or in either
        // network callback.
        pullToRefresh!!.setOnRefreshListener {
            pullToRefresh!!.isRefreshing = true
            loadGames()
        }

        //Back Navigation
        val back                  : ImageView                = findViewById<ImageView>(R.id.back)
        // On API 33 and above the back press goes through the dispatcher, otherwise through the
        // older onBackPressed call.
        back.setOnClickListener { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { onBackPressedDispatcher.onBackPressed() } else { onBackPressed() } }

        val put1 = findViewById<TextView>(R.id.put1)
        val put2 = findViewById<TextView>(R.id.put2)
        val put3 = findViewById<TextView>(R.id.put3)

        // Each label joins two stored session values with a hyphen, so digit3 "1" and digit33 "5"
        // show as "1-5".
        put1.text                  =  "${sessionManager.digit3}-${sessionManager.digit33}"
        put2.text                  =  "${sessionManager.digit4}-${sessionManager.digit44}"
        put3.text                  =  "${sessionManager.digit5}-${sessionManager.digit55}"

        // These are the same views as winhistory and bidhistory, found again by the same ids. Win
        // opens MMAPPSHistory1 and bid opens MMAPPSHistory, each with its own "types" value.
        val winLink                = findViewById<TextView>(R.id.win)
        val bidLink                = findViewById<TextView>(R.id.bid)

        winLink                     .setOnClickListener {
            val intent = Intent(this, MMAPPSHistory1::class.java)
            intent.putExtra("type", "Winning History")
            intent.putExtra("types", "gwinning")
            intent.putExtra("para", "1")
            startActivity(intent)
        }

        bidLink                     .setOnClickListener {
            val intent = Intent(this, MMAPPSHistory::class.java)
            intent.putExtra("type", "Bid History")
            intent.putExtra("types", "gbid")
            intent.putExtra("para", "1")
            startActivity(intent)
        }

        loadGames()
    }

    /**
     * Renders cached data at once when it exists and always sends the network request as well. The
     * list can therefore be drawn twice, and the second draw replaces the first because
     * renderGames clears the container.
     */
    fun loadGames(){
        //session manager
        val token    =    sessionManager.token
        val username =    sessionManager.username
        var language =    sessionManager.allanguage


        val progressBar           = findViewById<RelativeLayout>(R.id.progress)
        progressBar.visibility = View.VISIBLE
        //subdomain
        val subdomain             = getString(R.string.subdomain)
        // The request body carries the stored credentials, the subdomain string resource and the
        // stored language.
        val jsonData              = JSONObject().apply {
            put("username", username)
            put("token", token)
            put("subdomain", subdomain)
            put("extra","")
            put("language",language)
        }.toString()

        // A cache hit ends the spinner and refresh indicator straight away, so the network reply
        // that follows updates the list without a visible loading state.
        val cached = SessionManager(AppContext.context).getGaliGames()
        if (cached != null) {
            pullToRefresh!!.isRefreshing = false
            progressBar.visibility = View.GONE
            renderGames(cached)
        }

        // Both callbacks switch to the UI thread before touching views. A null or empty response
        // leaves the current cards and the stored cache unchanged.
        fetchHttp.post("/gali-game/", jsonData, object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                runOnUiThread {
                    pullToRefresh!!.isRefreshing = false
                    progressBar.visibility = View.GONE
                    if (!response.isNullOrEmpty()) {
                        SessionManager(AppContext.context).saveGaliGames(response)
                        renderGames(response)
                    }
                }
            }
            // On error only the indicators are cleared and the message logged, so any cached cards
            // stay on screen.
            override fun onError(error: String?) { runOnUiThread { progressBar.visibility = View.GONE; pullToRefresh!!.isRefreshing  =  false; Log.e("Dashboard", "Error: $error") } }
        })
    }

    /**
     * The JSON array is parsed before the container is cleared. Malformed input is caught and
     * logged and leaves the previous cards in place, while a failure partway through the loop
     * leaves a partial list. The outer catch only covers posting the block to the UI thread.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun renderGames(response: String) {
        try {
            runOnUiThread {
                try {
                    Log.d("Games", response)
                    val gamesArray = JSONArray(response)
                    // Stores the game names in the session as DashboardGame entries. A game
                    // without "name" gets optString's empty default, not the "N/A" shown on the
                    // card.
                    sessionManager.setGL2(List(gamesArray.length()) { DashboardGame(gamesArray.getJSONObject(it).optString("name")) })

                    val inflater = LayoutInflater.from(this@MMAPPSGaliDesawar)
                    val parentLayout = findViewById<LinearLayout>(R.id.mainContainer)
                    // Clearing first makes each render replace the list instead of appending to
                    // it.
                    parentLayout.removeAllViews()

                    for (i in 0 until gamesArray.length()) {
                        val gameObj = gamesArray.getJSONObject(i)

                        // Inflated with attachToRoot false so the layout params come from
                        // parentLayout, then added explicitly at the end of the iteration.
                        val cardView = inflater.inflate(R.layout.main_card, parentLayout, false)

                        val gameName     = cardView.findViewById<TextView>(R.id.gamename1)
                        val result       = cardView.findViewById<TextView>(R.id.result)
                        val openTime     = cardView.findViewById<TextView>(R.id.time1)
                        val closeTime    = cardView.findViewById<TextView>(R.id.time2)
                        val availability = cardView.findViewById<TextView>(R.id.availble)
                        val starline     = cardView.findViewById<ImageView>(R.id.playyicon)
                        val chart        = cardView.findViewById<ImageView>(R.id.chart)

                        // Missing keys fall back to these defaults. Missing openhr or closehr
                        // become "--", which later fails to parse and blocks play.
                        val name        = gameObj.optString("name", "N/A")
                        val code        = gameObj.optString("code", "0")
                        val resultval   = gameObj.optString("result", "***-**-***")
                        val open        = gameObj.optString("open", "--")
                        val close       = gameObj.optString("close", "--")
                        val openhr      = gameObj.optString("openhr", "--")
                        val closehr     = gameObj.optString("closehr", "--")

                        gameName.text = name
                        result.text = resultval
                        openTime.text = open
                        closeTime.text = close
                        // The close time is filled in but kept hidden.
                        closeTime.visibility = View.GONE

                        // The label depends only on isactive and isopen: "RUNNING" needs both
                        // true, and every other combination shows "CLOSED". For example, isactive
                        // true with isopen false gives "CLOSED".
                        val isOpen    = gameObj.optBoolean("isopen", false)
                        val isClose   = gameObj.optBoolean("isclose", false)
                        val isActive  = gameObj.optBoolean("isactive", false)

                        // Status label
                        if (!isActive) {
                            availability.text = "CLOSED"
                        } else if (isOpen) {
                            availability.text = "RUNNING"
                        } else if (!isOpen){
                            availability.text = "CLOSED"
                        }else{
                            availability.text = "CLOSED"
                        }

                        // Play click
                        starline.setOnClickListener {
                            // "HH:mm" without a date puts every parsed value on the same base day,
                            // so before() compares times of day only. Parsing with a ParsePosition
                            // returns null on bad input instead of throwing.
                            val dateFormat = SimpleDateFormat("HH:mm")
                            val openTime = dateFormat.parse(openhr, ParsePosition(0))
                            val endTime = dateFormat.parse(closehr, ParsePosition(0))

                            val currentTime = Calendar.getInstance()
                            // Hour and minute are not zero-padded, so 9:05 is built as "9:5".
                            // SimpleDateFormat still reads this as 09:05 because numeric fields
                            // accept fewer digits when parsing.
                            val Hr = currentTime.get(Calendar.HOUR_OF_DAY).toString()
                            val Mn = currentTime.get(Calendar.MINUTE).toString()
                            val userTime = dateFormat.parse("$Hr:$Mn")

                            // Only the close time gates play, and the check is strict. With
                            // closehr "14:30", a tap at 14:29 opens the game screen and a tap at
                            // 14:30 shows "Time Up !", as does a closehr that doesn't parse ("--").
                            if (endTime != null && userTime!!.before(endTime)) {
                                // The game screen gets the name, code and raw hour strings, with
                                // disable set to false and starlines set to "no".
                                val intent = Intent(this@MMAPPSGaliDesawar, GGameStageActivity::class.java)
                                intent.putExtra("gamename", name)
                                intent.putExtra("gamecode", code)
                                intent.putExtra("opentime", openhr)
                                intent.putExtra("closetime", closehr)
                                intent.putExtra("disable", false)
                                intent.putExtra("starlines", "no")
                                startActivity(intent)
                            } else {
                                Toast.makeText(this, "Time Up !", Toast.LENGTH_SHORT).show()
                            }
                        }

                        // The chart opens for this game's code with gtype "gali".
                        chart.setOnClickListener {
                            val intent = Intent(this@MMAPPSGaliDesawar, ChartActivity::class.java)
                            intent.putExtra("gamename",  name)
                            intent.putExtra("gamecode", code)
                            intent.putExtra("gtype","gali")
                            startActivity(intent)
                        }
                        parentLayout.addView(cardView)
                    }
                } catch (e: Exception) {
                    // Parse or view errors from the UI-thread block end up here, after any cards
                    // built so far have already been added.
                    Log.e("PARSE_ERROR", "Error parsing response", e)
                }
            }
        } catch (e: Exception) {
            // Only catches errors from posting the block, since the block itself runs later on the
            // UI thread.
            Log.e("RENDER_ERROR", "Error rendering cached data", e)
        }
    }
}
