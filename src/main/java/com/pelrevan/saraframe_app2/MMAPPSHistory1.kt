/*
 * An Android screen that lists a user's bid or payment history and lets the user narrow it with a
 * filter popup of game, open/close and win/loose choices. onCreate reads the "types" and "para"
 * extras and the stored token and username. It fills the game spinner from one of three stored
 * game lists chosen by types, and opens the ViewPager2 on a page also chosen by types. The filter
 * button runs applyFilter, which builds a JSON request and at once shows any cached reply for that
 * same request. It then posts the request, caches the fresh reply and renders it. renderData
 * parses the reply into PaymentResponseData rows and puts a new WalletHistoryAdapter on the shared
 * RecyclerView.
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
import kotlin.text.Charsets
import org.json.JSONException
import org.json.JSONObject

class MMAPPSHistory1 : BaseActivity() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var typehide: LinearLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var viewPager: androidx.viewpager2.widget.ViewPager2
    private lateinit var filterPopup: RelativeLayout
    private lateinit var btn_filter: AppCompatButton
    private lateinit var btn_cancel: AppCompatButton
    private lateinit var filterOpener: RelativeLayout
    /**
     * Read from the session in onCreate and sent in every request body, together with token.
     */
    private var username: String? = null

    private var token: String? = null
    /**
     * Copy of the "types" extra. It chooses the spinner's game list, the starting pager page, the
     * filter endpoint and the "types" field of the request.
     */
    private var types: String? = null

    private var para: String? = null
    /**
     * Starting ViewPager2 page: "gwinning" gives 1, "swinning" gives 2, and any other value gives
     * 0.
     */
    private var gtype: Int = 0
    private lateinit var spinnerGames: Spinner
    private lateinit var checkBoxOpen: CheckBox
    private lateinit var checkBoxClose: CheckBox
    private lateinit var checkBoxWin: CheckBox
    private lateinit var checkBoxLoose: CheckBox


    /**
     * Backing list handed to BidHistoryAdapter in setupRecyclerView.
     */
    private val bidList = mutableListOf<BidItem>()
    private var adapter: BidHistoryAdapter? = null
    /**
     * Built when the field is initialised, from the application-wide AppContext.context rather
     * than from this activity.
     */
    private val sessionManager = SessionManager(AppContext.context)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var type = ""
        if(!TextUtils.isEmpty(intent.getStringExtra("types"))) {
            if (intent.getStringExtra("types") == "bid"){
                type = "bid"
            }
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

        // The "sbid" history hides the typehide section.
        if (types == "sbid") {
            typehide.visibility = View.GONE
        }
        types?.let { Log.d("TYPES", it) }


        filterPopup = findViewById(R.id.popking)
        btn_cancel = findViewById(R.id.btn_cancel)
        filterOpener = findViewById(R.id.filtmain)
        spinnerGames=findViewById(R.id.spinner_games)
        checkBoxOpen=findViewById(R.id.checkBoxOpen)
        checkBoxClose=findViewById(R.id.checkBoxClose)
        checkBoxWin=findViewById(R.id.checkBoxWin)
        checkBoxLoose=findViewById(R.id.checkBoxLoose)

        btn_cancel.setOnClickListener { filterPopup.visibility = View.GONE }

        // Any types value other than the three bid kinds gives null, so the spinner then shows
        // only "All Games".
        val gameLists: List<DashboardGame>? = when (types) {
            "bid" -> sessionManager.getGamelist1()
            "gbid" -> sessionManager.getGamelist2()
            "sbid" -> sessionManager.getGamelist3()
            else -> null
        }

        gtype = when (types) {
            "gwinning" -> 1
            "swinning" -> 2
            else -> 0
        }

        // "All Games" stays at index 0, so spinner positions line up with gameList indices, and
        // the first real game sits at position 1.
        val gameList = mutableListOf("All Games") // Initialize with "All Games"
        gameLists?.let { list ->
            for (i in list) {
                gameList.add(i.game_name) // Add all game names
            }
        }

        val adapterSpinner = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            if (gameList.isNotEmpty()) gameList else listOf("No games available")
        )
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerGames.setAdapter(adapterSpinner)

        spinnerGames.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The adapter wraps gameList itself, so position indexes it directly. Index 0 is
                // sent on as an empty string, meaning no game filter.
                val selectedGame = gameList.get(position)
                handleGameSelection(if (selectedGame == "All Games") "" else selectedGame)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        btn_filter.setOnClickListener { applyFilter() }


        val back = findViewById<ImageView>(R.id.back)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager

        val name = findViewById<TextView>(R.id.name)
        // Reads the "type" extra, not "types". The value "Bid History" is shown as "Market
        // History", and any other value is shown unchanged.
        name.text = if ((intent.getStringExtra("type")=="Bid History")) "Market History" else intent.getStringExtra("type")

        // Opening the popup also hides the progress bar, so a spinner left by an earlier request
        // does not cover it.
        filterOpener.setOnClickListener {
            filterPopup.visibility = View.VISIBLE

            progressBar.visibility = View.GONE
        }
        // On API 33 and later, back goes through the dispatcher so that registered back callbacks
        // run.
        back.setOnClickListener { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackPressedDispatcher.onBackPressed()
        } else {
            onBackPressed()
        } }

        // initViews must run before setupViewPager, because viewPager is lateinit and is used
        // there.
        initViews()
        setupViewPager()
    }

    private fun initViews() {
        viewPager = findViewById(R.id.view_pager)
    }

    private fun setupViewPager() {
        val adapter = ViewPagerAdapter(this, "1")
        viewPager.adapter = adapter
        viewPager.registerOnPageChangeCallback(object :
            androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

            }
        })
        Log.d("GTYPE",gtype.toString())
        // gtype is already set in onCreate. For example, types "swinning" opens page 2.
        viewPager.setCurrentItem(gtype)
    }

    private fun fetchHistory(type: String) {
        setupRecyclerView()
        progressBar.visibility = View.VISIBLE

        if (type in listOf("bid", "sbid", "gbid")) {

        }

        // Request body for /bids/. game_type is fixed to "main", and "types" carries the argument.
        val jsonData = JSONObject().apply {
            put("token", token)
            put("username", username)
            put("game_type", "main")
            put("types", type)
        }.toString()

        fetchHttp.post("/bids/", jsonData, object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                response?.let {
                    try {
                        val httpResponse = JSONObject(it)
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
        // Replaces the layout manager set in onCreate and binds BidHistoryAdapter over bidList.
        recyclerView.layoutManager = LinearLayoutManager(AppContext.context)
        adapter = BidHistoryAdapter(bidList)
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
    }

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" text into "dd MMM, yyyy hh:mm a" in the default locale. Text
     * that cannot be parsed is returned unchanged.
     */
    private fun formatDate(dateString: String): String {
        return try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val outputFormat = SimpleDateFormat("dd MMM, yyyy hh:mm a", Locale.getDefault())
            val date = inputFormat.parse(dateString)
            outputFormat.format(date!!)
        } catch (e: ParseException) {
            dateString
        }
    }

    /**
     * Missing keys read as "", so a full_sangam bid with neither key gives " / ". Types not listed
     * here read the metadata key that has the same name as the type.
     */
    private fun parseBidNumbers(type: String, metadata: JSONObject): String {
        return when (type) {
            "single_digit" -> metadata.optString("single_digit", "")
            "full_sangam" -> "${metadata.optString("full_s_open", "")} / ${metadata.optString("full_s_close", "")}"
            "half_sangam" -> "${metadata.optString("half_s_open", "")} / ${metadata.optString("half_s_close", "")}"
            else -> metadata.optString(type, "")
        }
    }

    /**
     * Maps the known bid type keys to display labels. For example, "tripple_pana" becomes "Triple
     * Pana", and unknown keys are returned as they are.
     */
    private fun getBidTypeString(type: String): String {
        return when (type) {
            "single_pana" -> "Single Pana"
            "double_pana" -> "Double Pana"
            "tripple_pana" -> "Triple Pana"
            "jodi_digit" -> "Jodi Digit"
            "single_digit" -> "Single Digit"
            "full_sangam" -> "Full Sangam"
            "half_sangam" -> "Half Sangam"
            else -> type
        }
    }

    // Apply filter and make API call
    private fun applyFilter() {
        // Retrieve filter values
        val openClose = when {
            // If both boxes are checked, Open wins over Close.
            checkBoxOpen.isChecked -> "Open"
            checkBoxClose.isChecked -> "Close"
            else -> ""
        }
        val winLoosePending = when {
            // If both boxes are checked, Win wins over Loose. Nothing checked sends "".
            checkBoxWin.isChecked -> "Win"
            checkBoxLoose.isChecked -> "Loose"
            else -> ""
        }

        // Handle "All Games" selection
        val selectedGame = spinnerGames.selectedItem.toString().let {
            // The "All Games" entry is sent as an empty game, the same as in the spinner listener.
            if (it == "All Games") "" else it
        }

        // Determine endpoint based on type
        val endpoint = if (types in listOf("bid", "sbid", "gbid")) {
            "/filter-history/"
        } else {
            "/payment-history/"
        }

        // Prepare JSON data
        val jsonData = JSONObject().apply {
            put("token", token)
            put("username", username)
            // The subdomain value comes from a string resource.
            put("subdomain", getString(R.string.subdomain))
            put("types", types)
            put("open_close", openClose)
            put("status", winLoosePending)
            put("game", selectedGame)
        }

        progressBar.visibility = View.VISIBLE

        // Cache key built from endpoint and payload
        val apiEndpoint = endpoint
        // The cache key is the endpoint followed by the JSON text, so the same filter on the same
        // endpoint reuses one entry. Base64 with NO_WRAP keeps the key on a single line.
        val key = (apiEndpoint + jsonData)
        val apiKey = Base64.encodeToString(key.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

        val sessionManager = SessionManager(AppContext.context)
        // A cached reply is shown at once and the popup is closed. The network request below is
        // still sent, so the fresh reply replaces the cached view when it arrives.
        sessionManager.getHistory(apiKey)?.let {
            progressBar.visibility = View.GONE
            filterPopup.visibility = View.GONE
            renderData(it)
        }

        // Make API call
        fetchHttp.post(endpoint, jsonData.toString(), object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                // View changes are posted to the UI thread before touching the progress bar, the
                // popup or the list.
                runOnUiThread {
                    progressBar.visibility = View.GONE
                    filterPopup.visibility = View.GONE
                    response?.let {
                        // Only non-empty replies are cached and rendered. A null or empty reply
                        // just closes the popup and hides the spinner.
                        if (it.isNotEmpty()) {
                            val sessionManager = SessionManager(AppContext.context)
                            sessionManager.saveHistory(it, apiKey)
                            renderData(response)

                        }
                    }
                }
            }

            override fun onError(error: String?) {
                // On error only the spinner is hidden. The popup stays open, and any cached list
                // already shown stays on screen.
                runOnUiThread { progressBar.visibility = View.GONE }
            }
        })

    }


    private fun renderData(response: String) {
        try {
            // Show history list from server response
            runOnUiThread {
                // renderData is only called from the UI thread here, so runOnUiThread runs the
                // block at once and the outer catch sees JSON and Gson errors.
                val httpResponse = JSONObject(response)
                // A false or missing status shows the server's message as a toast and leaves the
                // current list as it is.
                if (httpResponse.optBoolean("status")) {
                    // A reply with no "data" array leaves the current list unchanged.
                    val gameArray = httpResponse.optJSONArray("data")
                    if (gameArray != null) {
                        val jsonRaw = gameArray.toString()
                        val game = Gson().fromJson<MutableList<PaymentResponseData>>(
                            jsonRaw,
                            object : TypeToken<MutableList<PaymentResponseData>>() {}.type
                        )

                        // Create the adapter
                        var adapter = WalletHistoryAdapter(baseContext, game)

                        // Set the adapter and configure the RecyclerView
                        recyclerView.adapter = adapter
                        // Each render builds a new WalletHistoryAdapter, which takes over from any
                        // BidHistoryAdapter or earlier wallet adapter on the list.
                        recyclerView.setHasFixedSize(true)
                        recyclerView.itemAnimator = DefaultItemAnimator()
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    Toast.makeText(this, httpResponse.optString("message"), Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            Log.e("RENDER_ERROR", "Error rendering cached data", e)
        }
    }
    /**
     * This function handles the selected game from the spinner.
     * @param selectedGame The selected game name or empty string for "All Games".
     */
    internal fun handleGameSelection(selectedGame: String) {
        // Only logs the selection; the spinner's value is read again in applyFilter when the
        // request is built.
        Log.d("MMAPPSHistory", "Selected game: $selectedGame")
    }
}
