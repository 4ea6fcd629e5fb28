/*
 * Runs once Settings.fetch calls back, then on the main thread registers a high-importance
 * notification channel, animates the logo and reveals four uppercased texts. After a fixed delay
 * it opens the next screen. The texts fade in at 500, 1000, 1500 and 2000 ms and the hand-off is
 * posted for 2500 ms, so the last text shows for about half a second. goNextScreen chooses the
 * target from the session. onDestroy clears the pending hand-off so a splash closed early starts
 * no screen.
 */
package com.pelrevan.saraframe_app2

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.google.android.material.textfield.TextInputEditText
import com.pelrevan.saraframe_app2.utils.Settings

import java.util.Locale

class MMAPPSSplash : BaseActivity() {
    var card_login1: CardView? = null
    var card_login2: CardView? = null
    var cpassword: EditText? = null
    var editText: EditText? = null
    var first: RelativeLayout? = null
    var i = 0
    var npassword: EditText? = null
    var num_input: TextInputEditText? = null
    var num_input2: TextInputEditText? = null
    var progressBar: ProgressBar? = null
    /**
     * Built at construction from AppContext.context; goNextScreen reads the login state and user
     * id from it.
     */
    private val sessionManager = SessionManager(AppContext.context)
    private val nextScreen = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Nothing below runs until the fetch calls back, and every delay is counted from then, not
        // from onCreate; runOnUiThread is needed because the block touches views.
        Settings.fetch {
            runOnUiThread {
                // Channels exist only from API 26 (O); older versions skip this block.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(
                        "ssara111",
                        "High Priority Notifications",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    channel.description = "This channel is used for high-priority notifications."
                    channel.setShowBadge(true)
                    channel.enableLights(true)
                    channel.lightColor = Color.WHITE
                    channel.enableVibration(true)
                    // Values alternate off and on durations in milliseconds, starting with a 100
                    // ms wait before the first buzz.
                    channel.vibrationPattern = longArrayOf(100L, 200L, 300L, 400L, 500L)
                    val notificationManager = getSystemService(NotificationManager::class.java)
                    notificationManager.createNotificationChannel(channel)
                }

                val logo = findViewById<ImageView>(R.id.image)
                val text1 = findViewById<TextView>(R.id.text1)
                val text2 = findViewById<TextView>(R.id.text2)
                val text3 = findViewById<TextView>(R.id.text3)
                val text4 = findViewById<TextView>(R.id.text4)
                // Locale.ROOT keeps the uppercasing independent of the device language, so letters
                // such as i don't get locale-specific capitals.
                text1.text = text1.text.toString().uppercase(Locale.ROOT)
                text2.text = text2.text.toString().uppercase(Locale.ROOT)
                text3.text = text3.text.toString().uppercase(Locale.ROOT)
                text4.text = text4.text.toString().uppercase(Locale.ROOT)

                // Reveal the four texts one after another
                val fadeScale = AnimationUtils.loadAnimation(this, R.anim.fade_scale)
                // These four handlers are not the nextScreen one, so onDestroy leaves them
                // pending.
                Handler(Looper.getMainLooper()).postDelayed({ showText1(text1, fadeScale) }, 500L)
                Handler(Looper.getMainLooper()).postDelayed({ showText2(text2, fadeScale) }, 1000L)
                Handler(Looper.getMainLooper()).postDelayed({ showText3(text3, fadeScale) }, 1500L)
                Handler(Looper.getMainLooper()).postDelayed({ showText4(text4, fadeScale) }, 2000L)

                val scaleFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in)
                val rotate = AnimationUtils.loadAnimation(this, R.anim.rotate)
                // A repeat count of 0 plays the rotation once, and fillAfter holds its end angle
                // instead of snapping back.
                rotate.repeatCount = 0
                rotate.fillAfter = true
                // One set runs both; a second startAnimation would replace the fade-in.
                logo.startAnimation(AnimationSet(false).apply { addAnimation(scaleFadeIn); addAnimation(rotate); fillAfter = true })

                // Kept in a field so that onDestroy can cancel it when the user leaves first.
                nextScreen.postDelayed({ goNextScreen() }, 2500L)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every callback and message on this handler, which here is only the
        // hand-off posted for 2500 ms.
        nextScreen.removeCallbacksAndMessages(null)
    }

    private fun goNextScreen() {
        // The block is posted from a main-looper handler, so runOnUiThread runs it at once.
        runOnUiThread {
            // A logged-in user goes to MainActivity; otherwise a stored user id picks
            // LoginActivity and an empty one picks Translate.
            if (!sessionManager.isLoggedIn()) {
                // A known user id means the user has been here before and only needs to log in
                if (sessionManager.userId != "") {
                    startActivity(Intent(this, LoginActivity::class.java))
                } else {
                    startActivity(Intent(this, Translate::class.java))
                }
                // Each route finishes the splash after starting the next screen, so back from that
                // screen does not return here.
                finish()
            } else {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }

    companion object {
        /**
         * Each helper starts the given animation on its view and sets the view VISIBLE, so the
         * text appears as the fade-scale plays.
         */
        fun showText1(text1: TextView, fadeScale: Animation?) {
            text1.startAnimation(fadeScale)
            text1.visibility = View.VISIBLE
        }

        fun showText2(text2: TextView, fadeScale: Animation?) {
            text2.startAnimation(fadeScale)
            text2.visibility = View.VISIBLE
        }

        fun showText3(text3: TextView, fadeScale: Animation?) {
            text3.startAnimation(fadeScale)
            text3.visibility = View.VISIBLE
        }

        fun showText4(text4: TextView, fadeScale: Animation?) {
            text4.startAnimation(fadeScale)
            text4.visibility = View.VISIBLE
        }
    }
}
