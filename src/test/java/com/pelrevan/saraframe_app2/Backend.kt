/*
 * Manages the local test backend process and the test-side helpers that talk to it or steer the
 * app. reset starts the server once per JVM, unless something already answers at base_url, and
 * then posts /__reset. call is a plain HttpURLConnection request that tests use for control and
 * inspection. signIn, login, waitUntil, online and unreachable drive the app itself, and waitUntil
 * keeps idling Robolectric's main looper while real HTTP threads finish.
 */
package com.pelrevan.saraframe_app2

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The stand-in backend (stubs/backend.py) for tests: started once on the port of the app's
 * base_url setting, reset to its seed data before each test.
 */
object Backend {
    /**
     * Process-wide flag: once it is true, reset skips the probe and only posts the reset.
     */
    private var started = false

    /**
     * base_url is read from the app's resources on every access, so the tests and the app always
     * use the same URL.
     */
    val base: String get() = RuntimeEnvironment.getApplication().getString(R.string.base_url)

    fun reset() {
        if (!started) start()
        call("POST", "/__reset")
    }

    private fun start() {
        // If the probe succeeds, a server is already listening and no new process is launched.
        if (runCatching { call("GET", "/isloggedin/") }.isFailure) {
            val port = URL(base).port.toString()
            // Climbs from the working directory through its parents to the first one that holds a
            // stubs folder, so the script path resolves from any run directory. If no parent has
            // one, first throws.
            val root = generateSequence(File("").absoluteFile) { it.parentFile }.first { File(it, "stubs").isDirectory }
            val proc = ProcessBuilder("python3", "stubs/backend.py", "--port", port)
                .directory(root).redirectErrorStream(true).start()
            // The shutdown hook stops the server process when the JVM exits.
            Runtime.getRuntime().addShutdownHook(Thread { proc.destroy() })
            val out = proc.inputStream.bufferedReader()
            // Blocks until the readiness line appears. If output ends before that line, the
            // process has died.
            while (true) {
                val line = out.readLine() ?: error("backend did not start")
                if (line.startsWith("backend listening")) break
            }
            // A daemon thread keeps draining the server's output so a full pipe cannot stall it,
            // and as a daemon it does not keep the JVM alive.
            Thread { out.forEachLine { } }.apply { isDaemon = true }.start()
        }
        started = true
    }

    const val USER = "9876543210"
    const val PASSWORD = "secret123"

    /** Logs the seeded user in through LoginActivity, which stores the session; its start of MainActivity is taken. */
    fun signIn() {
        val a = login(USER, PASSWORD)
        // LoginActivity finishes after a successful login, which is taken as the session having
        // been stored.
        waitUntil { a.isFinishing }
        // Both started-activity queues are drained so that later reads of the queues do not see
        // the activity that login launched.
        shadowOf(a).nextStartedActivity
        shadowOf(a).nextStartedActivityForResult
    }

    /** A request of the test's own (test control or a check), outside the app's cookie store. */
    fun call(method: String, path: String, body: String? = null): String {
        val conn = URL(base + path).openConnection() as HttpURLConnection
        conn.requestMethod = method
        if (body != null) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write(body.toByteArray()) }
        }
        // HttpURLConnection throws from inputStream on error statuses, so a failed control call
        // fails the test.
        return conn.inputStream.bufferedReader().use { it.readText() }
    }
}

/** Opens LoginActivity and submits the mobile number and password. */
fun login(mobile: String, password: String): LoginActivity {
    val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    a.findViewById<EditText>(R.id.mobile).setText(mobile)
    a.findViewById<EditText>(R.id.password).setText(password)
    a.findViewById<View>(R.id.login).performClick()
    return a
}

/** The stand-in's in-memory state (GET /__state), for checks of what the app sent. */
fun state(): JSONObject = JSONObject(Backend.call("GET", "/__state"))

/** Runs the main looper until cond holds, while the app's requests answer on their threads. */
fun waitUntil(timeoutMs: Long = 10000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Idling runs the callbacks already posted before the condition is tested. The sleep below
        // lets background threads make progress.
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        // check throws IllegalStateException once the timeout has passed.
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}

/** Points the app's requests at a closed port, as when the backend can't be reached. */
fun unreachable() {
    val app = RuntimeEnvironment.getApplication()
    val res = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
        // Only base_url is replaced; every other string still comes from the real resources.
        override fun getString(id: Int) = if (id == R.string.base_url) "http://127.0.0.1:1" else super.getString(id)
    }
    // AppContext.context is replaced so that code resolving base_url through it gets the closed
    // port, while the application object stays untouched.
    AppContext.context = object : ContextWrapper(app) { override fun getResources() = res }
}

/** Gives the default network the validated internet capability that GetSession asks for. */
fun online() {
    val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val caps = ShadowNetworkCapabilities.newInstance()
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    // The capabilities are attached to whichever network is currently active.
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
}
