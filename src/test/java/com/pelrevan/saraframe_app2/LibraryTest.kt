/*
 * Robolectric tests for pieces shared across screens: the ShareprefManager preference store, the
 * 420 dp display width every screen sets, the generated MainScreenBinding, and the billing call to
 * the backend. Each test starts from Backend.reset(), so the backend state read through state()
 * holds only that test's calls. Activities are built with Robolectric.buildActivity(...).setup(),
 * which takes them through create, start and resume before any assertion runs.
 */
package com.pelrevan.saraframe_app2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.pelrevan.saraframe_app2.databinding.MainScreenBinding
import com.pelrevan.saraframe_app2.model.DashboardGame
import com.pelrevan.saraframe_app2.storage.ShareprefManager
import com.pelrevan.saraframe_app2.utils.Settings
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LibraryTest {

    /**
     * Runs before every test, so requests, sessions and users recorded by one test never reach the
     * next.
     */
    @Before
    fun setUp() = Backend.reset()

    /**
     * A getter rather than a stored value, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** ShareprefManager keeps typed lists and values, gives its defaults, and clear empties only its own file. */
    @Test
    fun shareprefManagerStoresValuesAndClearsItsOwnFile() {
        ShareprefManager.setDashboardList("games", listOf(DashboardGame("KALYAN")), app)
        assertEquals(listOf(DashboardGame("KALYAN")), ShareprefManager.getList("games", app))
        assertEquals(emptyList<DashboardGame>(), ShareprefManager.getList("none", app))
        // Writing a null list leaves the key reading as an empty list, the same as a key that was
        // never written.
        ShareprefManager.setDashboardList("games", null, app)
        assertEquals(emptyList<DashboardGame>(), ShareprefManager.getList("games", app))
        ShareprefManager.setDefaults("n", 7, app)
        assertEquals(7, ShareprefManager.getDefaults("n", app))
        // An int key that was never set reads as -1.
        assertEquals(-1, ShareprefManager.getDefaults("none", app))
        ShareprefManager.setExamData("e", "x", app)
        assertEquals("x", ShareprefManager.getExamData("e", app))
        // After null is written, the later read returns null rather than the old value.
        ShareprefManager.setExamData("e", null, app)
        assertNull(ShareprefManager.getExamData("e", app))
        ShareprefManager.setBool("b", true, app)
        assertFalse(ShareprefManager.getBool("none", app))

        // After ShareprefManager.clear, the bool written with setBool still reads true, so clear
        // does not reach where setBool stores.
        val own = app.getSharedPreferences("my_shared_preff", Context.MODE_PRIVATE)
        // commit() writes synchronously, so the key is present before clear runs.
        own.edit().putString("k", "v").commit()
        ShareprefManager.getInstance(app).clear()
        assertFalse(own.contains("k"))
        assertTrue(ShareprefManager.getBool("b", app))
    }

    /** Every screen (BaseActivity) makes the display 420 dp wide, in the app's and the activity's metrics. */
    @Test
    fun baseActivityMakesScreen420dpWide() {
        val screen = Robolectric.buildActivity(ChatActivity::class.java).setup().get()
        for (m in listOf(screen.resources.displayMetrics, app.resources.displayMetrics)) {
            // Width in pixels divided by density gives the width in dp. The 0.5 tolerance absorbs
            // rounding of widthPixels to a whole pixel.
            assertEquals(420f, m.widthPixels / m.density, 0.5f)
            // densityDpi must agree with density at 160 dpi per 1.0 of density. For example, a
            // density of 2.5 gives 400.
            assertEquals((160 * m.density).toInt(), m.densityDpi)
        }
    }

    /** MainScreenBinding binds each field to its own view of main_screen, attaches on request, and names a missing view. */
    @Test
    fun mainScreenBindingBindsEveryViewAndNamesAMissingOne() {
        val inflater = Robolectric.buildActivity(ChatActivity::class.java).setup().get().layoutInflater
        val b = MainScreenBinding.inflate(inflater)
        assertSame(b.root, b.drawerLayout)
        for (f in MainScreenBinding::class.java.fields) {
            // Binding fields share their names with view ids, except drawerLayout and navView,
            // which map to snake_case ids. A field named any other way makes getField throw.
            val id = R.id::class.java.getField(mapOf("drawerLayout" to "drawer_layout", "navView" to "nav_view")[f.name] ?: f.name)
            // The field name is the assertion message, so a failure names the mismatched view.
            assertEquals(f.name, id.getInt(null), (f.get(b) as View).id)
        }
        val parent = FrameLayout(app)
        // With attachToParent set to true, the inflated root is added as the parent's first child.
        val attached = MainScreenBinding.inflate(inflater, parent, true)
        assertSame(attached.root, parent.getChildAt(0))

        val root = MainScreenBinding.inflate(inflater).root
        // Removing one required view from an inflated tree makes bind throw a NullPointerException
        // whose message names the full resource id.
        root.findViewById<View>(R.id.textViewMessage).let { (it.parent as ViewGroup).removeView(it) }
        val e = assertThrows(NullPointerException::class.java) { MainScreenBinding.bind(root) }
        assertEquals("Missing required view with ID: ${app.packageName}:id/textViewMessage", e.message)
    }

    /** Settings.billing asks the backend for /billing/ (it only logs the answer). */
    @Test
    fun billingRequestsTheBackend() {
        Settings.billing()
        // Only the arrival of the request is checked, because the answer is only logged.
        waitUntil { state().getJSONObject("requests").has("/billing/") }
    }
}
