/*
 * Tests the bid and win history screens, MMAPPSHistory and MMAPPSHistory1, each of which holds a
 * ViewPager2 whose page fragments are found by the tag "f" plus the page index. open() passes the
 * title, the types that choose the starting page, and para. rows() reads each row by creating and
 * binding a holder from the adapter and joining its TextViews. The tests cover the page chosen
 * from types, filter requests and their results, pages kept over re-creation, a cached answer
 * drawn before the server's, and the empty and failed messages.
 */
package com.pelrevan.saraframe_app2

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.pelrevan.saraframe_app2.MMAPPSAdapter.WalletHistoryAdapter
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Backend.reset()

    /**
     * Returns the controller, not the activity, so a test can register callbacks before setup or
     * re-create afterwards.
     */
    private fun open(cls: Class<out FragmentActivity>, types: String, title: String = "Bid History") =
        Robolectric.buildActivity(cls, Intent(app, cls).putExtra("type", title).putExtra("types", types).putExtra("para", "1"))

    /**
     * Null until the page's fragment exists and has a view, which is why callers wait on it
     * through ?. chains.
     */
    private fun pageList(a: FragmentActivity, page: Int): RecyclerView? =
        a.supportFragmentManager.findFragmentByTag("f$page")?.view?.findViewById(R.id.recycler_bid_history)

    private fun click(a: FragmentActivity, id: Int) = a.findViewById<View>(id).performClick()

    /**
     * Reads the body the backend recorded for the request to path.
     */
    private fun sent(path: String) =
        state().getJSONObject("requests").getJSONObject(path).getJSONObject("body")

    /** Each row as its adapter binds it: the row's texts joined by "|". */
    @Suppress("UNCHECKED_CAST")
    private fun rows(rv: RecyclerView): List<String> {
        // The unchecked cast lets createViewHolder and bindViewHolder take any holder; rows are
        // bound directly, so rows outside the visible area are read too.
        val ad = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until ad.itemCount).map { i ->
            val h = ad.createViewHolder(rv, ad.getItemViewType(i)).also { ad.bindViewHolder(it, i) }
            // Every child of a row must be a TextView, or the cast fails.
            val v = h.itemView as ViewGroup
            (0 until v.childCount).joinToString("|") { (v.getChildAt(it) as TextView).text }
        }
    }

    /** The bid history opens on the gali page its types pick, lists the bids, and filters them by a fetched game. */
    @Test
    fun bidHistoryListsThePickedPageAndFilters() {
        Backend.signIn()
        val gali = Robolectric.buildActivity(MMAPPSGaliDesawar::class.java).setup().get().findViewById<ViewGroup>(R.id.mainContainer)
        waitUntil { gali.childCount == 3 } // the served Gali list names the filter's games
        // "gbid" picks page 1, and the title shown is "Market History" although "Bid History" was
        // passed.
        val a = open(MMAPPSHistory::class.java, "gbid").setup().visible().get()
        assertEquals("Market History", a.findViewById<TextView>(R.id.name).text.toString())
        assertEquals(1, a.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        waitUntil { pageList(a, 1)?.adapter?.itemCount == 2 }
        // Each row gives name, session, type, digit, points, win and date; the 28 Jan bid is
        // listed before the 27 Jan one.
        assertEquals(listOf("GALI|CLOSE|Single Digit|4|Points: 10|Win: 0|28 Jan, 2025 08:00 PM",
            "DESAWAR|OPEN|Jodi Digit|38|Points: 50|Win: 4750|27 Jan, 2025 04:30 AM"), rows(pageList(a, 1)!!))

        val popup = a.findViewById<View>(R.id.popking)
        click(a, R.id.filtmain)
        assertEquals(View.VISIBLE, popup.visibility)
        val games = a.findViewById<Spinner>(R.id.spinner_games)
        // "All Games" comes first, then the Gali names in the order they were served.
        assertEquals(listOf("All Games", "DESAWAR", "GALI", "FARIDABAD"), (0 until games.count).map { games.getItemAtPosition(it).toString() })
        // Index 1 is DESAWAR; with Win checked, only the DESAWAR win is left.
        games.setSelection(1)
        a.findViewById<CheckBox>(R.id.checkBoxWin).isChecked = true
        click(a, R.id.btn_filter)
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        // The filter result is shown in recycler_view through a WalletHistoryAdapter, so the wait
        // is on the adapter's type.
        waitUntil { list.adapter is WalletHistoryAdapter }
        assertEquals(View.GONE, popup.visibility)
        assertEquals(listOf("DESAWAR · Jodi Digit · Open · Jodi Digit 38, won 4750|₹50|Win|2025-01-27 04:30:00"), rows(list))
        val sent = sent("/filter-history/")
        // With neither Open nor Close ticked, open_close is sent empty.
        assertEquals(listOf("gbid", "", "Win", "DESAWAR"), listOf("types", "open_close", "status", "game").map { sent.getString(it) })

        click(a, R.id.filtmain)
        // Cancel closes the popup as well.
        click(a, R.id.btn_cancel)
        assertEquals(View.GONE, popup.visibility)
    }

    /** Half sangam (open and close side) and full sangam bids show pana and digits in their patterns. */
    @Test
    fun sangamBidsShowPanaAndDigits() {
        Backend.signIn()
        val a = open(MMAPPSHistory::class.java, "bid").setup().visible().get()
        waitUntil { pageList(a, 0)?.adapter?.itemCount == 6 }
        // Keeps the third and fourth columns of each row, the type and the digits.
        val shown = rows(pageList(a, 0)!!).map { it.split("|").let { r -> r[2] + " " + r[3] } }
        // Only the first three of the six rows are compared.
        assertEquals(listOf("Half Sangam {'456 - *7 - ***':10}", "Full Sangam {'123 - ** - 456':20}",
            "Half Sangam {'*** - 5* - 123':10}"), shown.take(3))
    }

    /** Wins: "swinning" opens the star page of /wins1/ (wins only), kept when re-created; its filter goes to /payment-history/,
     *  whose status false answer is toasted. */
    @Test
    fun winHistoryLoadsWinsAndFiltersPayments() {
        Backend.signIn()
        val c = open(MMAPPSHistory1::class.java, "swinning", "Winning History").setup().visible()
        var a = c.get()
        // "swinning" picks page 2.
        assertEquals(2, a.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        waitUntil { pageList(a, 2)?.adapter?.itemCount == 1 }
        val star = listOf("STARLINE 10:00 AM|OPEN|Single Digit|6|Points: 10|Win: 95|27 Jan, 2025 09:55 AM")
        assertEquals(star, rows(pageList(a, 2)!!))
        a = c.recreate().get() // as on rotation: the system re-creates the pages, which keep their page and wins
        waitUntil { pageList(a, 2)?.adapter?.itemCount == 1 }
        assertEquals(star, rows(pageList(a, 2)!!))

        click(a, R.id.filtmain)
        a.findViewById<CheckBox>(R.id.checkBoxClose).isChecked = true
        click(a, R.id.btn_filter)
        // The filter's request is answered with status false, and this toast shows it.
        waitUntil { ShadowToast.getTextOfLatestToast() == "No records found" }
        val sent = sent("/payment-history/")
        // Ticking only Close sends open_close as "Close".
        assertEquals("swinning" to "Close", sent.getString("types") to sent.getString("open_close"))
    }

    /** A cached answer is drawn when the page is made; a later empty answer shows "No bids placed yet". */
    @Test
    fun cachedBidsShowFirstThenAnEmptyAnswerSaysSo() {
        Backend.signIn()
        val first = open(MMAPPSHistory::class.java, "bid").setup().visible().get()
        waitUntil { pageList(first, 0)?.adapter?.itemCount == 6 }
        Backend.reset() // the server forgets the session: its answer is now an empty list

        val c = open(MMAPPSHistory::class.java, "bid")
        // -1 means nothing has been recorded yet, so only the first view creation is counted.
        var atCreation = -1 // rows listed when the page's view is made, before any answer
        // Registered before setup, so the callback sees the page's very first view.
        c.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, s: Bundle?) {
                if (atCreation < 0) atCreation = v.findViewById<RecyclerView>(R.id.recycler_bid_history).adapter!!.itemCount
            }
        }, false)
        val noData = c.setup().visible().get().supportFragmentManager.findFragmentByTag("f0")!!.requireView()
            .findViewById<TextView>(R.id.tv_no_data)
        waitUntil { noData.visibility == View.VISIBLE }
        // The 6 rows present at creation come from the earlier screen's cached answer; the empty
        // reply then shows the message.
        assertEquals("No bids placed yet" to 6, noData.text.toString() to atCreation)
    }

    /** With no cached answer, a request that fails says so. */
    @Test
    fun failedRequestWithNoCacheSaysSo() {
        Backend.signIn()
        // Called after signing in, so only the history request meets the failure.
        unreachable()
        val noData = open(MMAPPSHistory::class.java, "bid").setup().visible().get().supportFragmentManager
            .findFragmentByTag("f0")!!.requireView().findViewById<TextView>(R.id.tv_no_data)
        waitUntil { noData.visibility == View.VISIBLE }
        assertEquals("Failed to load history", noData.text.toString())
    }
}
