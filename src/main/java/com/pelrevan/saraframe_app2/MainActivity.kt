/*
 * Runs the app's home dashboard. After the layout is set, onCreate fills the labels from the
 * selected language table, wires each menu entry and tile to its screen, asks for notification
 * permission and finally calls loadDashboard. loadDashboard sets up the toolbar and drawer and
 * requests the wallet balance and the main game list. It draws cached games first and then
 * replaces them with the network list in renderGames, which builds one card per game and uses the
 * game's close time to decide whether a tap enters it. The wallet TextView points is written by
 * onCreate, by each return to STARTED and by the wallet response, so the last writer wins. A
 * separate path downloads an update package through DownloadManager, waits for its completion
 * broadcast and hands the file to the installer.
 */
package com.pelrevan.saraframe_app2

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.pelrevan.saraframe_app2.MMAPPSAdapter.Referal
import com.pelrevan.saraframe_app2.model.DashboardGame
import com.pelrevan.saraframe_app2.utils.LanguageData
import com.pelrevan.saraframe_app2.utils.Settings
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Views found in onCreate are kept in fields so loadDashboard, renderGames and the popup helpers
 * can reach them after setup. Most are nullable and dereferenced with !!, so they must not be used
 * before onCreate has assigned them.
 */
class MainActivity : BaseActivity() {

    /**
     * Created only by downloadApk and dismissed by downloadReceiver once the matching download
     * completes.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Overlay shown by showCustomPopup and hidden again by buttonOk; popupText holds its message.
     */
    var popup: RelativeLayout? = null
    var popupText: TextView? = null
    /**
     * Loading overlay, hidden as soon as cached games are drawn or either outcome of the game
     * request arrives.
     */
    var progressBar: RelativeLayout? = null
    private var recyclerView: RecyclerView? = null
    var callvalue: String? = null
    var whatsppvalue: String? = null
    /**
     * Both are set in downloadApk. downloadId keeps the id returned by enqueue so the completion
     * receiver can ignore broadcasts for other downloads, and installApk uses it to look up the
     * file; it stays 0 until a download starts.
     */
    private var downloadManager: DownloadManager? = null
    private var downloadId: Long = 0
    private var adapter: Referal? = null
    /**
     * Gate for the side report entry and the sidebar tap in loadDashboard: they open their screens
     * only while this equals "0", its starting value.
     */
    var finalSss1: String? = "0"
    /**
     * lateinit, assigned in onCreate before any reader runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var points: TextView
    var home_i: ImageView? = null
    var report_i: ImageView? = null
    var profile_i: ImageView? = null
    var walliconn: ImageView? = null
    var pullToRefresh: SwipeRefreshLayout? = null
    var home: LinearLayout? = null
    var home_t: TextView? = null
    var profile: LinearLayout? = null
    var profile_t: TextView? = null
    var report: LinearLayout? = null
    var report_t: TextView? = null
    var calltext: TextView? = null
    private var gestureDetector: GestureDetector? = null
    private var runnable: Runnable? = null
    var rahul = 1
    /**
     * Built when the activity object is constructed, before onCreate runs, so AppContext.context
     * must already be set by then. onCreate, loadDashboard and renderGames all read the session
     * through this instance.
     */
    private val sessionManager = SessionManager(AppContext.context)


    var buttonOk: AppCompatButton? = null

    /**
     * onCreate sets activity and onDestroy clears it, so anything reading it through the companion
     * must expect null.
     */
    companion object {
        private const val REQUEST_PERMISSION = 100
        var activity: Activity? = null
    }


