/*
 * These tests cover MyFirebaseMessaging. Each push is rebuilt as FCM delivers it and handed to
 * onMessageReceived, and then the main looper runs so posted work finishes. Chat pushes reach the
 * open ChatActivity through the ADMIN_CHAT_MESSAGE broadcast. Titled pushes post a notification on
 * chat_channel, and tapping it opens the chat. A new token is posted to the backend as a
 * subscription. notifications reads every notification the NotificationManager holds at that
 * moment.
 */
package com.pelrevan.saraframe_app2

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushTest {

    @Before
    fun setUp() = Backend.reset()

    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** A push as FCM hands it over: data keys plus, optionally, a notification title and body. */
    private fun push(data: Map<String, String>, title: String? = null, body: String? = null) {
        val b = Bundle()
        data.forEach { (k, v) -> b.putString(k, v) }
        // gcm.n.e set to 1 marks the bundle as carrying a notification part. Without it, the title
        // and body keys are not read as a notification.
        if (title != null || body != null) b.putString("gcm.n.e", "1")
        title?.let { b.putString("gcm.n.title", it) }
        body?.let { b.putString("gcm.n.body", it) }
        // setupService creates a new service for each push, so nothing carries over between pushes
        // inside the service.
        Robolectric.setupService(MyFirebaseMessaging::class.java).onMessageReceived(RemoteMessage(b))
        // Work the service posted to the main thread runs only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A chat push shows in the open ChatActivity; with a title it is notified, and the tap opens the chat. */
    @Test
    fun chatPushShowsInOpenChatAndTitledOneIsNotified() {
        val chat = Robolectric.buildActivity(ChatActivity::class.java).setup().get()
        push(mapOf("type" to "chat", "message" to "hello"), title = "Admin")

        val lines = chat.findViewById<LinearLayout>(R.id.messages)
        // The pushed line is the first child view of the messages list.
        assertEquals("hello", (lines.getChildAt(0) as TextView).text.toString())
        val n = notifications.single()
        assertEquals("chat_channel", n.channelId)
        assertEquals(R.drawable.logokl, n.smallIcon.resId)
        assertEquals("Admin", n.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("hello", n.extras.getString(NotificationCompat.EXTRA_TEXT))
        // Sending the content intent starts ChatActivity, which is seen from the application.
        n.contentIntent.send()
        assertEquals(ChatActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    /** Rules: "message" before "msg" before the notification body; only "chat" is broadcast; only a title (notification or data) notifies; no text, nothing. */
    @Test
    fun messageChoiceRules() {
        fun chatLines() = shadowOf(app).broadcastIntents.filter { it.action == "ADMIN_CHAT_MESSAGE" }
            .map { it.getStringExtra("message") }

        // The three pushes pick m1 because message wins over msg, m2 because msg is alone, and b3
        // because the notification body is used when neither data key is set.
        push(mapOf("type" to "chat", "message" to "m1", "msg" to "m2"))
        push(mapOf("type" to "chat", "msg" to "m2"))
        push(mapOf("type" to "chat"), title = "T", body = "b3")
        assertEquals(listOf("m1", "m2", "b3"), chatLines())
        // Only the third push carries a title, so only it is notified.
        assertEquals(listOf("b3"), notifications.map { it.extras.getString(NotificationCompat.EXTRA_TEXT) })

        // Without type chat nothing is broadcast, but the title still notifies, with m4 as its
        // text.
        push(mapOf("message" to "m4"), title = "T")
        // A chat push with a title but no text is neither broadcast nor notified. The broadcast
        // count stays at 3, and no null text joins the set.
        push(mapOf("type" to "chat"), title = "T")
        assertEquals(3, chatLines().size)
        assertEquals(setOf("b3", "m4"), notifications.map { it.extras.getString(NotificationCompat.EXTRA_TEXT) }.toSet())

        push(mapOf("message" to "m5", "title" to "T5"))  // data only: the title comes with the data
        assertEquals("T5", notifications.single { it.extras.getString(NotificationCompat.EXTRA_TEXT) == "m5" }.extras.getString(NotificationCompat.EXTRA_TITLE))
    }

    /** A new FCM token is posted to /save-subscription/ as a subscription. */
    @Test
    fun newTokenIsSavedAsSubscription() {
        Robolectric.setupService(MyFirebaseMessaging::class.java).onNewToken("token-1")
        // The backend's subscriptions array fills asynchronously, so the test polls it.
        fun subs() = state().getJSONArray("subscriptions")
        waitUntil { subs().length() > 0 }
        val s = subs().getJSONObject(0).getJSONObject("subscription")
        assertEquals("token-1", s.getString("endpoint"))
        // The endpoint holds the token, and keys must contain a p256dh entry, in the shape of a
        // web push subscription.
        assertTrue(s.getJSONObject("keys").has("p256dh"))
    }

    /** With notification permission MainActivity asks Firebase for the token; with no real project it fails quietly. */
    @Test
    fun mainActivityFetchesTokenWithPermission() {
        online()
        Backend.signIn()
        // The permission is granted beforehand, so MainActivity has nothing to ask and no
        // permission request is recorded.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertNull(shadowOf(main).lastRequestedPermission)
        // With no configured Firebase project the token task fails, and the test waits for that
        // failure to be logged under FCM.
        waitUntil { ShadowLog.getLogsForTag("FCM").any { it.msg.startsWith("Fetching FCM registration token failed") } }
    }
}
