/*
 * Runs one shared scenario, runList, against the Starline and Gali Desawar list screens. Each test
 * passes its screen, its cache accessors, the served names, the expected labels, the target
 * activity and the extra values. runList waits for the served list, checks the cache and the card
 * labels, and taps play, chart and the two history buttons. It then stores a cached list and
 * forces a refresh, checking that the cache is drawn at once and later replaced by the served
 * list. It returns the play intent so a test can build the stage screen from it.
 */
package com.pelrevan.saraframe_app2

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GameListTest {

    @Before
    fun setUp() = Backend.reset()

    /**
     * A fresh SessionManager on every access, so the tests read what the screen stored rather than
     * one instance's state.
     */
    private val session get() = SessionManager(RuntimeEnvironment.getApplication())
    /**
     * This one-game list is put in the cache just before the refresh; playing it must also give
     * "Time Up !".
     */
    private val cached = """[{"name":"CACHED","code":"9","isactive":true}]"""  // no openhr or closehr

    private fun names(box: LinearLayout) = (0 until box.childCount).map { box.getChildAt(it).findViewById<TextView>(R.id.gamename1).text.toString() }

    /**
     * Throws NoSuchElementException when no card has that name, so the test fails at the lookup.
     */
    private fun card(box: LinearLayout, name: String) = (0 until box.childCount).map { box.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.gamename1).text == name }

    /**
     * One game list screen: the served list (stored as the cache) with status labels; play before the close
     * time, "Time Up !" after it; chart; bid and win history; pull to refresh draws the cache at once, then
     * the served list again; play on a cached game without hours says "Time Up !".
     */
    private fun runList(
        screen: Class<out Activity>, saveCache: (String) -> Unit, readCache: () -> String?, served: List<String>, statuses: Map<String, String>,
        open: String, closed: String, stage: Class<*>, starlines: String, gtype: String, bid: String, win: String,
    ): Intent {
        val a = Robolectric.buildActivity(screen).setup().get()
        val box = a.findViewById<LinearLayout>(R.id.mainContainer)
        // Names are compared in order, so the wait goes on while the list is reordered or only
        // partly drawn.
        waitUntil { names(box) == served }
        // Every served name must appear in the stored cache text; readCache()!! fails if nothing
        // was stored.
        assertTrue(served.all { readCache()!!.contains(it) })
        assertEquals(View.GONE, a.findViewById<View>(R.id.progress).visibility)
        // The game name is the assertion message, so a failure names the card with the wrong
        // label.
        statuses.forEach { (game, label) -> assertEquals(game, label, card(box, game).findViewById<TextView>(R.id.availble).text.toString()) }

        card(box, open).findViewById<View>(R.id.playyicon).performClick()
        val play = shadowOf(a).nextStartedActivity
        assertEquals(stage.name, play.component!!.className)
        assertEquals(open, play.getStringExtra("gamename"))
        assertEquals(starlines, play.getStringExtra("starlines"))
        card(box, closed).findViewById<View>(R.id.playyicon).performClick()
        // A closed game starts nothing; its refusal shows only as the toast.
        assertNull(shadowOf(a).nextStartedActivity)
        assertEquals("Time Up !", ShadowToast.getTextOfLatestToast())

        card(box, open).findViewById<View>(R.id.chart).performClick()
        val chart = shadowOf(a).nextStartedActivity
        assertEquals(ChartActivity::class.java.name, chart.component!!.className)
        assertEquals(gtype, chart.getStringExtra("gtype"))
        // Chart and play must carry the same game code.
        assertEquals(play.getStringExtra("gamecode"), chart.getStringExtra("gamecode"))

        a.findViewById<View>(R.id.bid).performClick()
        shadowOf(a).nextStartedActivity.let { assertEquals(MMAPPSHistory::class.java.name, it.component!!.className); assertEquals(bid, it.getStringExtra("types")) }
        a.findViewById<View>(R.id.win).performClick()
        shadowOf(a).nextStartedActivity.let { assertEquals(MMAPPSHistory1::class.java.name, it.component!!.className); assertEquals(win, it.getStringExtra("types")) }

        // The cache is written after loading, so the refresh has a different list to draw before
        // its request returns.
        saveCache(cached)
        val pull = a.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        // The listener is read by reflection so onRefresh runs without a simulated gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()  // as a pull down does
        assertEquals(listOf("CACHED"), names(box))  // the cache at once, before the backend's answer is handled
        // Reset because the closed-game toast had the same text; the next read must come from this
        // tap.
        ShadowToast.reset()
        card(box, "CACHED").findViewById<View>(R.id.playyicon).performClick()
        assertEquals("Time Up !", ShadowToast.getTextOfLatestToast())
        // The served list comes back and the refresh spinner stops.
        waitUntil { names(box) == served && !pull.isRefreshing }
        return play
    }

    /** The Starline list; play opens GameStage with starlines "yes"; its games' names are kept for the sbid filter. */
    @Test
    fun starlineListPlaysChartsAndLinksHistory() {
        // The order in which the Starline games are served, which is also the order expected in
        // gamelist3.
        val served = listOf("STARLINE 10:00 AM", "STARLINE 11:59 PM", "STARLINE 12:00 AM", "STARLINE 03:00 PM")
        // STARLINE 10:00 AM has no entry in the labels map, so its label is not checked.
        runList(MMAPPSStarline::class.java, { session.saveStarGames(it) }, { session.getStarGames() }, served,
            mapOf("STARLINE 11:59 PM" to "RUNNING", "STARLINE 12:00 AM" to "CLOSED", "STARLINE 03:00 PM" to "CLOSED"),
            "STARLINE 11:59 PM", "STARLINE 12:00 AM", GameStage::class.java, "yes", "star", "sbid", "swinning")
        assertEquals(served, session.gamelist3.map { it.game_name })
    }

    /** The Gali Desawar list; play opens GGameStageActivity, which shows the game it was given. */
    @Test
    fun galiDesawarListPlaysChartsAndLinksHistory() {
        // Only GALI and FARIDABAD are expected CLOSED; DESAWAR is the game that plays.
        val play = runList(MMAPPSGaliDesawar::class.java, { session.saveGaliGames(it) }, { session.getGaliGames() },
            listOf("DESAWAR", "GALI", "FARIDABAD"), mapOf("GALI" to "CLOSED", "FARIDABAD" to "CLOSED"),
            "DESAWAR", "GALI", GGameStageActivity::class.java, "no", "gali", "gbid", "gwinning")
        val stage = Robolectric.buildActivity(GGameStageActivity::class.java, play).setup().get()
        assertEquals("DESAWAR", stage.findViewById<TextView>(R.id.title).text.toString())
        // The times line must contain 05:00, one of the hours served for DESAWAR.
        assertTrue(stage.findViewById<TextView>(R.id.times).text.contains("05:00"))
    }
}
