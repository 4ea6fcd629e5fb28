/*
 * Shows the Starline game list. onCreate localizes the labels, wires pull-to-refresh, back and the
 * history links, then calls loadGames. loadGames first draws any cached game list, then posts a
 * request to /star-game/; on success it caches the reply and rebuilds the cards from it.
 * renderGames turns a JSON array of games into one card per game in mainContainer. Each card has a
 * play button gated on the game's close hour and a chart button. The state they share is the
 * SessionManager cache and the container, which each render clears before adding cards, so the
 * last render decides what is shown.
 */
package com.pelrevan.saraframe_app2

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

/**
 * All views are looked up in onCreate, and loadGames runs once there and again on each
 * pull-to-refresh.
 */
class MMAPPSStarline : BaseActivity() {

    /**
     * Assigned in onCreate. The scroll listener and loadGames use it with !!, so neither may run
     * before onCreate has set it.
     */
    var pullToRefresh: SwipeRefreshLayout? = null

    /**
     * Built when the activity object is constructed. It supplies the token, username, language,
     * the digit pairs and the cached game list.
     */
    var sessionManager = SessionManager(AppContext.context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_gali_desawar)
        pullToRefresh = findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)

        val scrollviewMain = findViewById<ScrollView>(R.id.scrollview)

        // Each row of the table is one language, and row 0 holds the keys. A label is found by
        // locating the key's column in row 0 and reading that column in the chosen row; for
        // example, a key at column 5 with language 2 gives array[2][5].
        val array = LanguageData.oLanguages
        // The stored language must convert to an Int that indexes a row of the table; a
        // non-numeric value throws here.
        val language = sessionManager.language.toInt()

        val namegalistar = findViewById<TextView>(R.id.namegalistar)
        // This text is replaced a few lines below by the localized "Starline" label, because
        // gamename is the same view.
        namegalistar.text = "Starline"

        starlineButton = findViewById<AppCompatButton>(R.id.starlinenew)
        galiButton = findViewById<AppCompatButton>(R.id.galinew)
        mainButton = findViewById<AppCompatButton>(R.id.marketnew)
        gamename = findViewById<TextView>(R.id.namegalistar)
        bidhistory = findViewById<TextView>(R.id.bid)
        winhistory = findViewById<TextView>(R.id.win)

        // Each key must exist in row 0. Otherwise indexOf returns -1 and the lookup throws before
        // the screen finishes setting up.
        bidhistory!!.text = array[language][array[0].indexOf("Bid History")]

        winhistory!!.text = array[language][array[0].indexOf("Win History")]

        galiButton!!.text = array[language][array[0].indexOf("Galidesawar")]

        gamename!!.text = array[language][array[0].indexOf("Starline")]

        starlineButton!!.text = array[language][array[0].indexOf("Starline")]
        mainButton!!.text = array[language][array[0].indexOf("Main")]


        // Pull-to-refresh is enabled only while the scroll view is at the very top. A downward
        // swipe inside scrolled content then scrolls the list instead of starting a refresh.
        scrollviewMain.viewTreeObserver.addOnScrollChangedListener {
            val scrollY = scrollviewMain.scrollY
            pullToRefresh!!.setEnabled(scrollY == 0)
        }


        pullToRefresh!!.setOnRefreshListener {
            // The spinner stays on until loadGames' callback clears it. Both the success path and
            // the error path turn it off.
            pullToRefresh!!.setRefreshing(true)
            loadGames()
        }


        val back = findViewById<ImageView>(R.id.back)
        back.setOnClickListener {

            // On Android 13 and later the back press goes through the dispatcher so that
            // registered callbacks run; older versions use the activity's own onBackPressed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                onBackPressedDispatcher.onBackPressed()
            } else {
                onBackPressed()
            }
        }

        val put1 = findViewById<TextView>(R.id.put1)
        val put2 = findViewById<TextView>(R.id.put2)
        val put3 = findViewById<TextView>(R.id.put3)

        // Each label joins two stored session values with a dash; for example "1" and "10" give
        // "1-10".
        put1.text =sessionManager.digit3+ "-"+sessionManager.digit33
        put2.text =sessionManager.digit4+ "-"+sessionManager.digit44
        put3.text =sessionManager.digit5+ "-"+sessionManager.digit55

        // These are the same views as winhistory and bidhistory above, looked up again by id.
        val winLink = findViewById<TextView>(R.id.win)
        val bidLink = findViewById<TextView>(R.id.bid)


        // Both history screens get a "type" title, a "types" value and "para" = "1". Only type and
        // types differ between the two links.
        winLink.setOnClickListener {
            var intent = Intent(this, MMAPPSHistory1::class.java)
            intent.putExtra("type", "Winning History")
            intent.putExtra("types", "swinning")
            intent.putExtra("para", "1")
            startActivity(intent)
        }

        bidLink.setOnClickListener {
            var intent = Intent(this, MMAPPSHistory::class.java)
            intent.putExtra("type", "Bid History")
            intent.putExtra("types", "sbid")
            intent.putExtra("para", "1")
            startActivity(intent)
        }

        // The first load. Later loads come only from pull-to-refresh.
        loadGames()
    }


    /**
     * These view fields are assigned in onCreate and read there with !!; they stay null until
     * then.
     */
    var galiButton: AppCompatButton? = null

    var mainButton: AppCompatButton? = null
    var gamename: TextView? = null

    var starlineButton: AppCompatButton? = null

    var bidhistory: TextView? = null
    var winhistory: TextView? = null
    /**
     * Builds the request body from session values and shows cached games at once if there are any.
     * It then always posts to /star-game/. Both reply handlers switch to the UI thread because
     * they touch views.
     */
    fun loadGames() {
        val token = sessionManager.token
        val username = sessionManager.username
        val allanguage = sessionManager.allanguage
        // The loading overlay is shown first and hidden either by a cache hit or by one of the
        // reply handlers.
        val progressBar = findViewById<RelativeLayout>(R.id.progress)
        progressBar.visibility = View.VISIBLE

        val subdomain = getString(R.string.subdomain)
        val jsonObject = JSONObject()
        jsonObject.put("username", username)
        jsonObject.put("token", token)
        jsonObject.put("subdomain", subdomain)
        jsonObject.put("extra", "")
        // The request carries username, token, subdomain, language, and "extra", which is always
        // sent as an empty string.
        jsonObject.put("language", allanguage)

        val jsonData = jsonObject.toString()

        // 🔹 Show cached data immediately if available
        val cachedData = SessionManager(AppContext.context).getStarGames()
        // A cache hit turns both indicators off at once. So during a pull-to-refresh, the spinner
        // stops before the network reply arrives.
        if (cachedData != null) {
            pullToRefresh!!.isRefreshing = false
            progressBar.visibility = View.GONE
            renderGames(cachedData)
        }

        // 🔁 Fetch fresh data in background
        fetchHttp.post("/star-game/", jsonData, object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                runOnUiThread {
                    pullToRefresh!!.isRefreshing = false
                    progressBar.visibility = View.GONE

                    // A null or empty reply is neither cached nor rendered, so the cards already
                    // shown stay. The block below then fails on it and logs PARSE_ERROR.
                    if (!response.isNullOrEmpty()) {
                        SessionManager(AppContext.context).saveStarGames(response)
                        renderGames(response)
                    }

                    // This block clears the container again and builds the same cards a second
                    // time from the same reply, without updating the GL3 list. The cards left on
                    // screen are the ones it adds.
                    try {
                        runOnUiThread {
                            try {
                                pullToRefresh!!.isRefreshing = false
                                progressBar.visibility = View.GONE

                                Log.d("Games", response!!)

                                // The reply must be a JSON array of game objects. Anything else
                                // throws before removeAllViews, so the cards already on screen are
                                // kept.
                                val gameArray = JSONArray(response)

                                val inflater = LayoutInflater.from(this@MMAPPSStarline)

                                val container = findViewById<LinearLayout>(R.id.mainContainer)
                                container.removeAllViews()

                                for (i in 0 until gameArray.length()) {

                                    val game = gameArray.getJSONObject(i)

                                    val cardView = inflater.inflate(R.layout.main_card, container, false)

                                    // Fetch views
                                    val gameNameTV = cardView.findViewById<TextView>(R.id.gamename1)
                                    val resultTV = cardView.findViewById<TextView>(R.id.result)
                                    val openTimeTV = cardView.findViewById<TextView>(R.id.time1)
                                    val closeTimeTV = cardView.findViewById<TextView>(R.id.time2)
                                    val statusTV = cardView.findViewById<TextView>(R.id.availble)
                                    val playIcon = cardView.findViewById<ImageView>(R.id.playyicon)
                                    val chartIcon = cardView.findViewById<ImageView>(R.id.chart)

                                    // Fetch values from game object
                                    val gameName = game.optString("name", "N/A")
                                    val gameCode = game.optString("code", "0")
                                    val result = game.optString("result", "***-**-***")
                                    val openTime = game.optString("open", "--")
                                    val closeTime = game.optString("close", "--")
                                    val openhr = game.optString("openhr", "--")
                                    val closehr = game.optString("closehr", "--")

                                    gameNameTV.text = gameName
                                    resultTV.text = result
                                    openTimeTV.text = openTime
                                    closeTimeTV.text = closeTime
                                    // Only the open time is visible on the card; the close time is
                                    // set but hidden.
                                    closeTimeTV.visibility = View.GONE

                                    // Determine status
                                    val isOpen = game.optBoolean("isopen", false)
                                    val isClose = game.optBoolean("isclose", false)
                                    val isActive = game.optBoolean("isactive", false)

                                    // A game shows RUNNING only when it is both active and open.
                                    // For example, isactive true with isopen false gives CLOSED,
                                    // and a missing isactive key counts as false.
                                    when {
                                        !isActive -> statusTV.text = "CLOSED"
                                        isOpen -> statusTV.text = "RUNNING"
                                        !isOpen -> statusTV.text = "CLOSED"
                                        else -> statusTV.text = "CLOSED"
                                    }

                                    // Play click → check the closing time, then pass data to next screen
                                    playIcon.setOnClickListener {
                                        // Parsing "HH:mm" puts all three values on the same
                                        // reference day, so only the time of day is compared.
                                        // A closehr not in this hour:minute form, such as the
                                        // "--" placeholder, gives "Time Up !".
                                        val dateFormat = SimpleDateFormat("HH:mm")
                                        val date1 = dateFormat.parse(openhr, ParsePosition(0))
                                        val date2 = dateFormat.parse(closehr, ParsePosition(0))

                                        val cal = Calendar.getInstance()
                                        val hour = cal.get(Calendar.HOUR_OF_DAY)
                                        val minutes = cal.get(Calendar.MINUTE)

                                        // Hour and minute are not zero-padded, so 9:05 becomes
                                        // "9:5", which the HH:mm pattern still reads as 09:05.
                                        val currentTime = "$hour:$minutes"
                                        val date = dateFormat.parse(currentTime)

                                        // At 9:05 with closehr "10:30" the game screen opens. At
                                        // 10:30 or later, or with closehr "00:30", it shows Time
                                        // Up. Only closehr takes part in this check.
                                        if (date2 != null && date.before(date2)) {
                                            // The game screen receives the name, code, both hours,
                                            // disable = false and starlines = "yes".
                                            val intent = Intent(this@MMAPPSStarline, GameStage::class.java)
                                            intent.putExtra("gamename", gameName)
                                            intent.putExtra("gamecode", gameCode)
                                            intent.putExtra("opentime", openhr)
                                            intent.putExtra("closetime", closehr)
                                            intent.putExtra("disable", false)
                                            intent.putExtra("starlines", "yes")
                                            startActivity(intent)
                                        } else {
                                            Toast.makeText(this@MMAPPSStarline, "Time Up !", Toast.LENGTH_SHORT).show()
                                        }
                                    }

                                    // Chart click
                                    chartIcon.setOnClickListener {
                                        // The chart screen receives gtype "star" along with the
                                        // game name and code.
                                        val intent = Intent(this@MMAPPSStarline, ChartActivity::class.java)
                                        intent.putExtra("gamename", gameName)
                                        intent.putExtra("gamecode", gameCode)
                                        intent.putExtra("gtype", "star")
                                        startActivity(intent)
                                    }

                                    container.addView(cardView)
                                }
                            } catch (e: Exception) {
                                Log.e("PARSE_ERROR", "Error parsing response", e)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // On failure, only the indicators are cleared and the error is logged. The cached or
            // earlier cards stay on screen.
            override fun onError(error: String?) {
                runOnUiThread {
                    progressBar.visibility = View.GONE
                    pullToRefresh!!.isRefreshing = false
                    Log.e("Dashboard", "Error: $error")
                }
            }
        })
    }


    /**
     * Parses a JSON array of games, stores their names through setGL3, then replaces every card in
     * mainContainer with one card per game. It is called with cached data and with each non-empty
     * reply. When already on the UI thread, runOnUiThread runs the block at once.
     */
    private fun renderGames(response: String) {
        try {
            runOnUiThread {
                try {
                    Log.d("Games", response)

                    val gameArray = JSONArray(response)
                    // Names are stored before any card is built. A missing name becomes an empty
                    // string in this list but "N/A" on the card.
                    sessionManager.setGL3(List(gameArray.length()) { DashboardGame(gameArray.getJSONObject(it).optString("name")) })

                    // Inflate your card layout
                    val inflater = LayoutInflater.from(this)

                    val container = findViewById<LinearLayout>(R.id.mainContainer)
                    // Clearing first means a second render replaces the cards rather than
                    // appending to them.
                    container.removeAllViews()

                    for (i in 0 until gameArray.length()) {

                        val game = gameArray.getJSONObject(i)

                        // Passing the container with attachToRoot false applies its layout params
                        // to the card; addView at the end of the loop attaches it.
                        val cardView = inflater.inflate(R.layout.main_card, container, false)

                        // Fetch views
                        val gameNameTV = cardView.findViewById<TextView>(R.id.gamename1)
                        val resultTV = cardView.findViewById<TextView>(R.id.result)
                        val openTimeTV = cardView.findViewById<TextView>(R.id.time1)
                        val closeTimeTV = cardView.findViewById<TextView>(R.id.time2)
                        val statusTV = cardView.findViewById<TextView>(R.id.availble)
                        val playIcon = cardView.findViewById<ImageView>(R.id.playyicon)
                        val chartIcon = cardView.findViewById<ImageView>(R.id.chart)

                        // Fetch values from game object
                        val gameName = game.optString("name", "N/A")
                        val gameCode = game.optString("code", "0")
                        val result = game.optString("result", "***-**-***")
                        val openTime = game.optString("open", "--")
                        val closeTime = game.optString("close", "--")
                        val openhr = game.optString("openhr", "--")
                        val closehr = game.optString("closehr", "--")

                        gameNameTV.text = gameName
                        resultTV.text = result
                        openTimeTV.text = openTime
                        closeTimeTV.text = closeTime
                        closeTimeTV.visibility = View.GONE

                        // Determine status
                        val isOpen = game.optBoolean("isopen", false)
                        val isClose = game.optBoolean("isclose", false)
                        val isActive = game.optBoolean("isactive", false)

                        when {
                            !isActive -> statusTV.text = "CLOSED"
                            isOpen -> statusTV.text = "RUNNING"
                            !isOpen -> statusTV.text = "CLOSED"
                            else -> statusTV.text = "CLOSED"
                        }

                        // Play click → check the closing time, then pass data to next screen
                        playIcon.setOnClickListener {
                            // Same time-of-day check as the fresh-data cards. Play is allowed only
                            // strictly before closehr; one not in "HH:mm" form gives "Time Up !".
                            val dateFormat = SimpleDateFormat("HH:mm")
                            val date1 = dateFormat.parse(openhr, ParsePosition(0))
                            val date2 = dateFormat.parse(closehr, ParsePosition(0))

                            val cal = Calendar.getInstance()
                            val hour = cal.get(Calendar.HOUR_OF_DAY)
                            val minutes = cal.get(Calendar.MINUTE)

                            val currentTime = "$hour:$minutes"
                            val date = dateFormat.parse(currentTime)

                            // For example, closehr "14:00" allows play at 13:59 but not at 14:00.
                            // A closehr that fails to parse leaves date2 null and gives Time Up.
                            if (date2 != null && date.before(date2)) {
                                val intent = Intent(this, GameStage::class.java)
                                intent.putExtra("gamename", gameName)
                                intent.putExtra("gamecode", gameCode)
                                intent.putExtra("opentime", openhr)
                                intent.putExtra("closetime", closehr)
                                intent.putExtra("disable", false)
                                intent.putExtra("starlines", "yes")
                                startActivity(intent)
                            } else {
                                Toast.makeText(this, "Time Up !", Toast.LENGTH_SHORT).show()
                            }
                        }

                        // Chart click
                        chartIcon.setOnClickListener {
                            val intent = Intent(this, ChartActivity::class.java)
                            intent.putExtra("gamename", gameName)
                            intent.putExtra("gamecode", gameCode)
                            intent.putExtra("gtype", "star")
                            startActivity(intent)
                        }

                        container.addView(cardView)
                    }
                } catch (e: Exception) {
                    // If parsing fails before removeAllViews, the earlier cards remain. If it
                    // fails partway through the loop, only the cards added so far remain.
                    Log.e("PARSE_ERROR", "Error parsing response", e)
                }
            }
        } catch (e: Exception) {
            // Catches only what the runOnUiThread call itself throws; errors inside the posted
            // block are handled by the inner catch.
            Log.e("RENDER_ERROR", "Error rendering cached data", e)
        }
    }
}
