/*
 * Shows the user's bid or win history for one game family as a list, first from a cached reply and
 * then from the server. onCreateView reads position and wins from the arguments, builds the views
 * and calls loadBidHistory. loadBidHistory picks the endpoint from wins and the game type from
 * position, renders any cached reply, then posts the request and caches and renders a fresh reply
 * on success. renderData and parseResponse rebuild the shared bidList that the adapter reads, and
 * updateUI and the show helpers switch between list, message and loading states on the UI thread.
 */
package com.pelrevan.saraframe_app2

import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.pelrevan.saraframe_app2.MMAPPSAdapter.BidHistoryAdapter
import com.pelrevan.saraframe_app2.model.BidItem
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * position selects the game family (1, 2 or anything else), and wins equal to "1" switches from
 * placed bids to winnings; both are also stored in the arguments.
 */
class MainGameBidFragment(private var position: Int, private var wins: String) : Fragment() {

    // The system re-creates a fragment with the empty constructor and hands back its arguments.
    constructor() : this(0, "")

    init {
        // This runs for both constructors. onCreateView reads the values back from arguments
        // rather than from these fields, so the bundle the system hands back after re-creation
        // wins over the defaults of 0 and "".
        arguments = Bundle().apply { putInt("position", position); putString("wins", wins) }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var tvNoData: TextView
    private lateinit var tvTotalWinning: TextView
    private lateinit var adapter: BidHistoryAdapter
    /**
     * The adapter holds this same list instance, so parseResponse clears and refills it in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private val bidList = mutableListOf<BidItem>()
    private lateinit var session: SessionManager
    private var requestQueue: RequestQueue? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_main_game_bid, container, false)
        position = requireArguments().getInt("position")
        wins = requireArguments().getString("wins", "")

        // Initialize session
        session = SessionManager(requireContext())
        requestQueue = Volley.newRequestQueue(requireContext())

        // Initialize views
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_bid_history)
        tvNoData = view.findViewById(R.id.tv_no_data)
        tvTotalWinning = view.findViewById(R.id.tv_total_winning)

        // Setup RecyclerView
        setupRecyclerView()

        // Load bid history
        loadBidHistory()

        return view
    }

    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = BidHistoryAdapter(bidList)
        recyclerView.adapter = adapter
        // The list's own size does not depend on its contents, so RecyclerView can skip
        // re-measuring when the adapter changes.
        recyclerView.setHasFixedSize(true)
    }

    private fun loadBidHistory() {
        // This hides both the list and the message until data or an error arrives; a missing user
        // id replaces this state with the error text.
        showLoading(true)

        val userId = session.userId
        if (userId.isNullOrEmpty()) {
            showError("User not logged in")
            return
        }

        val paramsMap = HashMap<String, String?>()
        paramsMap["userid"] = userId
        paramsMap["game_type"] = "main"

        // Position 1 sends {"game_type":"gali"}, 2 sends "star", and 0 or any other value sends
        // "main".
        val gtype = when (position) {
            1 -> "gali"
            2 -> "star"
            else -> "main"
        }

        val payload = JSONObject().apply {
            put("game_type", gtype)
        }

        val raw = payload.toString()
        Log.d("PAYLOAD Load Bid", raw)

        // History caching, keyed by endpoint, user and payload
        val isTodayTab = "/bids/"
        val isHistoryTab = "/wins1/"
        val HistoryEndpoint = if (wins == "1") {
            isHistoryTab
        } else {
            isTodayTab
        }
        // With wins "1", user 42 and position 2, the key is the Base64 of
        // /wins1/_42_{"game_type":"star"}, so each tab, user and game family gets its own cache
        // entry; NO_WRAP keeps the key on one line.
        val historyKey = Base64.encodeToString((HistoryEndpoint + "_" + userId + "_" + raw).toByteArray(), Base64.NO_WRAP)
        Log.d("HISTORY_KEY", historyKey)

        // Load cached data if available from SessionManager
        val ses = SessionManager(AppContext.context)
        val cachedHistory = ses.getHistory(historyKey)
        // A cached reply fills the list at once, and a later server reply renders over it. Without
        // a cache, the list stays hidden until the reply or an error arrives.
        if (cachedHistory != null) {
            renderData(cachedHistory)
        }

        // This makes the same choice as HistoryEndpoint, so the request and its cache key name the
        // same endpoint.
        val endpoint = if (wins == "1") "/wins1/" else "/bids/"

        fetchHttp.post(endpoint, raw, object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                try {
                    // A null or empty reply writes nothing to the cache and leaves any cached rows
                    // on screen.
                    if (!response.isNullOrEmpty()) {
                        // Save to SessionManager history cache
                        val ses = SessionManager(AppContext.context)
                        ses.saveHistory(response, historyKey)

                        // Render the data on the UI thread: the list behind the adapter may not change on this one
                        requireActivity().runOnUiThread { renderData(response) }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onError(error: String?) {
                // The error text appears only when nothing was loaded from the cache. isAdded
                // stops showError's requireActivity from throwing once the fragment is detached.
                if (cachedHistory == null && isAdded) showError("Failed to load history")
            }
        })
    }

    internal fun renderData(response: String) {
        try {
            // A body that is not a JSON object fails here, before bidList is cleared, so the
            // current rows stay on screen.
            val jsonResponse = JSONObject(response)
            parseResponse(jsonResponse)
        } catch (e: Exception) {
            Log.e("RENDER_ERROR", "Error rendering cached data", e)
        }
    }

    private fun parseResponse(response: JSONObject) {
        // Clearing first makes each render a replacement, so rendering the cached reply and then
        // the fresh one does not duplicate rows.
        bidList.clear()
        Log.d("BidHistory", "Response: $response")

        // The expected shape is {"bids":{"value":{"rows":[...]}}}. If any level is missing, the
        // loop is skipped and updateUI shows "No bids placed yet" for the emptied list.
        if (response.has("bids")) {
            val bidsObject = response.getJSONObject("bids")
            if (bidsObject.has("value")) {
                val valueObject = bidsObject.getJSONObject("value")
                if (valueObject.has("rows")) {
                    val bidsArray = valueObject.getJSONArray("rows")

                    // This returns before updateUI, so showNoData alone sets the visibilities.
                    if (bidsArray.length() == 0) {
                        showNoData("No bids placed yet")
                        return
                    }

                    response.optJSONObject("games")

                    for (i in 0 until bidsArray.length()) {
                        val bidObj = bidsArray.getJSONObject(i)

                        // Extract basic info
                        val gameName = bidObj.optString("gname", "Unknown Game")
                        val typeStr = bidObj.optString("type", "")
                        var type = typeStr
                        val session = bidObj.optString("session", "").uppercase(Locale.getDefault())

                        val dateStr = bidObj.optString("date", "")
                        val formattedDate = formatDate(dateStr)

                        val points = bidObj.optString("points", "0")
                        val market = bidObj.optString("market", "")

                        // Win amount
                        val winAmount = bidObj.optString("win_amount", "0")

                        // Rename types logic
                        if (type == "single_digit_right") {
                            type = "single_digit"
                        }
                        if (type == "single_digit_left") {
                            type = "single_digit"
                        }

                        try {
                            // Parse metadata
                            val metadataObject: JSONObject = if (wins == "1") {
                                val metadataStr = bidObj.getString("wins")
                                JSONObject(metadataStr)
                            } else {
                                val metadataStr = bidObj.getString("metadata")
                                JSONObject(metadataStr)
                            }

                            // Parse bid numbers
                            val bidNumbers = parseBidNumbers(type, metadataObject)

                            Log.d("BID NUMBER", bidNumbers)

                            val itemType = getBidTypeString(typeStr)

                            val bidItem = BidItem(
                                gameName = gameName,
                                type = session,
                                betType = itemType,
                                date = formattedDate,
                                points = bidNumbers,
                                amount = points,
                                winAmount = winAmount,
                                market = market
                            )

                            bidList.add(bidItem)

                        } catch (e: JSONException) {
                            Log.e("BidHistory", "Error parsing metadata for bid: $bidObj", e)
                            val itemType = getBidTypeString(typeStr)

                            val bidItem = BidItem(
                                gameName = gameName,
                                type = session,
                                betType = itemType,
                                date = formattedDate,
                                points = "Invalid bid data",
                                amount = points,
                                winAmount = winAmount,
                                market = market
                            )
                            bidList.add(bidItem)
                        }
                    }
                }
            }
        }

        updateUI()
    }

    /**
     * For {"open":{"open_digit":"5","close_pann":"123","point":"10"}} this returns {'*** - 5* -
     * 123':10}. A "close" object with close_digit 5 and open_pann 123 gives {'123 - *5 - ***':10},
     * and neither key gives "".
     */
    private fun halfSangam(s: String): String {
        val hs = JSONObject(s)
        Log.d("GET BID", s)

        return if (hs.has("open")) {
            val digit = hs.getJSONObject("open").getString("open_digit")
            val pana = hs.getJSONObject("open").getString("close_pann")
            val point = hs.getJSONObject("open").getString("point")
            "{'*** - ${digit}* - $pana':$point}"
        } else if (hs.has("close")) {
            val digit = hs.getJSONObject("close").getString("close_digit")
            val pana = hs.getJSONObject("close").getString("open_pann")
            val point = hs.getJSONObject("close").getString("point")
            "{'$pana - *$digit - ***':$point}"
        } else {
            ""
        }
    }

    /**
     * For open_pann 123, close_pann 456 and point 10 this returns {'123 - ** - 456':10}; without
     * open_pann it returns "".
     */
    private fun fullSangam(s: String): String {
        val hs = JSONObject(s)

        return if (hs.has("open_pann")) {
            val opann = hs.getString("open_pann")
            val cpann = hs.getString("close_pann")
            val point = hs.getString("point")
            "{'$opann - ** - $cpann':$point}"
        } else {
            ""
        }
    }

    /**
     * Plain types read the metadata key named after the type and give "" when it is absent. The
     * sangam types read a nested JSON string and format it through the helpers above.
     */
    private fun parseBidNumbers(type: String, metadata: JSONObject): String {
        return when (type) {
            "jodi_digit", "single_pana", "double_pana", "tripple_pana" -> {
                metadata.optString(type, "")
            }
            "single_digit" -> {
                metadata.optString("single_digit", "")
            }
            "half_sangam" -> {
                val v = metadata.optString(type, "")
                halfSangam(v)
            }
            "full_sangam" -> {
                val v = metadata.optString(type, "")
                fullSangam(v)
            }
            else -> {
                metadata.optString(type, "")
            }
        }
    }

    /**
     * Raw server types map to display labels, and an unknown type is shown as it is.
     */
    private fun getBidTypeString(type: String): String {
        return when (type) {
            "jodi_digit" -> "Jodi Digit"
            "single_pana" -> "Single Pana"
            "double_pana" -> "Double Pana"
            "tripple_pana" -> "Triple Pana"
            "half_sangam" -> "Half Sangam"
            "full_sangam" -> "Full Sangam"
            "single_digit_right" -> "Single Digit Right"
            "single_digit_left" -> "Single Digit Left"
            "single_digit" -> "Single Digit"
            else -> type
        }
    }

    /**
     * Both patterns use the device locale, so month names follow it. A time of 14:30:00 comes out
     * as 02:30 PM, and any text the input pattern cannot parse, including "", is returned
     * unchanged.
     */
    private fun formatDate(dateString: String): String {
        return try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val outputFormat = SimpleDateFormat("dd MMM, yyyy hh:mm a", Locale.getDefault())
            val date = inputFormat.parse(dateString)
            outputFormat.format(date)
        } catch (e: ParseException) {
            dateString
        }
    }

    private fun updateUI() {
        // This makes the list visible first; an empty list then swaps it for the message.
        showLoading(false)

        if (bidList.isEmpty()) {
            showNoData("No bids placed yet")
        } else {
            requireActivity().runOnUiThread {
                tvNoData.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun showNoData(message: String) {
        requireActivity().runOnUiThread {
            tvNoData.text = message
            tvNoData.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }
    }

    private fun showLoading(show: Boolean) {
        requireActivity().runOnUiThread {
            recyclerView.visibility = if (show) View.GONE else View.VISIBLE
            // Ending the loading state leaves the message's visibility as it was, so text shown
            // earlier stays.
            tvNoData.visibility = if (show) View.GONE else tvNoData.visibility
        }
    }

    private fun showError(message: String) {
        // showLoading(false) also makes the list visible, so the message appears alongside any
        // rows still in bidList.
        showLoading(false)
        requireActivity().runOnUiThread {
            tvNoData.text = message
            tvNoData.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only requests tagged with this fragment are cancelled.
        requestQueue?.cancelAll(this)
        // onCreateView makes a new queue, so this one's threads are stopped with the view.
        requestQueue?.stop()
    }
}
