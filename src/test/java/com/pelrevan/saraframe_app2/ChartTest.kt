/*
 * Robolectric tests of the result table that ChartActivity builds from the backend's seeded chart
 * data. Each test signs in first. open then launches the activity with the extras the game lists
 * pass, waits until the table holds five rows, and returns the cells row by row. shown and color
 * read a cell's visible lines and the colour of its middle line. The tests cover the header, week
 * ranges, open/jodi/close cells and red jodis in main charts, dropped off-day columns, and the
 * different cell layouts of gali and star games.
 */
package com.pelrevan.saraframe_app2

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChartTest {

    @Before
    fun setUp() {
        Backend.reset()
        online()
        Backend.signIn()
    }

    /**
     * open sets this field so that tests can read the title and progress views of the chart opened
     * last.
     */
    private lateinit var chart: ChartActivity

    /** Opens the chart as the game lists do and returns its rows (header first), each a list of cells. */
    private fun open(gtype: String, code: String, name: String = "G"): List<List<View>> {
        val intent = Intent(RuntimeEnvironment.getApplication(), ChartActivity::class.java)
            .putExtra("gamename", name).putExtra("gamecode", code).putExtra("gtype", gtype)
        chart = Robolectric.buildActivity(ChartActivity::class.java, intent).setup().get()
        val table = chart.findViewById<LinearLayout>(R.id.recycler_view)
        waitUntil { table.childCount == 5 }  // header + the four weeks of /chart/
        // Each row is a LinearLayout whose children are cells; the first cell holds either the
        // Date label or the week's range.
        return (0 until 5).map { r -> (table.getChildAt(r) as LinearLayout).let { row -> (0 until row.childCount).map { row.getChildAt(it) } } }
    }

    /**
     * A cell's three stacked text views, top to bottom; the middle one holds the jodi.
     */
    private val ids = listOf(R.id.chart_cell1, R.id.chart_cell2, R.id.chart_cell3)

    /** The texts a cell shows (its visible lines). */
    private fun shown(cell: View) = ids.map { cell.findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

    /**
     * The colour is read from the middle line, the one that holds the jodi.
     */
    private fun color(cell: View) = cell.findViewById<TextView>(R.id.chart_cell2).currentTextColor

    /** A main chart: title, Date..Sun header, a row per week with its range, open/jodi/close, red jodis red. */
    @Test
    fun mainChartDrawsHeaderAndWeeks() {
        val rows = open("main", "101", "KALYAN MORNING")
        assertEquals("KALYAN MORNING CHART", chart.findViewById<TextView>(R.id.name).text.toString())
        // single() also asserts that each header cell shows exactly one line.
        assertEquals(listOf("Date", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"), rows[0].map { shown(it).single() })
        assertEquals(listOf("06/01/2025", "to", "12/01/2025"), shown(rows[1][0]))
        assertEquals(listOf("27/01/2025", "to", "02/02/2025"), shown(rows[4][0]))
        // Each week row has a date cell plus seven day cells.
        rows.drop(1).forEach { assertEquals(8, it.size) }
        assertEquals(listOf("256", "39", "180"), shown(rows[1][1]))
        // A jodi without the red rule is drawn in black.
        assertEquals(Color.BLACK, color(rows[1][1]))
        assertEquals(listOf("136", "05", "168"), shown(rows[1][3]))  // served as "5": red, padded
        assertEquals(Color.RED, color(rows[1][3]))
        assertEquals(View.GONE, chart.findViewById<ProgressBar>(R.id.progress).visibility)
        assertFalse(chart.isFinishing)
    }

    /** Rule: /gamedata/'s isSundayOff drops the Sun column, isSaturdayOff the Sat column, in header and rows. */
    @Test
    fun offDaysDropTheirColumns() {
        var rows = open("main", "102")  // Sunday off
        assertEquals(listOf("Date", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"), rows[0].map { shown(it).single() })
        // With Sunday dropped, each row has the date cell plus Monday to Saturday.
        rows.drop(1).forEach { assertEquals(7, it.size) }
        assertEquals(listOf("145", "00", "235"), shown(rows[1][6]))  // Saturday kept
        rows = open("main", "104")  // Saturday and Sunday off
        assertEquals(listOf("Date", "Mon", "Tue", "Wed", "Thu", "Fri"), rows[0].map { shown(it).single() })
        // With both weekend days dropped, each row has the date cell plus Monday to Friday.
        rows.drop(1).forEach { assertEquals(6, it.size) }
        assertEquals(listOf("124", "75", "690"), shown(rows[1][5]))  // Friday last
    }

    /** Rules: gali shows the jodi alone, padded; star shows open panna and digit, unpadded. */
    @Test
    fun galiAndStarCellsAndPadding() {
        var rows = open("gali", "201")
        // A gali cell shows a single line, the jodi, padded to two digits.
        assertEquals(listOf("09"), shown(rows[1][1]))
        assertEquals(listOf("00"), shown(rows[1][3]))
        assertEquals(Color.RED, color(rows[1][3]))
        rows = open("star", "301")
        // A star cell shows two lines, the open panna and its digit, and the digit gets no zero
        // padding.
        assertEquals(listOf("280", "0"), shown(rows[1][1]))
        assertEquals(listOf("689", "3"), shown(rows[1][4]))
    }
}
