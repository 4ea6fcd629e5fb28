/*
 * Shows one of several history screens for the signed-in user, chosen by the "types" intent extra,
 * and lets the user filter it by game, open/close session and win/loss. onCreate reads the session
 * token and username, turns "types" into a spinner game list and a starting ViewPager page, and
 * wires the filter popup. Pressing the filter button builds a JSON request, shows any cached
 * response for that exact request at once, then posts it and re-renders and caches the reply.
 * renderData turns a status/data JSON reply into PaymentResponseData rows shown by
 * WalletHistoryAdapter.
 */
package com.pelrevan.saraframe_app2

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelrevan.saraframe_app2.MMAPPSAdapter.BidHistoryAdapter
import com.pelrevan.saraframe_app2.MMAPPSAdapter.WalletHistoryAdapter
import com.pelrevan.saraframe_app2.model.BidItem
import com.pelrevan.saraframe_app2.model.DashboardGame
import com.pelrevan.saraframe_app2.model.PaymentResponseData

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class MMAPPSHistory : BaseActivity() {
    /**
     * Raw "types" extra. "bid", "gbid" and "sbid" pick a game list, a starting page and the filter
     * endpoint. Any other value falls back to page 0 and the payment-history endpoint.
     */
    private var types :String? = null
    private lateinit var viewPager: ViewPager2
    private var btn_filter : AppCompatButton? = null
    private var spinnerGames: Spinner? = null
    private var checkBoxOpen: CheckBox? = null
    private var checkBoxClose: CheckBox? = null
    private var checkBoxWin: CheckBox? = null
    private var checkBoxLoose: CheckBox? = null
    /**
     * Starting ViewPager page derived from types in onCreate and applied in setupViewPager, so
     * onCreate must set it before setupViewPager runs.
     */
    private var gtype :Int = 0
    /**
     * Backing list for BidHistoryAdapter. The shown code only reads it.
     */
    private val bidList: MutableList<BidItem> = mutableListOf()

    private var recyclerView: RecyclerView? = null
    private var typehide: LinearLayout? = null
    private var progressBar: ProgressBar? = null

    /**
     * Built at construction from the app-wide context, so it does not depend on this activity's
     * lifecycle. It supplies credentials, game lists and the history cache.
     */
    private val sessionManager = SessionManager(AppContext.getContext())
    private var token: String? = null
    private var username: String? = null
    private var para: String? = null
    private var adapter: BidHistoryAdapter? = null

    private var btn_cancel : AppCompatButton? = null
    private var filterOpener :RelativeLayout? = null
    private var filterPopup :RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!TextUtils.isEmpty(intent.getStringExtra("types"))) {
            val isBidType = intent.getStringExtra("types") == "bid"
        }
        setContentView(R.layout.activity_history)

        typehide = findViewById(R.id.typehide)
        progressBar = findViewById(R.id.progress)
        btn_filter = findViewById(R.id.btn_filter)
        recyclerView = findViewById(R.id.recycler_view)

        token = sessionManager.getToken()
        username = sessionManager.getUsername()

        types = intent.getStringExtra("types")
        para = intent.getStringExtra("para")
        // The "sbid" screen hides the typehide section.
        if( types == "sbid" ){
            typehide?.visibility = View.GONE
        }
        types?.let { Log.d("TYPES", it) }
        filterPopup = findViewById(R.id.popking)
        btn_cancel = findViewById(R.id.btn_cancel)
        filterOpener = findViewById(R.id.filtmain)
        spinnerGames = findViewById(R.id.spinner_games)
        checkBoxOpen = findViewById(R.id.checkBoxOpen)
        checkBoxClose = findViewById(R.id.checkBoxClose)
        checkBoxWin = findViewById(R.id.checkBoxWin)
        checkBoxLoose = findViewById(R.id.checkBoxLoose)
        btn_cancel?.setOnClickListener{
            filterPopup?.visibility = View.GONE
        }
        // Unknown or missing types give null, so the spinner then holds only the "All Games"
        // entry.
        val gameLists : List<DashboardGame>? = types?.let {
            when (it) {
                "bid" -> sessionManager.gamelist1
                "gbid" -> sessionManager.gamelist2
                "sbid" -> sessionManager.gamelist3
                else -> null
            }
        }
        // Maps bid to 0, gbid to 1 and sbid to 2. For example, types "gbid" opens the second page.
        this.gtype = when (types) {
            "bid" -> 0
            "gbid" -> 1
            "sbid" -> 2
            else -> 0
        }
        // "All Games" is always first, so spinner position 0 means no game filter and positions 1
        // and up line up with gameLists.
        val gameList = mutableListOf<String>()
        gameList.add("All Games")
        gameLists?.forEach { game ->
            gameList.add(game.game_name)
        }

        val adapterSpinner = ArrayAdapter<String>(
            this,
            android.R.layout.simple_spinner_item,
            if (gameList.isNotEmpty()) gameList else listOf("No games available")
        )
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spinnerGames?.adapter = adapterSpinner

        // Optionally handle selection
        spinnerGames?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The spinner adapter was built from this same list, so position indexes it
                // directly. "All Games" becomes an empty string, the same value applyFilter sends
                // for no game.
                val selectedGame = gameList[position]
                handleGameSelection(if (selectedGame == "All Games") "" else selectedGame)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Handle no selection
            }
        }

        btn_filter?.setOnClickListener {
            applyFilter()
        }

        val backBtn = findViewById<ImageView>(R.id.back)

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = linearLayoutManager

        val name = findViewById<TextView>(R.id.name)
        // An extra of "Bid History" is shown as "Market History". Any other title is shown as
        // given.
        name.text = if (intent.getStringExtra("type") == "Bid History") "Market History" else intent.getStringExtra("type")

        // Set up click listeners
        filterOpener?.setOnClickListener {
            // Opening the filter also hides a progress bar that may still be showing from an
            // earlier request.
            filterPopup?.visibility =  View.VISIBLE
            progressBar?.visibility =  View.GONE
        }

        backBtn.setOnClickListener {
            // On API 33 and later, back goes through the dispatcher so registered back callbacks
            // run. Older versions use the legacy call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                onBackPressedDispatcher.onBackPressed()
            } else {
                onBackPressed()
            }
        }

        // Initialize ViewPager2
        initViews()
        setupViewPager()
    }
    private fun initViews() {
        viewPager = findViewById(R.id.view_pager)
    }


    private fun setupViewPager() {
        val adapter = ViewPagerAdapter(this,"0")
        viewPager.adapter = adapter
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
            }
        })
        Log.d("GTYPE",gtype.toString())
        // Opens the pager on the tab chosen from types in onCreate.
        viewPager.currentItem = gtype
    }
    /**
     * Resets the list to BidHistoryAdapter over bidList before requesting /bids/ with game_type
     * fixed to "main" and the given type.
     */
    private fun fetchHistory(type: String) {
        setupRecyclerView()
        progressBar?.visibility = View.VISIBLE

        val urlEndpoint = if (type in listOf("bid", "sbid", "gbid")) {
        } else {
        }

        val json = JSONObject().apply {
            put("token", token)
            put("username", username)
            put("game_type", "main")
            put("types", type)
        }.toString()

        fetchHttp.post("/bids/", json, object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                response?.let {
                    try {
                        val jsonResponse = JSONObject(it)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onError(error: String?) {
            }
        })
    }

    private fun setupRecyclerView() {
        // Replaces the layout manager set in onCreate with a fresh vertical one.
        recyclerView?.layoutManager = LinearLayoutManager(AppContext.getContext())
        adapter = BidHistoryAdapter(bidList)
        recyclerView?.adapter = adapter
        recyclerView?.setHasFixedSize(true)
    }


    /**
     * Turns "yyyy-MM-dd HH:mm:ss" into "dd MMM, yyyy hh:mm a", so 13:05:00 becomes 01:05 PM. Text
     * that fails to parse is returned as it came in.
     */
    private fun formatDate(dateString: String): String {
        return try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val outputFormat = SimpleDateFormat("dd MMM, yyyy hh:mm a", Locale.getDefault())
            val date = inputFormat.parse(dateString)
            outputFormat.format(date)
        } catch (_: ParseException) {
            dateString // Return original string in case of error
        }
    }

    /**
     * Sangam types join two metadata fields with " / ". Missing keys become empty strings, giving
     * " / ". Other types read the field named after the type itself.
     */
    private fun parseBidNumbers(type: String, metadata: JSONObject): String {
        return when (type) {
            "full_sangam" -> "${metadata.optString("full_s_open", "")} / ${metadata.optString("full_s_close", "")}"
            "half_sangam" -> "${metadata.optString("half_s_open", "")} / ${metadata.optString("half_s_close", "")}"
            "single_digit" -> metadata.optString("single_digit", "")
            else -> metadata.optString(type, "")
        }
    }

    /**
     * Maps snake_case bid keys to display labels. Unknown keys pass through unchanged.
     */
    private fun getBidTypeString(type: String): String {
        return when (type) {
            "single_pana" -> "Single Pana"
            "double_pana" -> "Double Pana"
            "full_sangam" -> "Full Sangam"
            "tripple_pana" -> "Triple Pana"
            "jodi_digit" -> "Jodi Digit"
            "half_sangam" -> "Half Sangam"
            "single_digit" -> "Single Digit"
            else -> type
        }
    }


    /**
     * Reads the filter controls only when the button is pressed. Spinner selection alone does not
     * refetch.
     */
    private fun applyFilter() {

            // Retrieve selected filter values
            val openClose = when {
                // If both boxes are checked, Open wins over Close. With neither checked, an empty
                // string is sent.
                checkBoxOpen?.isChecked == true -> "Open"
                checkBoxClose?.isChecked == true -> "Close"
                else -> ""
            }

            val winLoss = when {
                // Win takes precedence over Loose in the same way. Neither checked sends an empty
                // string.
                checkBoxWin?.isChecked == true -> "Win"
                checkBoxLoose?.isChecked == true -> "Loose"
                else -> ""
            }

            val selectedGame = spinnerGames?.selectedItem.toString().let {
                if (it == "All Games") "" else it
            }

            // Determine the correct endpoint
            val endpoint = if (types in listOf("bid", "sbid", "gbid")) {
                "/filter-history/"
            } else {
                "/payment-history/"
            }

            // The same fields go to both endpoints. Only the path differs by types.
            val payload = JSONObject().apply {
                put("token", token)
                put("username", username)
                put("subdomain", getString(R.string.subdomain))
                put("types", types)
                put("open_close", openClose)
                put("status", winLoss)
                put("game", selectedGame)
            }
            progressBar?.visibility = View.VISIBLE

            // The key covers the endpoint plus the whole serialized payload. Any change in filter,
            // user or token therefore gives a different cache entry.
            val cacheKey = Base64.encodeToString((endpoint + payload).toByteArray(), Base64.NO_WRAP)
            val sessionManager = SessionManager(AppContext.getContext())
            val cachedResponse = sessionManager.getHistory(cacheKey)
            Log.d("HISTORY",cachedResponse.toString())
            // A cache hit is rendered at once, but the request below still runs. The list can
            // redraw a second time when the fresh reply arrives.
            if (cachedResponse != null) {
                progressBar?.visibility = View.GONE
                filterPopup?.visibility = View.GONE
                renderData(cachedResponse)
            }

            // Make API Call
            fetchHttp.post(endpoint, payload.toString(), object : fetchHttp.HttpCallback {
                // HTTP callbacks may arrive off the main thread, so view changes are posted to the
                // UI thread.
                override fun onSuccess(response: String?) {
                    runOnUiThread {
                        progressBar?.visibility = View.GONE
                        filterPopup?.visibility = View.GONE
                        if (!response.isNullOrEmpty()) {
                            // Any non-empty reply is cached under the request key whatever its
                            // status, then rendered.
                            SessionManager(AppContext.getContext()).saveHistory(response, cacheKey)
                            renderData(response)
                        }
                    }

                }

                // On error only the spinner is hidden. The popup stays open and any cached rows
                // already shown remain.
                override fun onError(error: String?) {
                    runOnUiThread {
                        progressBar?.visibility = View.GONE
                    }
                }

            })
    }

    /**
     * Expects {"status": bool, "data": [...]}. Status true with data replaces the list adapter
     * with WalletHistoryAdapter. Status true without a data array leaves the list unchanged.
     * Status false shows the server's "message" as a toast.
     */
    private fun renderData(response: String) {
        try {
            runOnUiThread {
                try {
                    val jsonObject = JSONObject(response)
                    val status = jsonObject.optBoolean("status")

                    if (status) {
                        val jsonArray = jsonObject.optJSONArray("data")
                        if (jsonArray != null) {
                            val gson = Gson()
                            // Gson needs a TypeToken to recover the List element type, which
                            // generics erase at runtime.
                            val listType = object : TypeToken<List<PaymentResponseData>>() {}.type
                            val games: List<PaymentResponseData> = gson.fromJson(jsonArray.toString(), listType)

                            val gameAdapter = WalletHistoryAdapter(baseContext, games)
                            recyclerView?.adapter = gameAdapter
                            recyclerView?.setHasFixedSize(true)
                            recyclerView?.itemAnimator = DefaultItemAnimator()
                            gameAdapter.notifyDataSetChanged()
                        }
                    } else {
                        Toast.makeText(this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    throw e // Let outer catch handle it
                }
            }
        } catch (e: Exception) {
            Log.e("RENDER_ERROR", "Error rendering cached data", e)
        }
    }

    /**
     * Receives the chosen game name, or an empty string for "All Games", and only logs it.
     */
    fun handleGameSelection(game: String) {
        // Handle the selected game here
        Log.d("MMAPPSHistory", "Selected game: $game")
    }

}
