/*
 * Shows admin chat messages as they arrive. A receiver is registered only between onStart and
 * onStop. Each broadcast's "message" extra becomes a TextView appended to the messages layout, and
 * the view then scrolls to the bottom. Broadcasts sent while the screen is stopped are not
 * received, and added lines are not saved, so a recreated screen starts from the bare layout.
 */
package com.pelrevan.saraframe_app2

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.pelrevan.saraframe_app2.utils.LanguageData

/**
 * Admin chat: while the screen is started it receives the "ADMIN_CHAT_MESSAGE" broadcasts that
 * MyFirebaseMessaging sends and appends each message as a line.
 */
class ChatActivity : BaseActivity() {
    private var messages: LinearLayout? = null
    private var scroll: ScrollView? = null

    /**
     * One instance for the activity's whole life, so the object registered in onStart is the same
     * one unregistered in onStop; intents without a string "message" extra are dropped.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getStringExtra("message") ?: return
            addMessage(message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        val oLanguages = LanguageData.oLanguages
        val language = SessionManager(AppContext.context).getLanguage().toInt()
        findViewById<TextView>(R.id.title).text = oLanguages[language][oLanguages[0].indexOf("Chat")]

        messages = findViewById(R.id.messages)
        scroll = findViewById(R.id.scroll)

        findViewById<ImageView>(R.id.back).setOnClickListener { goBack() }
    }

    // The broadcast is sent with the app's package, so the receiver need not be exported.
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    override fun onStart() {
        super.onStart()
        val filter = IntentFilter("ADMIN_CHAT_MESSAGE")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }
    }

    /**
     * Unregistering here pairs with the registration in onStart, so each start/stop cycle
     * registers exactly once.
     */
    override fun onStop() {
        unregisterReceiver(receiver)
        super.onStop()
    }

    private fun addMessage(message: String) {
        val textView = TextView(this)
        textView.text = message
        textView.textSize = 16f
        // 6 dp converted to pixels and truncated: density 2.0 gives 12 px, density 2.625 gives
        // 15.75, which becomes 15.
        val padding = (6 * resources.displayMetrics.density).toInt()
        textView.setPadding(padding, padding, padding, padding)
        messages?.addView(textView)
        // Posted so the scroll runs after the new line has been laid out; scrolling at once would
        // stop above it.
        scroll?.post { scroll?.fullScroll(ScrollView.FOCUS_DOWN) }
    }
}
