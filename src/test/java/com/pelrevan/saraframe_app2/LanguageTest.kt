/*
 * Tests choosing a language: Translate lists one TextView per language row and stores the tapped
 * row's number in the session. It then goes on to login on a first run, or back to a dashboard
 * with FLAG_ACTIVITY_CLEAR_TOP when opened from the dashboard. Labels are checked against
 * LanguageData.oLanguages, where row 0 holds the keys and label() looks up a key's column in
 * another row.
 */
package com.pelrevan.saraframe_app2

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.pelrevan.saraframe_app2.utils.LanguageData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LanguageTest {

    @Before
    fun setUp() = Backend.reset()

    private val o = LanguageData.oLanguages
    /**
     * For example, label(1, "Funds") finds "Funds" in row 0 and returns row 1's entry in that
     * column; an unknown key gives index -1 and throws.
     */
    private fun label(row: Int, key: String) = o[row][o[0].indexOf(key)]

    /** On a first run: every language row is offered, the chosen row is stored, login follows. */
    @Test
    fun firstRunStoresChosenLanguageAndGoesToLogin() {
        val translate = Robolectric.buildActivity(Translate::class.java).setup().get()
        val list = translate.findViewById<LinearLayout>(R.id.languages)
        // Rows 1 onward are offered, each shown by its first entry; row 0 is not offered.
        assertEquals((1 until o.size).map { o[it][0] },
            (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })

        // The second child is row 2, so "2" is stored.
        list.getChildAt(1).performClick()

        assertEquals("2", SessionManager(RuntimeEnvironment.getApplication()).getLanguage())
        assertEquals(LoginActivity::class.java.name, shadowOf(translate).nextStartedActivity.component!!.className)
        assertTrue(translate.isFinishing)
    }

    /** From the dashboard's Change Language: back to a fresh dashboard labelled from the chosen row. */
    @Test
    fun changeLanguageFromDashboardRelabelsIt() {
        online()
        Backend.signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        main.findViewById<TextView>(R.id.textlanguage).performClick()
        // Skips the other activities the dashboard started by itself until the Translate intent;
        // first() throws if there is none.
        val toTranslate = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == Translate::class.java.name }
        val translate = Robolectric.buildActivity(Translate::class.java, toTranslate).setup().get()
        translate.findViewById<LinearLayout>(R.id.languages).getChildAt(0).performClick()   // row 1

        val back: Intent = shadowOf(translate).nextStartedActivity
        assertEquals(MainActivity::class.java.name, back.component!!.className)
        // CLEAR_TOP must be set so that going back replaces the old dashboard instead of stacking
        // a second one.
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        // A new MainActivity built from the returned intent must show its labels from row 1.
        val relabelled = Robolectric.buildActivity(MainActivity::class.java, back).setup().get()
        assertEquals(label(1, "Funds"), relabelled.findViewById<TextView>(R.id.text3).text.toString())
        assertEquals(label(1, "Logout"), relabelled.findViewById<TextView>(R.id.logouttxt).text.toString())
        assertEquals(label(1, "Change Language"), relabelled.findViewById<TextView>(R.id.textlanguage).text.toString())
    }
}
