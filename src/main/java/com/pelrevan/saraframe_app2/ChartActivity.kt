/*
 * Builds a weekly results chart for one game as horizontal rows appended to the recycler_view
 * LinearLayout. onCreate reads the game name, code and type from the launching Intent. It posts
 * them to /gamedata/ to learn whether Saturday and Sunday are off, and only inside that success
 * callback posts the same body to /chart/. This nesting ensures the day-off flags are set before
 * addHeader and addView decide which day columns to include. Each chart entry becomes one row: a
 * date-range cell followed by one cell per day, whose visible lines depend on gtype. The progress
 * bar is hidden after each data row, when the chart is empty, or on a network error.
 */
package com.pelrevan.saraframe_app2

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import org.json.JSONArray
import org.json.JSONObject

class ChartActivity : BaseActivity() {

    var progressBar: ProgressBar? = null

    /**
     * 0 keeps the Saturday column. Any other value drops it from both the header and the data
     * rows. isSundayOff works the same way for Sunday.
     */
    var isSaturdayOff = 0
    var isSundayOff = 0
    /**
     * Selects which of a cell's three lines are shown. "main" shows open pann, digit and close
     * pann. "star" shows open pann and digit. Any other value shows only the digit. "star" also
     * disables zero padding in addZeroPrefix.
     */
    var gtype  = "main"
    var gamecode  = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart)
        GetSession.loginGo(this, this)
        progressBar = findViewById<ProgressBar>(R.id.progress)
        findViewById<TextView>(R.id.name).setText("${getIntent().getStringExtra(
            "gamename")} CHART")
        // The string template turns a missing extra into the text "null", so gamecode and gtype
        // are never Kotlin null.
        gamecode = "${getIntent().getStringExtra("gamecode")}"
        gtype = "${getIntent().getStringExtra("gtype")}"
        // The same gid/type body is sent to both endpoints.
        var data = JSONObject()
        data.put("gid", gamecode)
        data.put("type", gtype)

        findViewById<ImageView>(R.id.back).setOnClickListener {
            // On API 33 and above, back is routed through the OnBackPressedDispatcher. Older
            // versions call onBackPressed directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                onBackPressedDispatcher.onBackPressed()
            } else {
                onBackPressed()
            }
        }

        fetchHttp.post("/gamedata/", "${data}",
            object : fetchHttp.HttpCallback {
                override fun onSuccess(response: String?) {
                    // If a flag key is absent, the flag stays 0 and that day is shown.
                    val gameArray = JSONObject(response)
                    if (gameArray.has("isSundayOff")) {
                        isSundayOff =  gameArray.getInt("isSundayOff")
                    }
                    if (gameArray.has("isSaturdayOff")) {
                        isSaturdayOff =  gameArray.getInt("isSaturdayOff")
                    }

                    // Runs only after the flags are known, because the header and row builders
                    // read them.
                    fetchHttp.post("/chart/", "${data}",
                        object : fetchHttp.HttpCallback {
                            override fun onSuccess(response: String?) {
                                Log.d("chart error", "${response}")
                                // Rows are built directly in this callback. Only attaching them to
                                // the screen goes through runOnUiThread.
                                val jsonArray = JSONArray(response)
                                // The header is added even when the array is empty, so an empty
                                // chart still shows its column labels.
                                addHeader()
                                // With no entries, addView never runs, so the progress bar must be
                                // hidden here.
                                if (jsonArray.length() == 0) runOnUiThread { progressBar?.visibility = View.GONE }
                                // Loop through array
                                for (i in 0 until jsonArray.length()) {
                                    val rowObj = jsonArray.getJSONObject(i)
                                    addView(rowObj, i)
                                }
                            }

                            override fun onError(error: String?) {
                                runOnUiThread {
                                    progressBar?.visibility = View.GONE
                                    Toast.makeText(
                                        this@ChartActivity,
                                        error ?: "Network error",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        })
                }

                override fun onError(error: String?) {
                    runOnUiThread {
                        progressBar?.visibility = View.GONE
                        Toast.makeText(
                            this@ChartActivity,
                            error ?: "Network error",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
    }

    /**
     * Builds the label row. Label index 0 is the date column, index 6 is Saturday and index 7 is
     * Sunday. These indices drive the day-off filtering below.
     */
    fun addHeader(){
        val labels= JSONArray("""["Date","Mon","Tue","Wed","Thu","Fri","Sat","Sun"]""")


        val parentLayout = findViewById<LinearLayout>(R.id.recycler_view)

// ================= Create Row =================
        val rowLayout = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

// ================= Add Cells =================
        for (i in 0 until labels.length()) {
            val label = labels.getString(i)

            val cell = layoutInflater.inflate(
                R.layout.item_chart_cell,
                rowLayout,
                false
            )

            val cellText1 = cell.findViewById<TextView>(R.id.chart_cell1)
            val cellText2 = cell.findViewById<TextView>(R.id.chart_cell2)
            val cellText3 = cell.findViewById<TextView>(R.id.chart_cell3)

            cellText1.text = label
            cellText2.visibility= View.GONE
            cellText3.visibility= View.GONE

            // Only the first cell, the date column, gets a fixed 70 dp width, matching the 70 dp
            // date cell in each data row. The day cells keep their inflated layout params.
            val parent = cellText1.parent as LinearLayout

            // dp values are converted to pixels for the current density. For example, at density
            // 2.0, 70 dp becomes 140 px and the 30 dp label height becomes 60 px.
            val parentWidthPx = TypedValue
                .applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    70f,
                    parent.resources.displayMetrics
                )
                .toInt()
            val textHeight = TypedValue
                .applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    30f,
                    cellText1.resources.displayMetrics
                )
                .toInt()

        // Parent width hard set
            val parentParams = LinearLayout.LayoutParams(
                parentWidthPx,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            if(i == 0) {

                parent.layoutParams = parentParams
            }
          parent.minimumHeight=  LinearLayout.LayoutParams.WRAP_CONTENT



// Child height fixed, full width with weight
            val childParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                textHeight
            ).apply {
                weight = 1f

            }
            cellText1.setTextColor(resources.getColor(R.color.black))
            cellText1.layoutParams = childParams

            // Add only allowed cells in row
            when (i) {
                6 -> {
                    if (isSaturdayOff == 0) {
                        rowLayout.addView(cell)
                    }
                }

                7 -> {
                    if (isSundayOff == 0) {
                        rowLayout.addView(cell)
                    }
                }

                else -> {
                    rowLayout.addView(cell)
                }
            }

        }

// ================= Add Row To Parent =================
        runOnUiThread{
            parentLayout.addView(rowLayout)
        }
    }
    /**
     * Adds one chart row. It has a date-range cell built from range[0] and range[1], then one cell
     * per element of data. Fewer than two range entries, or a missing key, throws JSONException.
     */
    fun  addView(rowObj: JSONObject, i: Int){
        /* REd JODI*/
        val redJodi= JSONArray("[00,05,11,16,22,27,33,38,44,49,50,55,61,66,72,77,83,88,94,99]")

        val parentLayout = findViewById<LinearLayout>(R.id.recycler_view)

// ================= Create Row =================
        val rowLayout = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        val cell = layoutInflater.inflate(
            R.layout.item_chart_cell,
            rowLayout,
            false
        )

        val cellText1 = cell.findViewById<TextView>(R.id.chart_cell1)
        val cellText2 = cell.findViewById<TextView>(R.id.chart_cell2)
        val cellText3 = cell.findViewById<TextView>(R.id.chart_cell3)
        val rangeArr = rowObj.getJSONArray("range")

        val start = rangeArr.getString(0)
        val end   = rangeArr.getString(1)

        // One params instance is shared by all three text views. Zero height with weight 1 splits
        // the cell's height equally among start, "to" and end.
        val childParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            0 // height comes from the weight
        ).apply {
            weight = 1f
        }

        cellText1.layoutParams = childParams
        cellText3.layoutParams = childParams
        cellText2.layoutParams = childParams


        cellText1.text = start
        cellText2.text = "to"
        cellText3.text = end
        cellText1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        cellText2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        cellText3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)

        val parent = cellText2.parent as View

// dp to px
        val widthPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            70f,
            parent.resources.displayMetrics
        ).toInt()

        // The date cell is fixed at 70 dp wide and matches the row height, so it stretches to the
        // tallest day cell.
        parent.layoutParams = LinearLayout.LayoutParams(
            widthPx,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        rowLayout.addView(cell)


        // Day entries have no date column, so here index 5 is Saturday and index 6 is Sunday. That
        // is one less than the header indices 6 and 7.
        val arr = rowObj.getJSONArray("data")

        for (i in 0 until arr.length()) {
            val obj = arr.getJSONObject(i)
            Log.d("CHART DATA",obj.toString())
            val openPann = obj.getString("open_pann")
            val jodino = obj.getString("digit")
            val closePann = obj.getString("close_pann")
            val cell = layoutInflater.inflate(
                R.layout.item_chart_cell,
                rowLayout,
                false
            )

            val cellText1 = cell.findViewById<TextView>(R.id.chart_cell1)
            val cellText2 = cell.findViewById<TextView>(R.id.chart_cell2)
            val cellText3 = cell.findViewById<TextView>(R.id.chart_cell3)
            // Red when the digit is one of the red jodi numbers
            val isRed = (0 until redJodi.length()).any {
                redJodi.getString(it) == jodino
            }
            // Open pann is shown only for "main" and "star". Close pann is shown only for "main".
            // Any other type leaves just the digit line.
            if (gtype != "main" && gtype != "star") {
                cellText1.visibility = View.GONE
            } else {
                cellText1.text = openPann
                cellText1.setTextColor(
                    if (isRed) Color.RED else Color.BLACK
                )
            }
            cellText2.text = addZeroPrefix("$jodino")
            cellText2.setTextColor(
                if (isRed) Color.RED else Color.BLACK
            )
            if (gtype == "main") {
                cellText3.text = closePann
                cellText3.setTextColor(
                    if (isRed) Color.RED else Color.BLACK
                )
            }else{
                cellText3.visibility=View.GONE
            }

            // Applies the same Saturday and Sunday filtering as the header, using the shifted
            // indices, so the columns stay aligned.
            when (i) {

                5 -> {
                    if (isSaturdayOff == 0) {
                        rowLayout.addView(cell)
                    }
                }

                6 -> {
                    if (isSundayOff == 0) {
                        rowLayout.addView(cell)
                    }
                }

                else -> {
                    rowLayout.addView(cell)
                }
            }


        }
        // The progress bar is hidden after every row is attached, so it disappears as soon as the
        // first row appears.
        runOnUiThread{
            parentLayout.addView(rowLayout)
            progressBar?.visibility = View.GONE
        }
    }

    /**
     * Pads single-digit values from 0 to 9 with a leading zero, except for "star" games. For
     * example, "7" becomes "07" and "007" also becomes "07", because the value is parsed as an
     * integer first. "12" stays "12". A non-numeric value such as "**" is returned unchanged.
     */
    fun addZeroPrefix(value: String): String {

        val number = value.toIntOrNull() ?: return value

        for( i in 0..9){
            if(number==i && gtype !="star"){
                return "0$i"
            }
        }

        return number.toString()
    }
}
