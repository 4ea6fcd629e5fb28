/*
 * Handles Firebase Cloud Messaging events. onMessageReceived takes the text from data "message",
 * then "msg", then the notification body, and drops the message if none is present. Chat messages
 * are broadcast to receivers inside this app, and any message with a title also becomes a system
 * notification that opens ChatActivity. onNewToken posts the new token, wrapped in a subscription
 * JSON object with an expiry one year ahead, through fetchHttp.
 */
package com.pelrevan.saraframe_app2

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Random
import org.json.JSONObject

class MyFirebaseMessaging : FirebaseMessagingService() {

    override fun onMessageReceived(msg: RemoteMessage) {
        Log.d("FCM_DEBUG", "Received message: ${msg.data}")

        val dataMessage = msg.data["message"] ?: msg.data["msg"]
        // A message without a type counts as "normal", so only an explicit "chat" is broadcast.
        val type = msg.data["type"] ?: "normal"

        val message = dataMessage ?: msg.notification?.body ?: return
        val title = msg.notification?.title ?: msg.data["title"]

        // Handle Admin Chat: Broadcast to ChatActivity if active
        if (type == "chat") {
            Intent("ADMIN_CHAT_MESSAGE").apply {
                putExtra("message", message)
                // Setting the package limits delivery to this app's own receivers.
                `package` = packageName
                sendBroadcast(this)
            }
        }

        // Show notification when a title is present
        title?.let { showNotification(message, it) }
    }


    override fun onNewToken(token: String) {
        sendTokenToServer(token)
    }

    private fun sendTokenToServer(token: String) {

    // Expiration time: 1 year from now
        val oneYearInMillis = 365L * 24 * 60 * 60 * 1000
        // 365L makes the product Long: 31,536,000,000 ms overflows Int, whose maximum is
        // 2,147,483,647.
        val expirationTime = System.currentTimeMillis() + oneYearInMillis

    // Keys
        val p256dhKey = ""
        val authKey = ""

    // Build the subscription JSON
        val subscription = JSONObject().apply {
            // The FCM token is sent as the subscription endpoint.
            put("endpoint", token)
            put("expirationTime", expirationTime)
            put("keys", JSONObject().apply {
                put("p256dh", p256dhKey)
                put("auth", authKey)
            })
        }

        val version = ""
        val deviceVal = ""

        val url = "/save-subscription/?subscribe"+version+deviceVal

        fetchHttp.post(url, subscription.toString(), object : fetchHttp.HttpCallback {
            override fun onSuccess(response: String?) {
                try {
                    // A null response is parsed as an empty object, and any parsing exception is
                    // caught and ignored.
                    val jsonResponse = JSONObject(response ?: "{}")
                    Log.d("NOTIFICATION POP",response.toString())
                    val status = jsonResponse.optString("status", "unknown")


                } catch (e: Exception) {

                }
            }

            override fun onError(error: String?) {

            }
        })


    }

    private fun showNotification(message: String, title: String) {
        val channelId = "chat_channel"

        // When notification is tapped, open ChatActivity
        val intent = Intent(this, ChatActivity::class.java).apply {
            // If ChatActivity is already on top, it is reused through onNewIntent instead of being
            // stacked again; activities above it are cleared.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("from_notification", true)
        }

        // Every notification shares request code 0, so they share one PendingIntent, whose extras
        // FLAG_UPDATE_CURRENT refreshes. FLAG_IMMUTABLE is required from Android 12.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from Android 8.0, and re-creating an existing channel is a no-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "Chat Messages",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }

        val notification = NotificationCompat.Builder(this, channelId)
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(R.drawable.logokl)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()

        // A random id usually gives each message its own notification instead of replacing the
        // previous one.
        notificationManager.notify(Random().nextInt(), notification)
    }
}