    /**
     * Replaces the default back behaviour: super is never called, so back only shows the exit
     * confirmation. Yes calls finishAffinity, which finishes this activity and those below it in
     * the task with the same affinity. No, or a tap outside the dialog (setCancelable(true)), just
     * closes it.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(true)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.exit_dialog, null)
        builder.setView(dialogView)
        val btnYes = dialogView.findViewById<AppCompatButton>(R.id.btn_yes)
        val btnNo = dialogView.findViewById<AppCompatButton>(R.id.btn_no)
        val dialog = builder.create()
        btnYes.setOnClickListener {
            dialog.dismiss()
            // Exit the application
            finishAffinity()
        }

        btnNo.setOnClickListener {
            // Dismiss the dialog
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Order matters here. Views are bound and labels are filled before loadDashboard runs at the
     * end, because its callbacks and renderGames use pullToRefresh, progressBar and points, all
     * assigned above it.
     */
    open override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_screen)


        // A separate SessionManager, used only for the two log lines below.
        val session = SessionManager(AppContext.context)

        Log.d("SYSTEMID", session.uuid)

        GetSession.loginGo(this, this);

        Log.d("WALLET BALANCE", session.wallet.toString())

        // The cricket button starts hidden. Its LayoutParams object is then given to the Starline
        // and Gali buttons too, so all three share one instance; weight 1.5 applies to the two
        // visible buttons, which split the row evenly.
        val cricketbook = findViewById<AppCompatButton>(R.id.cricketbook)
        cricketbook.visibility = View.GONE
        val params = cricketbook.layoutParams as LinearLayout.LayoutParams
        params.weight = 1.5f
        findViewById<AppCompatButton>(R.id.starlinenew).layoutParams = params
        findViewById<AppCompatButton>(R.id.galinew).layoutParams = params



        // Settings.fetch runs the lambda when settings arrive, and the lambda then reads
        // cricketbook from the field sessionManager. runOnUiThread posts the view work to the main
        // thread, or runs it at once if already there, because views may only be touched on that
        // thread.
        Settings.fetch{
            if (sessionManager.cricketbook == "show") {
                runOnUiThread {
                    // This is the same shared LayoutParams object, so setting weight 1.0 changes
                    // all three buttons, and assigning it again to Starline and Gali makes them
                    // lay out anew. With cricket visible, each of the three buttons gets an equal
                    // third of the row.
                    val params = cricketbook.layoutParams as LinearLayout.LayoutParams
                    params.weight = 1.0f
                    findViewById<AppCompatButton>(R.id.starlinenew).layoutParams = params
                    findViewById<AppCompatButton>(R.id.galinew).layoutParams = params

                    cricketbook.visibility = View.VISIBLE

                    cricketbook.setOnClickListener {
                        val intent = Intent(this, Book::class.java)
                        startActivity(intent)
                    }
                }
            } else {
                // When cricket stays hidden, the two remaining buttons get a 15dp text size
                // instead.
                runOnUiThread {
                    findViewById<AppCompatButton>(R.id.starlinenew).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP, 15f
                    )
                    findViewById<AppCompatButton>(R.id.galinew).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP, 15f
                    )
                }
            }
        }


        Log.d("KEY NOTES", sessionManager.textNotes);

        // textNotes must be a JSON object string. JSONObject throws JSONException on anything
        // else, which would abort onCreate. Only the "home" key is read.
        val notes =
            JSONObject(sessionManager.textNotes)

        if (notes.has("home")) {
            val mText = findViewById<TextView>(R.id.mtext)

            mText.setText(notes.getString("home"))

            // Selection is what lets a TextView with marquee ellipsizing start scrolling, so a
            // long note moves across the banner.
            mText.isSelected = true

        }


        activity = this

        val changeLanguage = findViewById<AppCompatButton>(R.id.textlanguage)

        // Translate opens on top of this screen. The labels here are set only in onCreate, so new
        // language text appears once this activity is created again.
        changeLanguage.setOnClickListener {
            val intent = Intent(this, Translate::class.java)
            startActivity(intent)
        }


        val textwpp = findViewById<TextView>(R.id.whatsapptxtt)
        val support = findViewById<CardView>(R.id.whatsapp)

        // Labels are bound to fields so they can be translated below.
        text1 = findViewById(R.id.text1)
        text2 = findViewById(R.id.text2)
        text3 = findViewById(R.id.text3)
        text4 = findViewById(R.id.text4)
        withdrawtextt = findViewById(R.id.withdrawtextt)
        jodiText = findViewById(R.id.kdkdk)
        saratext = findViewById(R.id.saratext)
        addpointtext = findViewById(R.id.addpointtext)
        points = findViewById(R.id.points)
        starlineButton = findViewById(R.id.starlinenew)
        galiButton = findViewById(R.id.galinew)
        mainButton = findViewById(R.id.marketnew)
        logouttxt = findViewById(R.id.logouttxt)
        changepass = findViewById(R.id.changepass)
        settingtxt = findViewById(R.id.settingtxt)
        sharetxt = findViewById(R.id.sharetxt)
        contacttxt = findViewById(R.id.contacttxt)
        banktext = findViewById(R.id.banktext)
        passbooktxt= findViewById(R.id.passbooktxt)
        timetabletxt = findViewById(R.id.timetabletxt)
        noticetxt  = findViewById(R.id.noticetxt)
        myprofile = findViewById(R.id.myprofile)
        hometetxt = findViewById(R.id.hometetxt)
        htptext = findViewById(R.id.htptext)
        bidtext = findViewById(R.id.bidtext)
        wintext = findViewById(R.id.wintext)

        // Fades from 0 to 1 over 200 ms, then REVERSE plays it back to 0, forever: one full blink
        // every 400 ms on the Add Money label.
        val blinkAnimation = AlphaAnimation(0.0f, 1.0f)
        blinkAnimation.duration = 200
        blinkAnimation.startOffset = 0
        blinkAnimation.repeatMode = Animation.REVERSE
        blinkAnimation.repeatCount = AlphaAnimation.INFINITE
        addpointtext!!.startAnimation(blinkAnimation)


        // Shows the stored balance at once; the wallet request in loadDashboard may replace it
        // with the server value.
        points.setText("" + sessionManager.wallet)

        // Each label is looked up by position. Row 0 of oLanguages acts as the key row: indexOf
        // finds the column of the key text, and the same column is read from the row chosen by the
        // stored language number. For example, if "Support" is column 5 of row 0 and language is
        // "2", the text is oLanguages[2][5]. language must hold a decimal integer, or parseInt
        // throws NumberFormatException.
        textwpp.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Support")))

        text1!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("My Bids")))

        text2!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Passbook")))

        text3!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Funds")))

        text4!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Game Rates")))

        withdrawtextt!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Withdraw")))

        jodiText!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Jodi")))

        saratext!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Kalyan")))

        addpointtext!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Add Money")))

        galiButton!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Galidesawar")))

        starlineButton!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Starline")))

        mainButton!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Main")))

        hometetxt!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Home")))

        myprofile!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("My Profile")))

        noticetxt!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Notice Board")))

        timetabletxt!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Time table")))

        passbooktxt!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Passbook")))

        banktext!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Bank Details")))

        contacttxt!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Contact Us")))

        settingtxt!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Setting")))

        sharetxt!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Share your friend")))

        changepass!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Change Password")))

        logouttxt!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Logout")))

        changeLanguage.text =
            LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(
                LanguageData.oLanguages[0].indexOf("Change Language")
            )

        htptext!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("How To Play")))
        bidtext!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Bid History")))
        wintext!!.setText(LanguageData.oLanguages[Integer.parseInt(sessionManager.language)].get(LanguageData.oLanguages[0].indexOf("Win History")))
        // The overlay is filled by showCustomPopup. OK only hides it and keeps the view for the
        // next message.
        buttonOk =findViewById(R.id.buttonOk)
        popup =findViewById(R.id.popuuuuu)
        popupText =findViewById(R.id.gamesss)
        buttonOk!!.setOnClickListener(View.OnClickListener {
            popup!!.setVisibility(View.GONE)
        })

        progressBar = findViewById(R.id.progress)

        val put2 = findViewById<TextView>(R.id.put2)
        val put3 = findViewById<TextView>(R.id.put3)
        // Each pair of stored values is shown as "first-second"; for example digit4 "12" and
        // digit44 "34" give "12-34".
        put2.text = "${sessionManager.digit4}-${sessionManager.digit44}"
        put3.text = "${sessionManager.digit5}-${sessionManager.digit55}"
        val put9 = findViewById<TextView>(R.id.put9)
        val put10 = findViewById<TextView>(R.id.put10)
        val put11 = findViewById<TextView>(R.id.put11)
        val put12 = findViewById<TextView>(R.id.put12)
        put9.text = "${sessionManager.star1}-${sessionManager.star11}"
        put10.text = "${sessionManager.star2}-${sessionManager.star22}"
        put11.text = "${sessionManager.star3}-${sessionManager.star33}"
        put12.text = "${sessionManager.star4}-${sessionManager.star44}"




        // Check and request notification permission
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // When permission has to be asked, the token fetch waits for
            // onRequestPermissionsResult, and only a grant there calls getFCMToken.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                NOTIFICATION_PERMISSION_CODE
            )
        } else {
            getFCMToken()
        }

        pullToRefresh = findViewById(R.id.pullToRefresh)

        val scrollviewMain = findViewById<ScrollView>(R.id.scrollview)

        // Pull-to-refresh is only allowed while the page is scrolled to the top
        scrollviewMain.viewTreeObserver.addOnScrollChangedListener {

            val scrollY = scrollviewMain.scrollY

            pullToRefresh!!.isEnabled = scrollY == 0
        }
        pullToRefresh!!.isRefreshing = false
        // A transparent colour scheme makes the refresh spinner invisible, while the gesture still
        // triggers loadDashboard.
        pullToRefresh!!.setColorSchemeColors(Color.TRANSPARENT)

        pullToRefresh!!.setOnRefreshListener {
            // loadDashboard() is not a suspend function. The launch only runs it on the main
            // dispatcher, and both HTTP callbacks clear isRefreshing when they finish.
            lifecycleScope.launch {
                loadDashboard()
            }
        }


        // The support card and the side help entry both open MMAPPSContactus.
        support.setOnClickListener {

            val intent = Intent(this, MMAPPSContactus::class.java)
            startActivity(intent)

        }



        val starline = findViewById<AppCompatButton>(R.id.starlinenew)
        // Looked up again by id. These are the same Starline and Gali buttons whose layout params
        // and text were set above.
        val gali = findViewById<AppCompatButton>(R.id.galinew)

        starline.setOnClickListener {
            val intent = Intent(this, MMAPPSStarline::class.java)
            startActivity(intent)
        }
        gali.setOnClickListener {
            val intent = Intent(this, MMAPPSGaliDesawar::class.java)
            startActivity(intent)
        }

        val addmoney = findViewById<LinearLayout>(R.id.addmoney)

        // With FLAG_ACTIVITY_CLEAR_TOP, if an instance of the target is already in the task, the
        // activities above it are finished and it is brought forward instead of a new copy being
        // stacked.
        addmoney.setOnClickListener {
            val intent = Intent(this, MMAPPSAddPoint::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }

        val withdraw = findViewById<LinearLayout>(R.id.withdraw)

        withdraw.setOnClickListener {
            val intent = Intent(this, MMAPPSWithdrawPoint::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }

        // Intent(intent) copies the intent that launched this activity, because the local val's
        // own name is not visible inside its initializer. With CLEAR_TOP, a tap relaunches the
        // dashboard from that intent.
        val sidemains = findViewById<LinearLayout>(R.id.section1)
        sidemains.setOnClickListener {
            val intent = Intent(intent)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }


        val sideprofile = findViewById<LinearLayout>(R.id.section2)
        val ss = findViewById<LinearLayout>(R.id.section16)

        val b3 = findViewById<RelativeLayout>(R.id.b3)
        b3.setOnClickListener {
            val intent = Intent(this, FundActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
        val b2 = findViewById<RelativeLayout>(R.id.b2)
        b2.setOnClickListener {
            val intent = Intent(this, MainPassbookActivity::class.java)
            startActivity(intent)
        }
        // b1 and section8 start the same bid-history screen with identical extras. types "bid" and
        // para "0" are passed as strings.
        val b1 = findViewById<RelativeLayout>(R.id.b1)
        b1.setOnClickListener {
            val intent = Intent(this, MMAPPSHistory::class.java)
            intent.putExtra("type", "Bid History")
            intent.putExtra("types", "bid")
            intent.putExtra("para", "0")
            startActivity(intent)
        }

        // This is the same copied launch intent as section1 but without CLEAR_TOP, so no
        // activities are cleared before it starts.
        val home = findViewById<CardView>(R.id.homme)
        home.setOnClickListener {
            val intent = Intent(intent)
            startActivity(intent)
        }
        sideprofile.setOnClickListener {

            val intent = Intent(this, MMAPPSProfile::class.java)
            startActivity(intent)

        }
           // Does nothing unless finalSss1 is "0". String?.equals returns false for null rather
           // than throwing.
           val sidereport = findViewById<LinearLayout>(R.id.section3)
        sidereport.setOnClickListener {
            if (finalSss1.equals("0")) {
                val intent = Intent(this, MainPassbookActivity::class.java)
                startActivity(intent)
            }

        }


        val sidebank = findViewById<LinearLayout>(R.id.section9)
        sidebank.setOnClickListener {

            val intent = Intent(this, MMAPPSBank::class.java)
            startActivity(intent)

        }

        val sidehow = findViewById<LinearLayout>(R.id.section10)
        sidehow.setOnClickListener {

            val intent = Intent(this, MMAPPSHowPlay::class.java)
            startActivity(intent)

        }

        val sidehistory = findViewById<LinearLayout>(R.id.section8)
        sidehistory.setOnClickListener {
            val intent = Intent(this, MMAPPSHistory::class.java)
            intent.putExtra("type", "Bid History")
            intent.putExtra("types", "bid")
            intent.putExtra("para", "0")
            startActivity(intent)

        }
        // section12 and b4 both open GameRatesActivity with games "0".
        val rates = findViewById<LinearLayout>(R.id.section12)
        rates.setOnClickListener {
            val intent = Intent(this, GameRatesActivity::class.java)
            intent.putExtra("games", "0")
            startActivity(intent)

        }
        val help = findViewById<LinearLayout>(R.id.section11)
        help.setOnClickListener {

            val intent = Intent(this, MMAPPSContactus::class.java)
            startActivity(intent)

        }


        // Shares plain text containing sessionManager.applink through the system chooser. The link
        // is read at tap time, so a value stored later is the one used.
        val shareapp = findViewById<LinearLayout>(R.id.section13)
        shareapp.setOnClickListener {

            val applink = sessionManager.applink


            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out this app! $applink")
            startActivity(Intent.createChooser(shareIntent, "Share via"))
        }

        val notifications = findViewById<LinearLayout>(R.id.section24)
        notifications.setOnClickListener {
            val intent = Intent(this, Notification::class.java)
            startActivity(intent)
        }


        // section16 was also looked up above as ss. This listener opens MMAPPSPassword with games
        // "0".
        val sidesetting = findViewById<LinearLayout>(R.id.section16)
        sidesetting.setOnClickListener {

            val intent = Intent(this, MMAPPSPassword::class.java)
            intent.putExtra("games", "0")
            startActivity(intent)

        }
        val b4 = findViewById<RelativeLayout>(R.id.b4)
        b4.setOnClickListener {

            val intent = Intent(this, GameRatesActivity::class.java)
            intent.putExtra("games", "0")
            startActivity(intent)

        }

        // Yes clears the stored session and opens LoginActivity with NEW_TASK and CLEAR_TASK. That
        // removes every activity from the task, so back cannot return to the dashboard.
        val sidelogout = findViewById<LinearLayout>(R.id.section15)
        sidelogout.setOnClickListener {

            val builder = AlertDialog.Builder(this)
            builder.setCancelable(true)
            val inflater = layoutInflater
            val dialogView = inflater.inflate(R.layout.logout_dialog, null)
            builder.setView(dialogView)
            val btn_yes = dialogView.findViewById<AppCompatButton>(R.id.btn_yes)
            val btn_no = dialogView.findViewById<AppCompatButton>(R.id.btn_no)
            val dialog = builder.create()
            btn_yes.setOnClickListener {
                dialog.dismiss()
                sessionManager.clearSession()
                val intent = Intent(this, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            }

            btn_no.setOnClickListener {
                // Dismiss the dialog
                dialog.dismiss()
            }
            dialog.show()
        }
        // Win history uses MMAPPSHistory1 with types "winning", while bid history uses
        // MMAPPSHistory.
        val winHistory = findViewById<LinearLayout>(R.id.winHistory)
        winHistory.setOnClickListener {


            val intent = Intent(this, MMAPPSHistory1::class.java)
            intent.putExtra("type", "Winning History")
            intent.putExtra("types", "winning")
            intent.putExtra("para", "0")
            startActivity(intent)
        }

        // The first load. Later loads come only from pull-to-refresh.
        loadDashboard()

        // The block first runs when the activity reaches STARTED after onCreate returns, so it
        // writes the session balance once more right after startup.
        lifecycleScope.launch {

            // Each time the activity returns to STARTED, the balance is reset from the session
            // value. The wallet request in loadDashboard() may overwrite it later with the server
            // balance.
            repeatOnLifecycle(Lifecycle.State.STARTED) {

                points.text = sessionManager.wallet.toString()
            }
        }
    }

    /**
     * Only the notification request code is handled. grantResults is empty when the request is
     * interrupted, and that case is treated like a denial: no token is fetched.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == NOTIFICATION_PERMISSION_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getFCMToken()
            }
        }
    }

    /**
     * An instance property initialised at construction, so it already holds 2 when onCreate uses
     * it.
     */
    private val NOTIFICATION_PERMISSION_CODE = 2
    /**
     * Asks Firebase for the registration token asynchronously, and only logs on failure. On
     * success it builds a subscription-shaped JSON with endpoint set to the token and
     * expirationTime one year ahead. It passes that JSON to updateSubscriptionOnServer in
     * GlobalScope, which is not tied to this activity's lifecycle.
     */
    private fun getFCMToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w("FCM", "Fetching FCM registration token failed", task.exception)
                return@addOnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result
            Log.d("FCM Token", "FCM Token: $token")

            // Calculate expiration time (one year from now)
            val oneYearInMillis = 365L * 24L * 60L * 60L * 1000L // One year in milliseconds
            // 365 × 24 × 60 × 60 × 1000 = 31,536,000,000 ms, so a token fetched at time t expires
            // at t + 31,536,000,000 epoch milliseconds; leap days are not counted.
            val expirationTime = System.currentTimeMillis() + oneYearInMillis

            // Keys are left empty
            val p256dh = ""
            val auth = ""

            // Create JSON object for FCM token
            val data = JSONObject().apply {
                put("endpoint", token)
                put("expirationTime", expirationTime)
                put("keys", JSONObject().apply {
                    put("p256dh", p256dh)
                    put("auth", auth)
                })
            }

            // Call updateSubscriptionOnServer with the generated JSON object
            GlobalScope.launch {
                updateSubscriptionOnServer(data)
            }
        }
    }


    /**
     * Wraps the subscription and the subscribe flag in one JSON object and returns its string
     * form, computed on the IO dispatcher. runCatching turns any exception raised while building
     * it into a failed Result instead of throwing. put with a null value leaves that key out, so
     * the default call yields {"subscribe":true}.
     */
    suspend fun updateSubscriptionOnServer(subscription: JSONObject? = null, subscribe: Boolean = true): kotlin.Result<String> {
        return withContext(Dispatchers.IO) {
            runCatching {
                val payload = JSONObject()
                payload.put("subscription", subscription)
                payload.put("subscribe", subscribe)
                payload.toString()
            }
        }
    }

    /**
     * loadDashboard() sets up the toolbar and drawer and reloads wallet and games. It runs from
     * onCreate and from every pull-to-refresh, so all of this setup repeats on each refresh.
     */
    fun loadDashboard() {

        val sliders = findViewById<TextView>(R.id.slider)


        // The request fields are read fresh on each call, so a refresh after the session changes
        // sends the new values.
        val token = sessionManager.token
        val username = sessionManager.username
        val language = sessionManager.allanguage
        val sidebar = findViewById<LinearLayout>(R.id.rules)


        val nav = findViewById<LinearLayout>(R.id.navs)
        val money = findViewById<LinearLayout>(R.id.addmoney)



        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Set again on every refresh. supportActionBar is non-null right after setSupportActionBar
        // with a Toolbar, which the !! relies on.
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // Set up our ActionBarDrawerToggle

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer != null) {
            val toggle = ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            )
            // loadDashboard() runs again on refresh, so the previous toggle is removed first.
            drawerToggle?.let { drawer.removeDrawerListener(it) }
            drawerToggle = toggle
            drawer.addDrawerListener(toggle)

            @Suppress("DEPRECATION")
            toggle.drawerArrowDrawable.color =
                resources.getColor(android.R.color.black)
            // syncState matches the hamburger icon to the drawer's current open or closed state.
            toggle.syncState()
        } else {
            android.util.Log.w("MainActivity", "DrawerLayout not found in layout — skipping drawer setup")
        }


        val sidename = findViewById<TextView>(R.id.names)

        val sidenumber = findViewById<TextView>(R.id.numbers)


        val subdomain = getString(R.string.subdomain)

        // Body for the game request: username, token, the app's subdomain string resource, an
        // empty extra field and the language from allanguage.
        val json = JSONObject()
        json.put("username", username)
        json.put("token", token)
        json.put("subdomain", subdomain)
        json.put("extra", "")
        json.put("language", language)

        val jsonData = json.toString()


        // The balance request is independent of the games request, and either may finish first.
        // JSONObject(response) runs on the callback's thread; only the TextView write is posted to
        // the main thread. Errors are logged and leave the shown balance unchanged.
        fetchHttp.get("/wallet/", object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String) {
                val walletRes = JSONObject(response)
                runOnUiThread {

                  points.text=walletRes.getString("balance")
                }
            }

            override fun onError(error: String) {
                runOnUiThread {
                    Log.e("Wallet", "Error: $error")
                }
            }
        })


        // 🔹 Show cached games instantly if available
        val cached = SessionManager(AppContext.context).getMainGames()
        // Drawing the cached list first gives an instant screen. The network result below then
        // replaces it through renderGames, which clears the container before adding cards.
        if (cached != null) {
            pullToRefresh!!.isRefreshing = false
            progressBar!!.visibility = RelativeLayout.GONE
            renderGames(cached)
        }

        // 🔹 Games fetch
        fetchHttp.post("/main-game/", jsonData, object : fetchHttp.HttpCallback {
            // A null or empty response leaves both the cache and the drawn cards as they were;
            // only a non-empty body is saved and rendered.
            override fun onSuccess(response: String) {
                runOnUiThread {

                    pullToRefresh!!.isRefreshing = false
                    progressBar!!.visibility = RelativeLayout.GONE

                    if (!response.isNullOrEmpty()) {
                        SessionManager(AppContext.context).saveMainGames(response)
                        renderGames(response)
                    }
                }
            }

            // On failure the cached cards, if any, stay on screen; only the loading state is
            // cleared.
            override fun onError(error: String) {
                runOnUiThread {

                    progressBar!!.visibility = RelativeLayout.GONE

                    pullToRefresh!!.isRefreshing = false

                    Log.e("Dashboard", "Error: $error")
                }
            }
        })

        // setOnClickListener replaces the previous listener, so repeated refreshes leave a single
        // handler. It opens FundActivity only while finalSss1 is "0".
        sidebar.setOnClickListener {
            if (finalSss1.equals("0")) {
                val intent = Intent(this, FundActivity::class.java)
                startActivity(intent)
            }

        }

    }

    /**
     * Parses the response as a JSON array and rebuilds the game cards in mainContainer, catching
     * and logging any exception. If the text is not an array, parsing fails before removeAllViews,
     * so the previous cards stay. A bad element later in the loop leaves on screen only the cards
     * added before it.
     */
    private fun renderGames(response: String) {
        try {

            val gamesArray = JSONArray(response)
            // Stores one DashboardGame per element, in array order, before the views are cleared.
            // optString turns a missing name into an empty string.
            sessionManager.setGL1(List(gamesArray.length()) { DashboardGame(gamesArray.getJSONObject(it).optString("name")) })
            val inflater = LayoutInflater.from(this)
            val container = findViewById<LinearLayout>(R.id.mainContainer)

            // Clearing first matters because loadDashboard() can render twice: once from cache,
            // then again from the network. Without it the cards would appear twice.
            container.removeAllViews()

            for (i in 0 until gamesArray.length()) {
                val gameObj = gamesArray.getJSONObject(i)
                val view = inflater.inflate(R.layout.main_card, container, false)

                val gamenameTV = view.findViewById<TextView>(R.id.gamename1)
                val resultTV = view.findViewById<TextView>(R.id.result)
                val openTV = view.findViewById<TextView>(R.id.time1)
                val closeTV = view.findViewById<TextView>(R.id.time2)
                val availbleTV = view.findViewById<TextView>(R.id.availble)
                val chartIMG = view.findViewById<ImageView>(R.id.chart)
                val playcardLL = view.findViewById<LinearLayout>(R.id.playcard)

                // The opt getters fill gaps. A game without result shows "***-**-***", one without
                // open or close shows "--", and one without code is passed on as "0".
                val gamename = gameObj.optString("name", "N/A")
                val gamecode = gameObj.optString("code", "0")
                val result = gameObj.optString("result", "***-**-***")
                val open = gameObj.optString("open", "--")
                val close = gameObj.optString("close", "--")
                val openhr = gameObj.optString("openhr", "--")
                val closehr = gameObj.optString("closehr", "--")

                gamenameTV.text = gamename
                resultTV.text = result
                openTV.text = open
                closeTV.text = close

                // Missing flags read as false, so a game without isactive is treated as inactive.
                val isopen = gameObj.optBoolean("isopen", false)
                val isclose = gameObj.optBoolean("isclose", false)
                val isactive = gameObj.optBoolean("isactive", false)

                // Status text: an inactive game shows the server's reason. An active game shows
                // RUNNING whenever isclose is true, whatever isopen is, and CLOSED otherwise; for
                // example, isopen true with isclose false shows CLOSED.
                if (!isactive) {
                    availbleTV.text = gameObj.optString("whynotactive")
                } else {
                    if (isopen && isclose) {
                        availbleTV.text = "RUNNING"
                    } else if (!isopen && isclose) {
                        availbleTV.text = "RUNNING"
                    } else {
                        availbleTV.text = "CLOSED"
                    }
                }

                // Each card's listener captures its own gameObj and values, so a tap always reads
                // that card's game.
                playcardLL.setOnClickListener {
                    if (!isactive) {
                        Toast.makeText(this, gameObj.optString("whynotactive"), Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }

                    // The ParsePosition overload returns null instead of throwing when the text
                    // does not fit HH:mm. That null is what sends an unparseable closehr to the
                    // else branch.
                    val sdf = SimpleDateFormat("HH:mm")
                    val datagiven = sdf.parse(openhr, ParsePosition(0))
                    val datagiven1 = sdf.parse(closehr, ParsePosition(0))

                    val currentDate = Calendar.getInstance()
                    // Hour and minute are joined without zero padding, for example "9:5" at 09:05,
                    // and the HH:mm parser reads that as 09:05.
                    val hr = currentDate.get(Calendar.HOUR_OF_DAY).toString()
                    val mi = currentDate.get(Calendar.MINUTE).toString()

                    val current = sdf.parse("$hr:$mi")

                    // All three times come from the same "HH:mm" parser, so they share one
                    // calendar date and only the time of day is compared. With closehr "15:30", a
                    // tap at 14:05 opens the game, while a tap at exactly 15:30 gives "Time Up !"
                    // because before() is strict, as does a closehr that doesn't parse ("--").
                    // openhr is parsed but does not gate entry.
                    if (datagiven1 != null && current.before(datagiven1)) {
                        // GameStage receives the name, code, both hour strings, disable false and
                        // starlines "no".
                        val intent = Intent(this, GameStage::class.java)
                        intent.putExtra("gamename", gamename)
                        intent.putExtra("gamecode", gamecode)
                        intent.putExtra("opentime", openhr)
                        intent.putExtra("closetime", closehr)
                        intent.putExtra("disable", false)
                        intent.putExtra("starlines", "no")
                        startActivity(intent)
                    } else {
                        Toast.makeText(this, "Time Up !", Toast.LENGTH_SHORT).show()
                    }
                }

                // The chart opens whether or not the game is active, with gtype "main".
                chartIMG.setOnClickListener {
                    val intent = Intent(this, ChartActivity::class.java)
                    intent.putExtra("gamename", gamename)
                    intent.putExtra("gamecode", gamecode)
                    intent.putExtra("gtype", "main")
                    startActivity(intent)
                }

                container.addView(view)
            }

        } catch (e: Exception) {
            Log.e("RENDER_ERROR", "Error rendering cached data", e)
        }
    }



    /**
     * Label views, bound and translated in onCreate.
     */
    var addpointtext: TextView? = null
    var text1: TextView? = null
    var text2: TextView? = null
    var text3: TextView? = null
    var text4: TextView? = null

    var saratext: TextView? = null
    var jodiText: TextView? = null
    var withdrawtextt: TextView? = null

    var starlineButton: AppCompatButton? = null
    var galiButton: AppCompatButton? = null
    var mainButton: AppCompatButton? = null
    var logouttxt: TextView? = null
    var changepass: TextView? = null
    var settingtxt: TextView? = null
    var sharetxt: TextView? = null
    var contacttxt: TextView? = null
    var banktext: TextView? = null
    var timetabletxt: TextView? = null
    var noticetxt: TextView? = null
    var passbooktxt: TextView? = null
    var myprofile: TextView? = null
    var hometetxt: TextView? = null
    var htptext: TextView? = null
    var bidtext: TextView? = null
    var wintext: TextView? = null

/*
    * Check app
    * */
 fun isAppInstalled(packageName: String?, packageManager: PackageManager): Boolean {
        // getPackageInfo throws NameNotFoundException when the package is not found, and that
        // becomes false. A null packageName instead throws NullPointerException from !!, which is
        // not caught.
        return try {
            packageManager.getPackageInfo(packageName!!, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private val apkUrl =
        ""


    /**
     * Public entry for the update download; downloadApk does the work.
     */
    fun startDownload() {
        downloadApk()
    }


    private val handler = Handler(Looper.getMainLooper())
    /**
     * The toggle installed by the latest loadDashboard, kept so the next call can remove it from
     * the drawer before adding a new one.
     */
    private var drawerToggle: ActionBarDrawerToggle? = null

/*
* Update App
* */

    private fun downloadApk() {
        // Steps in order: enqueue the request, show a progress dialog that back and outside taps
        // cannot dismiss, then register downloadReceiver for completion broadcasts. The file is
        // saved to the public Downloads folder as Matka.apk, and the system notification stays
        // after completion.
        downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(apkUrl)
        val request = DownloadManager.Request(uri)
        request.setTitle("Downloading APK")
        request.setDescription("Please wait...")
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Matka.apk")

        // Enqueue the download request
        downloadId = downloadManager!!.enqueue(request)

        // Initialize and show ProgressDialog
        progressDialog = ProgressDialog(this)
        progressDialog!!.setTitle("Sara 777 Update")
        progressDialog!!.setMessage("Download in progress...")
        progressDialog!!.setCancelable(false)
        progressDialog!!.show()

        // Register receiver to listen for download completion
        registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // ACTION_DOWNLOAD_COMPLETE is broadcast for every download, so the id is compared with
            // downloadId; -1, returned when the extra is missing, does not match an id from
            // enqueue. On a match the receiver first unregisters itself so it acts once, then
            // closes the dialog and starts the install.
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

            if (id == downloadId) {
                unregisterReceiver(this)
                // Dismiss progress dialog
                progressDialog!!.dismiss()

                // Install the APK
                installApk()

                // Show a toast message
                Toast.makeText(context, "Download complete", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * getUriForDownloadedFile returns null when the download did not succeed, which leads to the
     * failure toast. Otherwise the file is opened with the package-archive type, NEW_TASK is
     * added, and READ_URI_PERMISSION lets the receiving installer read the content URI.
     */
    fun installApk() {
        Log.d("aaaaaaaaaaaaa", "aaaaaaaaaaaaaa")
        val apkUri: Uri? = downloadManager!!.getUriForDownloadedFile(downloadId)
        Log.d("aaaaaaaaaaaaa", "bbbbbbbbbbb" + apkUri)
        if (apkUri != null) {

            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        } else {
            Toast.makeText(this, "Failed to retrieve APK", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Makes the overlay visible and sets its text to position; buttonOk hides it again. onCreate
     * must have bound popup and popupText first.
     */
    fun showCustomPopup(position: String?) {
        popup!!.setVisibility(View.VISIBLE)
        popupText!!.setText(position)

    }

    /**
     * Resets the companion reference to null. runCatching absorbs the IllegalArgumentException
     * that unregisterReceiver throws for a receiver that is not registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity = null
        // Still registered only when a download was started and has not completed.
        runCatching { unregisterReceiver(downloadReceiver) }
    }

}
