/*
 * Robolectric tests of MainActivity, the dashboard. signedIn prepares a signed-in session with
 * fetched settings and a stored language, and then the activity is built and its cards, the
 * children of mainContainer, are inspected by game name. The tests check how a card's label
 * follows isclose and which cards start GameStage or ChartActivity, with which extras. They also
 * cover the cached-then-served game list, pull to refresh and the settings-driven Cricket Book
 * button. The dashboard starts activities on its own, so drained empties the started-activity
 * queue before any click is checked.
 */
package com.pelrevan.saraframe_app2

import android.app.Activity
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelrevan.saraframe_app2.utils.LanguageData
import com.pelrevan.saraframe_app2.utils.Settings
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

/**
 * Reads a child TextView's text as a String; a missing id fails with a NullPointerException, so
 * the call also asserts that the view exists.
 */
private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    @Before
    fun setUp() = Backend.reset()

    companion object {
        /** Signs the seeded user in, stores the served settings and the language, as the app's start does. */
        fun signedIn(lang: String = "8"): SessionManager {
            // Order matters: online() runs before any backend call, and the Settings.fetch
            // callback is awaited so the served settings are stored before the caller builds a
            // screen.
            online()
            Backend.signIn()
            var done = false
            Settings.fetch { done = true }
            waitUntil { done }
            // The language is stored as a row number in string form, "8" unless the caller passes
            // another; for example, "2" makes the first test expect row 2's labels.
            return SessionManager(RuntimeEnvironment.getApplication()).also { it.setLang(lang) }
        }

        // Lists the game cards in display order; the list is empty when mainContainer has no
        // children.
        fun cards(a: Activity): List<View> =
            a.findViewById<LinearLayout>(R.id.mainContainer).let { box -> (0 until box.childCount).map { box.getChildAt(it) } }

        /** Drops what the screen started by itself (the notification permission request). */
        fun <T : Activity> drained(a: T): T = a.also { while (shadowOf(it).nextStartedActivity != null) continue }
    }

    /** Wallet, notes marquee, labels of the chosen language, result lines, cache then server games, refresh, Book. */
    @Test
    fun dashboardShowsServerWalletNotesLabelsResultsGamesAndBook() {
        val s = signedIn("2")
        // Seeds the raw session preferences that the result lines read: digit4 and digit44 give
        // "5-38" in put2, and S1 and S11 give "4-6" in put9.
        RuntimeEnvironment.getApplication().getSharedPreferences("sara_session", 0).edit()
            .putString("digit4", "5").putString("digit44", "38").putString("S1", "4").putString("S11", "6").apply()
        // The cached list is drawn during create(), before any answer arrives, so only CACHED
        // shows until the lifecycle goes on.
        s.saveMainGames("""[{"name":"CACHED","isactive":true,"isclose":true}]""")
        val c = Robolectric.buildActivity(MainActivity::class.java).create()
        val a = c.get()
        assertEquals(listOf("CACHED"), cards(a).map { it.text(R.id.gamename1) })

        // Running the rest of the lifecycle lets the server's list of five games replace the cache
        // and lets the wallet show 500.
        c.start().postCreate(null).resume().visible()
        waitUntil { cards(a).size == 5 && a.window.decorView.text(R.id.points) == "500" }
        val byName = cards(a).associate { it.text(R.id.gamename1) to it }
        assertEquals("RUNNING", byName.getValue("NIGHT OWL").text(R.id.availble))
        assertEquals("CLOSED", byName.getValue("EARLY BIRD").text(R.id.availble))
        assertEquals("Holiday", byName.getValue("HOLIDAY BAZAR").text(R.id.availble))
        assertEquals("670-33-139", byName.getValue("KALYAN MORNING").text(R.id.result))
        // The served list is also written back to the cache, and its names in card order fill
        // gamelist1.
        assertTrue(s.getMainGames()!!.contains("HOLIDAY BAZAR"))
        assertEquals(byName.keys.toList(), s.gamelist1.map { it.game_name }) // for the bid filter's spinner

        val marquee = a.findViewById<TextView>(R.id.mtext)
        assertEquals("Welcome! Results are declared on time. Play responsibly.", marquee.text.toString())
        // A marquee TextView scrolls only while it is selected.
        assertTrue(marquee.isSelected)
        val o = LanguageData.oLanguages
        assertEquals(o[2][o[0].indexOf("Funds")], a.findViewById<TextView>(R.id.text3).text.toString())
        assertEquals("5-38", a.findViewById<TextView>(R.id.put2).text.toString())
        assertEquals("4-6", a.findViewById<TextView>(R.id.put9).text.toString())

        val refresh = a.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        // The cards and points are cleared first, so the wait below proves that the refresh itself
        // reloads both.
        a.findViewById<LinearLayout>(R.id.mainContainer).removeAllViews()
        a.findViewById<TextView>(R.id.points).text = ""
        refresh.isRefreshing = true
        // The private mListener is read by reflection so that onRefresh runs directly; setting
        // isRefreshing alone does not call the listener.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { cards(a).size == 5 && a.window.decorView.text(R.id.points) == "500" && !refresh.isRefreshing }

        val book = a.findViewById<View>(R.id.cricketbook)
        // The book button turns visible only after the settings answer is applied, so the test
        // waits before it clicks.
        waitUntil { book.visibility == View.VISIBLE }
        book.performClick()
        assertEquals(Book::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    /** The Cricket Book button stays hidden unless the settings say "show". */
    @Test
    fun bookHiddenUnlessSettingsSayShow() {
        // "yes" is not "show", so the button must stay hidden even though bookshow is set.
        Backend.call("POST", "/__settings", """{"value":{"bookshow":"yes"}}""")
        signedIn()
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // textSize reports pixels, so 15dp is converted; GONE is also what the button could show
        // before any answer, which is why the wait looks at galinew first.
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, a.resources.displayMetrics)
        waitUntil { a.findViewById<TextView>(R.id.galinew).textSize == px } // the settings' answer has been applied
        assertEquals(View.GONE, a.findViewById<View>(R.id.cricketbook).visibility)
    }

    /** A running card opens GameStage with its extras, a closed one says "Time Up !", an inactive one its reason; chart. */
    @Test
    fun cardsOpenGameStageOrRefuseAndChart() {
        signedIn()
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { cards(a).size == 5 }
        // Drops the intents the screen started by itself, so the next read after a click returns
        // that click's own intent.
        drained(a)
        val byName = cards(a).associate { it.text(R.id.gamename1) to it }

        byName.getValue("NIGHT OWL").findViewById<View>(R.id.playcard).performClick()
        val play = shadowOf(a).nextStartedActivity
        assertEquals(GameStage::class.java.name, play.component!!.className)
        assertEquals(listOf("NIGHT OWL", "103", "23:00", "23:59", "no"),
            listOf("gamename", "gamecode", "opentime", "closetime", "starlines").map { play.getStringExtra(it) })
        // The default of true makes this check fail if the disable extra is missing.
        assertEquals(false, play.getBooleanExtra("disable", true))
        // Building GameStage from the captured intent checks that it shows the passed game name as
        // its title.
        val stage = Robolectric.buildActivity(GameStage::class.java, play).setup().get()
        assertEquals("NIGHT OWL", stage.findViewById<TextView>(R.id.title).text.toString())

        byName.getValue("EARLY BIRD").findViewById<View>(R.id.playcard).performClick()
        assertEquals("Time Up !", ShadowToast.getTextOfLatestToast())
        byName.getValue("HOLIDAY BAZAR").findViewById<View>(R.id.playcard).performClick()
        assertEquals("Holiday", ShadowToast.getTextOfLatestToast())
        // Both refused taps leave the started-activity queue empty.
        assertNull(shadowOf(a).nextStartedActivity)

        byName.getValue("KALYAN MORNING").findViewById<View>(R.id.chart).performClick()
        val chart = shadowOf(a).nextStartedActivity
        assertEquals(ChartActivity::class.java.name, chart.component!!.className)
        // gtype "main" sets the dashboard's chart apart from the "star" and "gali" charts in
        // GameListTest.
        assertEquals(listOf("KALYAN MORNING", "101", "main"), listOf("gamename", "gamecode", "gtype").map { chart.getStringExtra(it) })
    }

    /** Card rules: isclose alone decides RUNNING/CLOSED; only the close time gates play, not the open time. */
    @Test
    fun statusFollowsIscloseAndOnlyCloseTimeGates() {
        // LATE is not open and both its hours are 23:59; OVER is open with its close at 00:00. The
        // labels still come out RUNNING and CLOSED from isclose, and OVER's 00:00 close already
        // lies behind the time of day while LATE's 23:59 lies ahead.
        signedIn().saveMainGames("""[
            {"name":"LATE","isactive":true,"isopen":false,"isclose":true,"openhr":"23:59","closehr":"23:59"},
            {"name":"OVER","isactive":true,"isopen":true,"isclose":false,"openhr":"23:59","closehr":"00:00"}]""")
        // Only create() runs, so the cards come from the cache just saved and not from the server.
        val a = drained(Robolectric.buildActivity(MainActivity::class.java).create().get())
        // Destructuring takes the first two cards, in the order they were cached.
        val (late, over) = cards(a)
        assertEquals("RUNNING", late.text(R.id.availble))
        assertEquals("CLOSED", over.text(R.id.availble))
        late.findViewById<View>(R.id.playcard).performClick()
        assertEquals(GameStage::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        over.findViewById<View>(R.id.playcard).performClick()
        assertNull(shadowOf(a).nextStartedActivity)
    }
}
